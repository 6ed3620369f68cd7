/*
 * Turns touch drags into an accumulated offset in degrees and reports it to one listener. Touch
 * events from onTouch go to a GestureDetector, which calls back onDown, onScroll and onSingleTapUp
 * on this same object. onDown stores the start point. Each onScroll turns the pixel movement since
 * the last point into degrees, rotates it by the latest roll, adds it to the offset, clamps the
 * vertical part and reports the result. The roll comes from onOrientationChange, a
 * DeviceOrientationListener callback, so sensor and touch callbacks share that one field.
 */
package com.google.android.exoplayer2.video.spherical;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.BinderThread;

public final class DragTouchTracker extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener,
        com.google.android.exoplayer2.video.spherical.DeviceOrientationListener.Listener {
   public final GestureDetector gestureDetector;
   // Pixels per degree of rotation
   public final float pxPerDegrees;
   public final DragTouchTracker.Listener listener;
   // Last touch position
   public final PointF previousTouchPointPx = new PointF();
   // Accumulated rotation offset from scrolling
   public final PointF accumulatedTouchOffsetDegrees = new PointF();
   /**
    * Volatile because onOrientationChange writes it on the sensor callback thread while onScroll
    * reads it on the touch thread.
    */
   public volatile float roll;

   public DragTouchTracker(Context context, DragTouchTracker.Listener callback, float sensitivity) {
      this.listener = callback;
      this.pxPerDegrees = sensitivity;
      this.gestureDetector = new GestureDetector(context, this);
      // Starts at pi until the first sensor event arrives, so early drags use cos = -1 and sin
      // close to 0.
      this.roll = (float) Math.PI;
   }

   @Override
   public boolean onDown(MotionEvent down) {
      this.previousTouchPointPx.set(down.getX(), down.getY());
      // Returning true makes onTouch report the down event as handled, so the view keeps receiving
      // the rest of the gesture.
      return true;
   }

   @Override
   public boolean onScroll(MotionEvent down, MotionEvent current, float dx, float dy) {
      // Uses its own last position, not dx and dy. With pxPerDegrees = 25 and a 50 px move right,
      // x2 = 2: at roll = 0 offset.x drops by 2, and at roll = pi it rises by 2.
      float x2 = (current.getX() - this.previousTouchPointPx.x) / this.pxPerDegrees;
      float y2 = (current.getY() - this.previousTouchPointPx.y) / this.pxPerDegrees;
      this.previousTouchPointPx.set(current.getX(), current.getY());
      float yaw = this.roll;
      float dYawHorizontal = (float)Math.cos(yaw);
      float dYawVertical = (float)Math.sin(yaw);
      PointF offset = this.accumulatedTouchOffsetDegrees;
      offset.x -= dYawHorizontal * x2 - dYawVertical * y2;
      offset.y += dYawVertical * x2 + dYawHorizontal * y2;
      // Only the vertical offset is clamped, to the range -45 to 45 degrees; the horizontal offset
      // can grow without limit.
      offset.y = Math.max(-45.0F, Math.min(45.0F, offset.y));
      // Passes the live accumulatedTouchOffsetDegrees, which later scrolls keep changing.
      this.listener.onScrollChange(this.accumulatedTouchOffsetDegrees);
      return true;
   }

   @Override
   public boolean onSingleTapUp(MotionEvent event) {
      // The listener's return value is passed back as whether the tap was handled.
      return this.listener.onSingleTapUp(event);
   }

   @Override
   @BinderThread
   public void onOrientationChange(float[] rotationMatrix, float roll) {
      // Stores the negated sensor roll, which onScroll then uses as the angle that turns drag
      // directions.
      this.roll = -roll;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event);
   }

   public interface Listener {
      boolean onSingleTapUp(MotionEvent event);

      void onScrollChange(PointF offset);
   }
}
