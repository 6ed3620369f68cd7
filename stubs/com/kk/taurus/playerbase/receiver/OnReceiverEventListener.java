// Stand-in for PlayerBase's OnReceiverEventListener (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/** Hears the events a receiver (cover) sends to the video view. */
public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
