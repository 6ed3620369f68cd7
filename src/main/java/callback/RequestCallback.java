package callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request made with request.RequestBuilder, delivered on the main thread. The body
 * arrives as text; a 404, a 5xx reply or a transport error arrives in onError instead.
 */
public abstract class RequestCallback {

    public abstract void onSuccess(String body, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        Log.w("RequestCallback", "request failed: " + e);
    }
}
