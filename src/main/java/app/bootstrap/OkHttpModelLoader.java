/*
 * Glide ModelLoader that turns every GlideUrl into an InputStream load backed by OkHttpFetcher,
 * all sharing the Call.Factory passed in. Its nested Factory is what NetworkInitializer registers
 * with Glide. Each build call returns a new loader over that same Call.Factory.
 */
package app.bootstrap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import okhttp3.Call;

import java.io.InputStream;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    public final Call.Factory factory;

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl model.
        return true;
    }

    public OkHttpModelLoader(@NonNull Call.Factory client) {
        this.factory = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The model doubles as the cache key; width, height and options are not used by this
        // loader.
        return new ModelLoader.LoadData<>(model, new OkHttpFetcher(this.factory, model));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public final Call.Factory factory;

        public Factory(@NonNull Call.Factory client) {
            this.factory = client;
        }

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpModelLoader(this.factory);
        }

        @Override
        public void teardown() {
        }
    }
}
