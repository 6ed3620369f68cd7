/*
 * Declares the shadow and outline operations an implementing view offers: elevation, a
 * rounded-rectangle or oval shape with an optional explicit rect, and clearing them.
 */
package ui.shape;

import android.graphics.Rect;

public interface ShapeStyle {

    void setElevationShadow(float z);

    void setElevationShadow(int radius, float z);

    void setRoundRectShape(float rx);

    void setRoundRectShape(Rect outlineRect, float rx);

    void setOvalRectShape(Rect outlineRect);

    void setOvalRectShape();

    void clearShapeStyle();
}
