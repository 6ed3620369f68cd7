// Stand-in for the Dolit SDK's DbUtil (cn.dolit.utils.common, not served by any registry): the
// cached live-list JSON, kept as one string in the app's preferences.
package cn.dolit.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DbUtil {
    /** Key derived from the device (set by MyApplication). */
    public static String KEY;

    private static final String LIST_CACHE = "list_cache";

    private final SharedPreferences prefs;

    public DbUtil(Context context) {
        prefs = context.getSharedPreferences("dolit_db", Context.MODE_PRIVATE);
    }

    public void saveListCache(String json) {
        prefs.edit().putString(LIST_CACHE, json).apply();
    }

    /** The cached list, "" when none. */
    public String getListCache() {
        return prefs.getString(LIST_CACHE, "");
    }

    public void DelListCache() {
        prefs.edit().remove(LIST_CACHE).apply();
    }

    /** Drops the SDK's JSON text file; the stand-in keeps none. */
    public void DelJsonTxt() {
    }
}
