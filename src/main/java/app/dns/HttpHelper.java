package app.dns;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InterruptedIOException;

import app.http.HttpUtils;
import httplog.HttpLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET and form POST requests on HttpClientProvider's client, with the reply text handed to
 * a ResponseCallback on the main thread. Parameters come as "k=v,k=v" and go out as form fields.
 * A timeout fails with "time out", a reply other than 2xx with "Code:" and the HTTP code.
 */
public class HttpHelper {
    /** Shown when a reply holds no data. */
    public static String emptyReplyCode = "Code:999";
    /** Shown when the server's reply reports a failure code. */
    public static String failedReplyCode = "Code:995";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public static void initHttp(Application application, boolean debug) {
        HttpUtils.setApplication(application);
        HttpLogger.setDebug(debug);
    }

    /** GET url; tag is the request's tag. The flag's meaning is unknown and it is not used. */
    public static void doGet(String url, String tag, boolean flag, ResponseCallback callback) {
        send(new Request.Builder().url(url).tag(tag).build(), callback);
    }

    /** POST params as form fields; tag is the request's tag. The flag is not used. */
    public static void doPost(String url, String params, String tag, boolean flag, ResponseCallback callback) {
        send(new Request.Builder().url(url).tag(tag).post(formBody(params)).build(), callback);
    }

    /** POST params as form fields; secret is the request's tag. */
    public static void requestAd(String url, String params, String secret, ResponseCallback callback) {
        send(new Request.Builder().url(url).tag(secret).post(formBody(params)).build(), callback);
    }

    public static void fetchResponse(String url, ResponseCallback callback) {
        send(new Request.Builder().url(url).build(), callback);
    }

    /** "a=1,b=2" as fields a and b; a piece without "=" is a field with an empty value. */
    public static FormBody formBody(String params) {
        FormBody.Builder form = new FormBody.Builder();
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                form.add(pair, "");
            } else {
                form.add(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form.build();
    }

    private static void send(Request request, ResponseCallback callback) {
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = e instanceof InterruptedIOException ? "time out" : String.valueOf(e.getMessage());
                mainHandler.post(() -> callback.onFailure(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onSuccess(body));
                    } else {
                        mainHandler.post(() -> callback.onFailure("Code:" + response.code()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
