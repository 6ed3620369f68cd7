// Stand-in for TvRecyclerView (com.owen.tvrecyclerview, not served by a reachable registry): a
// RecyclerView with the members the app calls.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the D-pad: its items tell the OnItemListener when they are clicked, gain
 * focus (selected) and lose it (pre-selected); one item can be marked activated.
 */
public class TvRecyclerView extends RecyclerView {
    private OnItemListener onItemListener;
    private boolean selectedItemAtCentered;
    private int verticalSpacing;
    private int horizontalSpacing;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            }
        });
    }

    /** Space in px below and to the right of each item. */
    public void setSpacingWithMargins(int vertical, int horizontal) {
        verticalSpacing = vertical;
        horizontalSpacing = horizontal;
        invalidateItemDecorations();
    }

    /** Keeps the focused item in the middle when scrolling. */
    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemAtCentered = centered;
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    /** Marks the item at position activated and every other item not. */
    public void setItemActivated(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setActivated(getChildAdapterPosition(child) == position);
        }
    }

    /** Scrolls to the item at position and gives it focus. */
    public void setSelection(int position) {
        scrollToPosition(position);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        child.setFocusable(true);
        child.setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onItemClick(this, v, getChildAdapterPosition(v));
            }
        });
        child.setOnFocusChangeListener((v, hasFocus) -> {
            if (onItemListener == null) {
                return;
            }
            if (hasFocus) {
                if (selectedItemAtCentered) {
                    smoothScrollBy(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, 0);
                }
                onItemListener.onItemSelected(this, v, getChildAdapterPosition(v));
            } else {
                onItemListener.onItemPreSelected(this, v, getChildAdapterPosition(v));
            }
        });
    }

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }
}
