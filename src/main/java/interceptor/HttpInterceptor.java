package interceptor;

import android.util.Log;

import java.io.IOException;

import httplog.HttpLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the response code under the given tag while
 * HttpLogger's switch is on.
 */
public class HttpInterceptor implements Interceptor {
    private final String tag;
    private final boolean logEnabled;

    public HttpInterceptor(String tag, boolean logEnabled) {
        this.tag = tag;
        this.logEnabled = logEnabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (logEnabled && HttpLogger.debug) {
            Log.d(tag, request.method() + " " + request.url() + " -> " + response.code());
        }
        return response;
    }
}
