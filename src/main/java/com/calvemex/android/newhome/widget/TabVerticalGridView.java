/*
 * Records the key code of every key press before passing the event on to the grid's normal
 * handling. This lets isPressUp and isPressDown later report whether the latest press was DPAD up
 * or DPAD down.
 */
package com.calvemex.android.newhome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

/** A page's rows; remembers whether the last key was DPAD up or down. */
public class TabVerticalGridView extends VerticalGridView {
    private HorizontalGridView tabView;
    private Group group;
    private int lastKey;

    public TabVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabView(HorizontalGridView tabView) {
        this.tabView = tabView;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public boolean isPressUp() {
        return lastKey == KeyEvent.KEYCODE_DPAD_UP;
    }

    public boolean isPressDown() {
        return lastKey == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only presses update lastKey, so releases never clear it; any other key pressed next
        // makes both queries return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKey = event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }
}
