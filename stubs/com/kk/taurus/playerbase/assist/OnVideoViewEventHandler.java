// Stand-in for PlayerBase's OnVideoViewEventHandler (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.widget.BaseVideoView;

/**
 * Handles the requests the covers send to the video view: -66001 pause, -66003 resume,
 * -66005 stop, -66007 retry (requestRetry replays from the current position).
 */
public class OnVideoViewEventHandler {
    public static final int CODE_REQUEST_PAUSE = -66001;
    public static final int CODE_REQUEST_RESUME = -66003;
    public static final int CODE_REQUEST_STOP = -66005;
    public static final int CODE_REQUEST_RETRY = -66007;

    public void onAssistHandle(BaseVideoView view, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case CODE_REQUEST_PAUSE:
                view.pause();
                break;
            case CODE_REQUEST_RESUME:
                view.resume();
                break;
            case CODE_REQUEST_STOP:
                view.stop();
                break;
            case CODE_REQUEST_RETRY:
                requestRetry(view, bundle);
                break;
        }
    }

    public void requestRetry(BaseVideoView view, Bundle bundle) {
        view.rePlay(view.getCurrentPosition());
    }
}
