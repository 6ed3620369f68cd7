package logging;

import android.app.Application;
import android.util.Log;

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
}
