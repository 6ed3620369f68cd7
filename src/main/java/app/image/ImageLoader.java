/*
 * Static helpers that pass image URLs through HostRewriter and load them with Glide, either
 * asynchronously into an ImageView or synchronously as a Drawable.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import com.bumptech.glide.request.RequestOptions;

import app.update.HostRewriter;

/**
 * 模块：图片加载器
 * 作用：封装图片加载通用逻辑
 */
public class ImageLoader {

    /**
     * 功能：加载图片到ImageView
     *
     * @param context  上下文
     * @param url      图片URL
     * @param target   目标ImageView
     * @param options  请求选项
     */
    public static void loadInto(Context context, String url, ImageView target, RequestOptions options) {
        // The rewritten value is typed Object, so Glide picks its loader from the runtime type.
        Object model = resolveSource(url);
        Glide.with(context)
                .load(model)
                .apply(options)
                .into(target);
    }


    /**
     * 功能：同步加载图片
     *
     * @param context  上下文
     * @param url      图片URL
     * @return Drawable，失败时为null
     */
    public static Drawable loadDrawable(Context context, String url) {
        try {
            Object model = resolveSource(url);
            // submit().get() blocks the calling thread until the image loads or fails.
            return Glide.with(context).load(model).submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only when loading fails or the wait is interrupted; both exceptions are printed
        // and swallowed.
        return null;
    }


    public static Object resolveSource(String url) {
        // Both loaders go through this single rewrite step before reaching Glide.
        return HostRewriter.rewriteUrl(url);
    }
}
