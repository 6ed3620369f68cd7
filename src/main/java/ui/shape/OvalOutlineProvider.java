/*
 * Gives a view an oval outline. It uses the fixed rect if one was given; otherwise it takes the
 * view's drawing rect and reshapes it with RectUtils.toOvalRect each time the outline is
 * requested.
 */
package ui.shape;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import geometry.RectUtils;

@TargetApi(21)
public class OvalOutlineProvider extends ViewOutlineProvider {

    public Rect rect;

    public OvalOutlineProvider(Rect rect) {
        this.rect = rect;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect outlineRect = rect;
        // A null rect means the bounds are recomputed from the view on every call, so size changes
        // are followed.
        if (outlineRect == null) {
            outlineRect = new Rect();
            view.getDrawingRect(outlineRect);
            outlineRect = RectUtils.toOvalRect(outlineRect);
        }
        outline.setOval(outlineRect);
    }
}
