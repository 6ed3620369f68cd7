package app.bootstrap;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import ja.b0_2;
import ja.c0_2;
import ja.d_2;
import ja.e_2;
import ja.z_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import v0.c_2;

public class OkHttpFetcher implements DataFetcher<InputStream>, e_2 {
    public final d_2.a_2 callFactory;
    public final g0.h_2 glideUrl;
    public InputStream stream;
    public c0_2 responseBody;
    public DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * volatile so that cancel() on another thread sees the call set by loadData.
     */
    public volatile d_2 call;

    public OkHttpFetcher(d_2.a_2 callFactory, g0.h_2 glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        // Copies every header from the Glide URL onto the request.
        z_2.a_2 requestBuilder = (new z_2.a_2()).n(this.glideUrl.h());
        Iterator<Map.Entry<String, String>> iterator = this.glideUrl.e().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, String> headerEntry = iterator.next();
            String key = headerEntry.getKey();
            requestBuilder.a(key, headerEntry.getValue());
        }

        z_2 request = requestBuilder.b();
        // The callback is stored before the call starts, because both result methods read it.
        this.callback = callback;
        this.call = this.callFactory.b(request);
        this.call.B(this);
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }

        // The body is closed after the stream. A failing stream close is ignored so the body still
        // closes.
        if (this.responseBody != null) {
            this.responseBody.close();
        }

        this.callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and cancel use the same reference.
        d_2 local = this.call;
        if (local != null) {
            local.cancel();
        }

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public a0.a_2 getDataSource() {
        return a0.a_2.REMOTE;
    }

    @Override
    public void c(d_2 call, IOException e) {
        // 3 is Log.DEBUG.
        if (Log.isLoggable("OkHttpFetcher", 3)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        this.callback.onLoadFailed(e);
    }

    @Override
    public void e(d_2 call, b0_2 response) {
        // The body is kept before the branch so cleanup() closes it on both paths.
        this.responseBody = response.a();
        if (response.m()) {
            long contentLength = v0.k_2.d(this.responseBody).f();
            this.stream = c_2.d(this.responseBody.a(), contentLength);
            this.callback.onDataReady(this.stream);
        } else {
            this.callback.onLoadFailed(new a0.e_2(response.o(), response.f()));
        }

    }
}
