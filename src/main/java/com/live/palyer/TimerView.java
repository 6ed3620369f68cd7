/*
 * Text view that shows a time given in epoch seconds, with the text built by TimeUtil.formatTime.
 */
package com.live.palyer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import util.TimeUtil;

/**
 * Shows a wall-clock time given in epoch seconds.
 */
public class TimerView extends TextView {
    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the whole text, and the string's format is whatever TimeUtil gives.
     */
    public void formatTime(int epochSeconds) {
        setText(TimeUtil.formatTime(epochSeconds));
    }
}
