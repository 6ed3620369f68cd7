/*
 * Glide DataFetcher that downloads one GlideUrl with OkHttp asynchronously. loadData builds the
 * request and enqueues the call with this object as its Callback. OkHttp then calls onResponse or
 * onFailure, which forward a stream or an error to the stored Glide callback. cleanup closes the
 * stream and body afterwards, and cancel reaches the in-flight call through a volatile field.
 */
package app.bootstrap;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.Preconditions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import com.bumptech.glide.util.ContentLengthInputStream;

public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;
    /**
     * Stays null until a successful onResponse sets it; cleanup closes it when non-null, and the
     * same holds for responseBody.
     */
    public InputStream stream;
    public ResponseBody responseBody;
    public DataFetcher.DataCallback<? super InputStream> callback;
    public volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = (new Request.Builder()).url(this.glideUrl.toStringUrl());
        Iterator<Map.Entry<String, String>> iterator = this.glideUrl.getHeaders().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, String> headerEntry = iterator.next();
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        // Stored before the call is enqueued, so onResponse or onFailure find it set even if they
        // run right away.
        this.callback = callback;
        this.call = this.callFactory.newCall(request);
        this.call.enqueue(this);
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                // The stream wraps the body's byte stream, so it is closed first; an IOException
                // here is ignored so the body below is still closed.
                this.stream.close();
            }
        } catch (IOException ignored) {
        }

        if (this.responseBody != null) {
            this.responseBody.close();
        }

        // Dropped so the fetcher no longer holds Glide's callback after cleanup.
        this.callback = null;
    }

    @Override
    public void cancel() {
        // Reads the volatile field once so the null check and the cancel act on the same Call.
        Call local = this.call;
        if (local != null) {
            local.cancel();
        }

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        this.callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        this.responseBody = response.body();
        if (response.isSuccessful()) {
            // contentLength is -1 when the server sends no length; checkNotNull throws if the
            // response has no body.
            long contentLength = Preconditions.checkNotNull(this.responseBody).contentLength();
            this.stream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
            this.callback.onDataReady(this.stream);
        } else {
            // For example, a 404 reply becomes an HttpException carrying status 404 and the
            // response message.
            this.callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }

    }
}
