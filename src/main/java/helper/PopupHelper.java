/*
 * Wraps one PopupWindow set up through Builder. showAsDropDown dims the hosting activity's window
 * to the builder's alpha before the popup shows. The dismiss listener set in the constructor
 * restores full opacity however the popup closes. Dimming happens only when the context is an
 * Activity; otherwise the popup shows without touching any window.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built in steps; while it shows, the activity's window can be dimmed.
 */
public class PopupHelper {
    private final PopupWindow popupWindow;
    private final Context context;
    private final float backgroundAlpha;

    private PopupHelper(Builder builder) {
        context = builder.context;
        backgroundAlpha = builder.backgroundAlpha;
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // Colour 0 is fully transparent, so only the content view is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Runs on every dismissal, whether from dismiss(), an outside touch or back, so the
        // activity never stays dimmed.
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public PopupHelper showAsDropDown(View anchor, int xOff, int yOff) {
        // The window is dimmed before the popup appears; with the default alpha of 1 nothing
        // visibly changes.
        setWindowAlpha(backgroundAlpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private void setWindowAlpha(float alpha) {
        // Other contexts have no window to dim, so they are left alone.
        if (context instanceof Activity) {
            // The attributes are changed in place and then set back, because only setAttributes
            // applies the new alpha.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean focusable;
        private boolean outsideTouchable;
        /**
         * Defaults to 1, so the window is not dimmed unless setBackgroundAlpha is called.
         */
        private float backgroundAlpha = 1f;
        /**
         * Width and height stay 0 unless setSize is called.
         */
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** Alpha of the activity's window while the popup shows (1 = not dimmed). */
        public Builder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Each call builds a new PopupHelper with its own PopupWindow from the builder's current
         * values.
         */
        public PopupHelper create() {
            return new PopupHelper(this);
        }
    }
}
