package com.google.android.exoplayer2.video.spherical;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;

import androidx.annotation.BinderThread;

/**
 * Turns rotation-vector sensor events into a display-aligned orientation matrix and passes it,
 * with a roll angle, to every listener in f.
 */
public final class DeviceOrientationListener implements SensorEventListener {
   // Display whose rotation decides how the sensor axes are remapped
   public final Display e;
   // Rotation matrix built from the latest sensor event
   public final float[] a = new float[16];
   // Scratch matrix for remapping
   public final float[] b = new float[16];
   // Correction matrix taken from the first reading
   public final float[] c = new float[16];
   // Azimuth, pitch and roll
   public final float[] d = new float[3];
   /**
    * Listeners are called in array order on every event. The array is kept as passed, so if it is
    * empty each event is computed and then dropped.
    */
   public final DeviceOrientationListener.Listener[] f;
   // Whether the correction matrix has been computed
   public boolean g;

   public DeviceOrientationListener(Display display, DeviceOrientationListener.Listener... listeners) {
      this.e = display;
      this.f = listeners;
   }

   /**
    * Remaps into b with AXIS_X and AXIS_MINUS_Z (1, 131) and returns the third getOrientation
    * value, the roll in radians. It overwrites both b and d.
    */
   public final float a(float[] rotationMatrix) {
      SensorManager.remapCoordinateSystem(rotationMatrix, 1, 131, this.b);
      SensorManager.getOrientation(this.b, this.d);
      return this.d[2];
   }

   public final void b(float[] rotationMatrix, float roll) {
      DeviceOrientationListener.Listener[] listeners = this.f;
      int count = listeners.length;

      for(int index = 0; index < count; ++index) {
         DeviceOrientationListener.Listener listener = listeners[index];
         listener.a(rotationMatrix, roll);
      }

   }

   /**
    * The correction is captured from the first matrix only. Every later reading is multiplied by
    * it.
    */
   public final void c(float[] rotationMatrix) {
      if (!this.g) {
         FrameRotationQueue.computeRecenterMatrix(this.c, rotationMatrix);
         this.g = true;
      }

      // multiplyMM gives undefined results when the output shares an array with an input, so the
      // input is copied to b first.
      System.arraycopy(rotationMatrix, 0, this.b, 0, this.b.length);
      Matrix.multiplyMM(rotationMatrix, 0, this.b, 0, this.c, 0);
   }

   /**
    * Rotation 0 leaves the matrix unchanged. Rotations 1 to 3 remap the axes for each quarter
    * turn, and any other value throws.
    */
   public final void d(float[] rotationMatrix, int displayRotation) {
      int axisX;
      int axisY;
      if (displayRotation != 0) {
         switch(displayRotation) {
         case 1:
            axisX = 2;
            axisY = 129;
            break;
         case 2:
            axisX = 129;
            axisY = 130;
            break;
         case 3:
            axisX = 130;
            axisY = 1;
            break;
         default:
            throw new IllegalStateException();
         }

         // remapCoordinateSystem cannot write into its own input array, so the input is copied
         // first.
         System.arraycopy(rotationMatrix, 0, this.b, 0, this.b.length);
         SensorManager.remapCoordinateSystem(this.b, axisX, axisY, rotationMatrix);
      }

   }

   @Override
   @BinderThread
   public void onSensorChanged(SensorEvent event) {
      SensorManager.getRotationMatrixFromVector(this.a, event.values);
      this.d(this.a, this.e.getRotation());
      // Roll is read before the x-axis rotation and the correction, so it reflects only the
      // display remapping.
      float roll = this.a(this.a);
      e(this.a);
      this.c(this.a);
      this.b(this.a, roll);
   }

   // Rotates the matrix by 90 degrees around the x axis
   public static void e(float[] matrix) {
      Matrix.rotateM(matrix, 0, 90.0F, 1.0F, 0.0F, 0.0F);
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   public interface Listener {
      void a(float[] rotationMatrix, float roll);
   }
}
