// Stand-in for the Dolit SDK's debug log (cn.dolit.utils.common.Debuger): lines go to Logcat.
package cn.dolit.utils.common;

import android.app.Activity;
import android.util.Log;

public class Debuger {
    private static final String TAG = "Debuger";

    public static void printfError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printfError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs which view of the activity has focus. */
    public static void printfFocus(Activity activity) {
        Log.e(TAG, "focus: " + activity.getCurrentFocus());
    }
}
