package httplog;

/**
 * Switch for HttpInterceptor's request log.
 */
public class HttpLogger {
    public static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
