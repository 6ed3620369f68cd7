package app.bootstrap;

import androidx.annotation.NonNull;

import g0.o_2;
import g0.p_2;
import g0.s_2;

import ja.d_2;

import java.io.InputStream;

public class OkHttpModelLoader implements o_2<g0.h_2, InputStream> {
    public final d_2.a_2 factory;

    @Override
    public boolean a(@NonNull g0.h_2 model) {
        // Accepts every g0.h_2 model.
        return true;
    }

    public OkHttpModelLoader(@NonNull d_2.a_2 client) {
        this.factory = client;
    }

    @Override
    public o_2.a_2<InputStream> b(@NonNull g0.h_2 model, int width, int height, @NonNull a0.h_2 options) {
        // A new fetcher is made per request, and all of them share one call factory.
        return new o_2.a_2<>(model, new OkHttpFetcher(this.factory, model));
    }

    public static class Factory implements p_2<g0.h_2, InputStream> {
        public final d_2.a_2 factory;

        public Factory(@NonNull d_2.a_2 client) {
            this.factory = client;
        }

        @Override
        @NonNull
        public o_2<g0.h_2, InputStream> e(s_2 multiFactory) {
            // Every loader from this factory reuses the same client.
            return new OkHttpModelLoader(this.factory);
        }

        @Override
        public void d() {
        }
    }
}
