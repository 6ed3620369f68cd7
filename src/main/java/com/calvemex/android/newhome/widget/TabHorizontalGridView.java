/*
 * Adds no behaviour to leanback's HorizontalGridView and offers only the constructor that takes a
 * Context and an AttributeSet.
 */
package com.calvemex.android.newhome.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/** The V10 home's title row. */
public class TabHorizontalGridView extends HorizontalGridView {
    public TabHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
