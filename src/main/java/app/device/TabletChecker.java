package app.device;

import android.content.Context;
import android.content.res.Configuration;

/** Tells a tablet (large screen, not a television) from a TV or phone; a 1080p TV is a large screen too. */
public class TabletChecker {

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                && (config.uiMode & Configuration.UI_MODE_TYPE_MASK) != Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
