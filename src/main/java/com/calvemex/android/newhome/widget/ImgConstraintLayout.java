package com.calvemex.android.newhome.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Root of a home card; the home tells cards from titles by this type when focus moves. */
public class ImgConstraintLayout extends ConstraintLayout {
    public ImgConstraintLayout(Context context) {
        super(context);
    }

    public ImgConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
