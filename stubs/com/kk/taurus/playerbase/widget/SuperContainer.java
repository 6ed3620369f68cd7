// Stand-in for PlayerBase's SuperContainer (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/** Holds the covers' views over the video; hands them keys only while key events are enabled. */
public class SuperContainer extends FrameLayout {
    private boolean keyEventEnable;

    public SuperContainer(Context context) {
        super(context);
    }

    public void setKeyEventEnable(boolean enable) {
        keyEventEnable = enable;
    }

    public boolean isKeyEventEnable() {
        return keyEventEnable;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyEventEnable && super.dispatchKeyEvent(event);
    }
}
