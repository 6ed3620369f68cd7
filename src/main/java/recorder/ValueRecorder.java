package recorder;

import android.util.Log;

/**
 * Records a device value for debugging (to the log).
 */
public class ValueRecorder {

    public static void record(String key, String value) {
        Log.d("ValueRecorder", key + "=" + value);
    }
}
