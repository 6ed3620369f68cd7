package com.google.android.exoplayer2.video.spherical;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.BinderThread;

/**
 * Turns rotation-vector sensor events into a display-aligned orientation matrix and passes it,
 * with a roll angle, to every listener in listeners.
 */
public final class DeviceOrientationListener implements SensorEventListener {
   // Display whose rotation decides how the sensor axes are remapped
   public final Display display;
   // Rotation matrix built from the latest sensor event
   public final float[] deviceOrientationMatrix = new float[16];
   // Scratch matrix for remapping
   public final float[] tempMatrix = new float[16];
   // Correction matrix taken from the first reading
   public final float[] recenterMatrix = new float[16];
   // Azimuth, pitch and roll
   public final float[] angles = new float[3];
   /**
    * Listeners are called in array order on every event. The array is kept as passed, so if it is
    * empty each event is computed and then dropped.
    */
   public final DeviceOrientationListener.Listener[] listeners;
   // Whether the correction matrix has been computed
   public boolean recenterMatrixComputed;

   public DeviceOrientationListener(Display display, DeviceOrientationListener.Listener... listeners) {
      this.display = display;
      this.listeners = listeners;
   }

   /**
    * Remaps into tempMatrix with AXIS_X and AXIS_MINUS_Z and returns the third getOrientation
    * value, the roll in radians. It overwrites both tempMatrix and angles.
    */
   public final float extractRoll(float[] rotationMatrix) {
      SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, this.tempMatrix);
      SensorManager.getOrientation(this.tempMatrix, this.angles);
      return this.angles[2];
   }

   public final void notifyListeners(float[] rotationMatrix, float roll) {
      for(DeviceOrientationListener.Listener listener : this.listeners) {
         listener.onOrientationChange(rotationMatrix, roll);
      }

   }

   /**
    * The correction is captured from the first matrix only. Every later reading is multiplied by
    * it.
    */
   public final void recenter(float[] rotationMatrix) {
      if (!this.recenterMatrixComputed) {
         FrameRotationQueue.computeRecenterMatrix(this.recenterMatrix, rotationMatrix);
         this.recenterMatrixComputed = true;
      }

      // multiplyMM gives undefined results when the output shares an array with an input, so the
      // input is copied to tempMatrix first.
      System.arraycopy(rotationMatrix, 0, this.tempMatrix, 0, this.tempMatrix.length);
      Matrix.multiplyMM(rotationMatrix, 0, this.tempMatrix, 0, this.recenterMatrix, 0);
   }

   /**
    * Rotation 0 leaves the matrix unchanged. Rotations 1 to 3 remap the axes for each quarter
    * turn, and any other value throws.
    */
   public final void rotateAroundZ(float[] rotationMatrix, int displayRotation) {
      int axisX;
      int axisY;
      if (displayRotation != Surface.ROTATION_0) {
         switch(displayRotation) {
         case Surface.ROTATION_90:
            axisX = SensorManager.AXIS_Y;
            axisY = SensorManager.AXIS_MINUS_X;
            break;
         case Surface.ROTATION_180:
            axisX = SensorManager.AXIS_MINUS_X;
            axisY = SensorManager.AXIS_MINUS_Y;
            break;
         case Surface.ROTATION_270:
            axisX = SensorManager.AXIS_MINUS_Y;
            axisY = SensorManager.AXIS_X;
            break;
         default:
            throw new IllegalStateException();
         }

         // remapCoordinateSystem cannot write into its own input array, so the input is copied
         // first.
         System.arraycopy(rotationMatrix, 0, this.tempMatrix, 0, this.tempMatrix.length);
         SensorManager.remapCoordinateSystem(this.tempMatrix, axisX, axisY, rotationMatrix);
      }

   }

   @Override
   @BinderThread
   public void onSensorChanged(SensorEvent event) {
      SensorManager.getRotationMatrixFromVector(this.deviceOrientationMatrix, event.values);
      this.rotateAroundZ(this.deviceOrientationMatrix, this.display.getRotation());
      // Roll is read before the x-axis rotation and the correction, so it reflects only the
      // display remapping.
      float roll = this.extractRoll(this.deviceOrientationMatrix);
      rotateYtoSky(this.deviceOrientationMatrix);
      this.recenter(this.deviceOrientationMatrix);
      this.notifyListeners(this.deviceOrientationMatrix, roll);
   }

   // Rotates the matrix by 90 degrees around the x axis
   public static void rotateYtoSky(float[] matrix) {
      Matrix.rotateM(matrix, 0, 90.0F, 1.0F, 0.0F, 0.0F);
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   public interface Listener {
      void onOrientationChange(float[] rotationMatrix, float roll);
   }
}
