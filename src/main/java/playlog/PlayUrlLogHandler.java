package playlog;

import android.util.Log;

/**
 * The sink PlayUrlLogger writes to: Logcat.
 */
public class PlayUrlLogHandler {

    public void log(String msg) {
        Log.d("PlayUrl", msg);
    }
}
