/*
 * Builds and runs a single OkHttp GET request on a per-call copy of HttpUtils' shared client. The
 * fluent setters collect a tag, headers and two timeouts. newCall derives a client from the shared
 * one, overriding a timeout only when it was set above zero, and builds the Request from the URL,
 * headers and tag. execute() blocks and returns the raw Response. execute(callback) enqueues the
 * call and posts each outcome to HttpUtils' main handler, reading the body into a string before it
 * reports success.
 */
package request;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.http.HttpUtils;
import callback.RequestCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET request on HttpUtils' client. The tag goes onto the OkHttp request, so
 * HttpUtils.cancelTag can find the call; timeouts are in milliseconds.
 */
public class RequestBuilder {
    private final String url;
    /**
     * Headers.Builder.set replaces any earlier value for the same name, so calling headers twice
     * with one key keeps only the last value.
     */
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    /**
     * Both timeouts stay 0 unless set, and 0 means the shared client's own timeout is kept (see
     * newCall).
     */
    private long connTimeOut;
    private long readTimeOut;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder headers(String key, String value) {
        headers.set(key, value);
        return this;
    }

    public RequestBuilder connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestBuilder readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    /** Runs the request on the calling thread. */
    public Response execute() throws IOException {
        // The returned Response holds its connection until the caller closes it.
        return newCall().execute();
    }

    /** Runs the request in the background; the callback is called on the main thread. */
    public void execute(RequestCallback callback) {
        Handler handler = HttpUtils.getInstance().getMainHandler();
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure produces no response, so onError receives null in its place.
                handler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    int code = response.code();
                    // Of the HTTP codes, only 404 and anything from 500 up count as errors; for
                    // example, a 403 reply still reaches onSuccess with its body.
                    if (code == 404 || code >= 500) {
                        handler.post(() -> callback.onError(call, response, new IOException("Code:" + code)));
                        return;
                    }
                    // The body is read here, on OkHttp's background thread, because string() does
                    // blocking I/O and the body is gone once the finally block closes the
                    // response.
                    String body = response.body().string();
                    handler.post(() -> callback.onSuccess(body, call, response));
                } catch (IOException e) {
                    handler.post(() -> callback.onError(call, response, e));
                } finally {
                    // The response is closed on every path, including the early return. Callbacks
                    // should therefore use the body string they are given rather than
                    // response.body().
                    response.close();
                }
            }
        });
    }

    private Call newCall() {
        // newBuilder shares the base client's connection pool and dispatcher, so a per-request
        // timeout does not change the client that other callers use.
        OkHttpClient.Builder client = HttpUtils.getInstance().getClient().newBuilder();
        if (connTimeOut > 0) {
            client.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            client.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        Request request = new Request.Builder().url(url).headers(headers.build()).tag(tag).build();
        return client.build().newCall(request);
    }
}
