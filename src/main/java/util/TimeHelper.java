package util;

/**
 * The current local time of day.
 */
public class TimeHelper {
    /** "HH:mm:ss". */
    public static String currentTime() {
        return TimeUtil.formatTime(System.currentTimeMillis() / 1000);
    }
}
