package com.live.palyer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A one-line text that scrolls across the screen from right to left, over and over.
 */
public class GGTextView extends TextView {
    private int screenWidth;
    private ValueAnimator animator;

    public GGTextView(Context context) {
        super(context);
    }

    public GGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the screen width, where each pass starts. */
    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    /** One pass from the right edge until the text has left on the left takes durationMs. */
    public void startScroll(int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        int textWidth = (int) getPaint().measureText(getText().toString());
        animator = ValueAnimator.ofInt(-screenWidth, textWidth);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
