package geometry;

import android.graphics.Rect;

public class RectUtils {

    /**
     * The largest square centred in the given rect, so an oval drawn in it is a circle.
     */
    public static Rect toOvalRect(Rect rect) {
        int side = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - side / 2;
        int top = rect.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
