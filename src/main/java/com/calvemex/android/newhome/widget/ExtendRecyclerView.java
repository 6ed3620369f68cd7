/*
 * RecyclerView that intercepts up and down key presses at the top rows and at the lower edge.
 * mCountSize, read from the countSize attribute, is used as a row width. An up press at a position
 * below it goes to the FirstUpListener, and a down press with no focusable view below scrolls one
 * row ahead. Other keys, and cases not handled here, fall through to the normal RecyclerView
 * dispatch.
 */
package com.calvemex.android.newhome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ev3.vod.R;

    public class ExtendRecyclerView extends RecyclerView {
        private int mCountSize;
        private FirstUpListener mListener;
        public ExtendRecyclerView(Context context) {
            super(context);
        }

        public ExtendRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExtendRecyclerView);
            // countSize defaults to 5. The one-argument constructor leaves mCountSize at 0.
            mCountSize = ta.getInt(R.styleable.ExtendRecyclerView_countSize, 5);
            ta.recycle();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            final int action = event.getAction();
            final int keyCode = event.getKeyCode();
            View focus = null;
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        focus = getFocusedChild();
                        int position = getChildAdapterPosition(getFocusedChild());
                        try {
                            // With countSize 5, positions 0 to 4 count as the top row; the key is
                            // consumed only when a listener is set, otherwise the normal up
                            // handling runs.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < mCountSize) {
                                if (mListener != null) {
                                    mListener.onFirstItemUp();
                                    return true;
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                View downview = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                                if (downview == null) {
                                    // Example: at focused position 12 with countSize 5, the view
                                    // scrolls to 17 so the next row is laid out, and focus stays
                                    // on the current child. The key is reported as handled only
                                    // when 17 is below the adapter's item count.
                                    int bottom = position + mCountSize;
                                    scrollToPosition(bottom);
                                    focus.requestFocus();
                                    return bottom < getAdapter().getItemCount();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                }
            }
            return super.dispatchKeyEvent(event);
        }

        public void setFirstUpListener(FirstUpListener listener) {
            this.mListener = listener;
        }

        public interface FirstUpListener {
            void onFirstItemUp();
        }

    }
