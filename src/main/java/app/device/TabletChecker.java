package app.device;

import android.content.Context;
import android.content.res.Configuration;

/** Tells a tablet (large screen) from a TV or phone. */
public class TabletChecker {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
