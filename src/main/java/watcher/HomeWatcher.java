/*
 * Listens for the system's close-system-dialogs broadcast and maps its "reason" extra to
 * callbacks: "homekey" goes to onHomePressed and "recentapps" to onHomeLongPressed. startWatch
 * registers the receiver on the given context. The listener is read when each broadcast arrives,
 * so it can be set before or after startWatch. Any other reason, or a missing listener, is
 * ignored.
 */
package watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells when the Home key (or the recent-apps key, a long Home press) closes the system dialogs.
 */
public class HomeWatcher {
    private final Context context;
    private OnHomePressedListener listener;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The export flag exists from API 33. RECEIVER_NOT_EXPORTED stops other apps from
            // reaching this receiver, while system broadcasts still arrive.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Both checks come before equals, so a broadcast without a reason, or one arriving
            // with no listener set, does nothing.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };
}
