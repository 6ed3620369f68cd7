package com.moonclound.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An action button of the detail screen: a frame around one focusable ImageView that carries the
 * action's id (given in the layout). Its image and click listener go to that inner view, so
 * click handlers see the action id.
 */
public class LevelMenuItem extends FrameLayout {

    public LevelMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView action() {
        return (ImageView) getChildAt(0);
    }

    public void setImageResource(int resId) {
        action().setImageResource(resId);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        action().setOnClickListener(listener);
    }
}
