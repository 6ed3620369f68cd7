package playlog;

/**
 * Log of play URLs and install steps, written through the installed handler.
 */
public class PlayUrlLogger {
    private static PlayUrlLogHandler handler;

    public static void install(PlayUrlLogHandler logHandler) {
        handler = logHandler;
    }

    public static void d(String msg) {
        if (handler != null) {
            handler.log(msg);
        }
    }
}
