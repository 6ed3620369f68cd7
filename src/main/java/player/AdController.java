package player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The live player's top-right info box: shown with the clock when playback starts, hidden on refresh.
 */
public class AdController {
    public void startAd(Context context, Activity activity, RelativeLayout box, TextView timeView) {
        timeView.setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        box.setVisibility(View.VISIBLE);
    }

    public void refreshAd(Context context, Activity activity, RelativeLayout box) {
        box.setVisibility(View.GONE);
    }
}
