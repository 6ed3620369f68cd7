/*
 * Reads and writes strings in the app's private "cache_store" preferences, fetched from the
 * application instance on each call. put uses apply(), so get sees a new value at once while the
 * disk write finishes later.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvemex.android.iptv.arb.film.MyApplication;

/** A persistent string cache (the live list's last reply). */
public class CacheStore {
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
