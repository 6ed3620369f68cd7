// Stand-in for PlayerBase's BaseCover (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/** A receiver with a view laid over the video. */
public abstract class BaseCover implements IReceiver {
    private final Context context;
    private OnReceiverEventListener listener;
    private View view;

    public BaseCover(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract View onCreateCoverView(Context context);

    public View getView() {
        if (view == null) {
            view = onCreateCoverView(context);
        }
        return view;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        this.listener = listener;
    }

    /** A key given to the cover while the video view takes keys (fullscreen); 0 = not taken. */
    public int handleKeyEvent(KeyEvent event) {
        return 0;
    }

    /** Sends an event to the video view (and its event handler). */
    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (listener != null) {
            listener.onReceiverEvent(eventCode, bundle);
        }
    }
}
