/*
 * Gives a view a rounded-rectangle outline with the given corner radius, over a fixed rect or,
 * when that is null, over the view's current drawing rect.
 */
package ui.shape;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(21)
public class RoundRectOutlineProvider extends ViewOutlineProvider {

    public float radius;
    public Rect rect;

    public RoundRectOutlineProvider(float radius, Rect rect) {
        this.radius = radius;
        this.rect = rect;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect outlineRect = rect;
        // For example, an unscrolled 100x50 view with radius 8 and a null rect gets an outline of
        // (0,0,100,50) with 8px corners.
        if (outlineRect == null) {
            outlineRect = new Rect();
            view.getDrawingRect(outlineRect);
        }
        outline.setRoundRect(outlineRect, radius);
    }
}
