package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Programme-guide times: "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class TimeUtil {
    /** Epoch milliseconds of "yyyy-MM-dd HH:mm:ss"; 0 when it cannot be read. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "HH:mm:ss" of an epoch time in seconds. */
    public static String formatTime(long epochSeconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(epochSeconds * 1000));
    }
}
