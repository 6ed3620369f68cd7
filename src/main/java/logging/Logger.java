/*
 * Static log facade. log and warn write to Logcat under the strategy's tag, or "Logger" when no
 * strategy is set. show posts a toast to the main thread. init must run before either show method,
 * since both use the stored application.
 */
package logging;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import util.LogStrategy;

/**
 * The app's log: lines go to Logcat under the strategy's tag.
 */
public class Logger {
    private static Application application;
    private static LogStrategy strategy;

    public static void init(Application app) {
        application = app;
    }

    public static void setStrategy(LogStrategy logStrategy) {
        strategy = logStrategy;
    }

    public static void log(String msg) {
        log(strategy != null ? strategy.getTag() : "Logger", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void show(int resId) {
        // Resolves the string resource on the calling thread, then shows it like a text message.
        show(application.getString(resId));
    }

    public static void warn(String msg) {
        Log.w(strategy != null ? strategy.getTag() : "Logger", msg);
    }

    /** A short toast, from any thread. */
    public static void show(String msg) {
        // Posting to a main-looper Handler creates the toast on the main thread, whichever thread
        // calls.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(application, msg, Toast.LENGTH_SHORT).show());
    }
}
