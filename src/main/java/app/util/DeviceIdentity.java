/*
 * Reads Settings.Secure's Android id on every call, without caching, through the content resolver
 * of MyApplication.getInstance().
 */
package app.util;

import android.provider.Settings;

import com.calvemex.android.iptv.arb.film.MyApplication;

/**
 * This device's Android id (Settings.Secure.ANDROID_ID).
 */
public class DeviceIdentity {

    public static String get() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
