/*
 * SeekBar whose change listener also gets the thumb's x offset within the view, so a label can be
 * placed over it. The listener setter wraps the given OnSeekChangeListener in a plain
 * OnSeekBarChangeListener. That wrapper forwards the three callbacks, adds thumbX() to progress
 * changes and drops the fromUser flag.
 */
package com.live.palyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that also reports the thumb's x position, so a label can follow the thumb.
 */
public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is an overload, not an override, because the parameter type differs. The inherited
     * setter stays callable and would replace this wrapper.
     */
    public void setOnSeekBarChangeListener(final OnSeekChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, thumbX());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * The position is linear: left padding plus the track's share of progress/max, with the float
     * cast avoiding integer division. For width 1000, padding 20 on each side, max 100 and
     * progress 25, the track is 960, giving 20 + 240 = 260. With max 0 it returns the left
     * padding.
     */
    private float thumbX() {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (getMax() > 0 ? track * (float) getProgress() / getMax() : 0f);
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float thumbPosX);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
