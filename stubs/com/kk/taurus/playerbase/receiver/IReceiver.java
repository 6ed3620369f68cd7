// Stand-in for PlayerBase's IReceiver (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/** A part of the player's UI: it hears the player's events and can send its own. */
public interface IReceiver {
    void onPlayerEvent(int eventCode, Bundle bundle);

    void bindReceiverEventListener(OnReceiverEventListener listener);
}
