/*
 * Unit checks of small view helpers under Robolectric: the oval and round-rect outline providers,
 * the spherical-video orientation listener and drag tracker, and ExtendRecyclerView's hook for up
 * from the first row. Each test builds its object directly, feeds hand-made views, sensor values,
 * motion events or key events, and reads the result back.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.newhome.widget.ExtendRecyclerView;
import com.google.android.exoplayer2.video.spherical.DeviceOrientationListener;
import com.google.android.exoplayer2.video.spherical.DragTouchTracker;
import com.yby.v10.chaoneng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import ui.shape.OvalOutlineProvider;
import ui.shape.RoundRectOutlineProvider;

@RunWith(RobolectricTestRunner.class)
public class ViewToolsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void outlinesFollowTheViewBounds() {
        View view = new View(ctx);
        // A 200x100 view. The oval outline is the centred 100x100 square, left edge (200 - 100) /
        // 2 = 50, with radius 50. The round-rect outline keeps the full bounds and the radius it
        // was given, 12.
        view.layout(0, 0, 200, 100);
        Outline outline = new Outline();
        Rect rect = new Rect();
        new OvalOutlineProvider(null).getOutline(view, outline);
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(50, 0, 150, 100), rect);
        assertEquals(50f, outline.getRadius(), 0f);
        new RoundRectOutlineProvider(12f, null).getOutline(view, outline);
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 200, 100), rect);
        assertEquals(12f, outline.getRadius(), 0f);
    }

    @Test
    @Config(qualifiers = "port") // the display in its natural rotation, 0
    public void orientationListenerTakesOutTheFirstHeading() {
        float[][] got = new float[2][];
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // The callback keeps the matrix diagonal and the roll.
        DeviceOrientationListener listener = new DeviceOrientationListener(wm.getDefaultDisplay(), (matrix, roll) -> got[0] = new float[]{matrix[0], matrix[5], matrix[10], roll});
        // device held upright, turned 45 degrees away from north
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0.653281f, 0.270598f, 0.270598f}).build());
        // A diagonal of 1s means the first reading gave the identity, so the starting heading was
        // removed. The roll's sign can go either way, hence abs against pi.
        assertArrayEquals(new float[]{1f, 1f, 1f}, new float[]{got[0][0], got[0][1], got[0][2]}, 1e-4f);
        assertEquals(Math.PI, Math.abs(got[0][3]), 1e-4);
    }

    @Test
    public void dragTrackerTurnsDragsIntoDegreesByTheRoll() {
        PointF[] offset = new PointF[1];
        DragTouchTracker tracker = new DragTouchTracker(ctx, new DragTouchTracker.Listener() {
            public boolean onSingleTapUp(MotionEvent event) { return false; }
            public void onScrollChange(PointF p) { offset[0] = p; }
        }, 25f);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        tracker.onDown(down);
        tracker.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0), 0, 0);
        assertEquals(2f, offset[0].x, 1e-4f);
        // With roll 0, the same rightward 50 px (2 degrees) now subtracts, bringing x back to 0.
        // The 4900 px drag down, 196 degrees, leaves y at the 45-degree limit.
        tracker.onOrientationChange(null, 0f);
        tracker.onScroll(down, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 5000, 0), 0, 0);
        assertEquals(0f, offset[0].x, 1e-4f);
        assertEquals(45f, offset[0].y, 1e-4f);
    }

    @Test
    public void upFromTheFirstRowGoesToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtendRecyclerView list = new ExtendRecyclerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.countSize, "3").build());
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setFocusable(true);
                cell.setLayoutParams(new RecyclerView.LayoutParams(60, 60));
                return new RecyclerView.ViewHolder(cell) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 9; }
        });
        activity.setContentView(list);
        // Runs layout so the children exist before focus is requested.
        shadowOf(Looper.getMainLooper()).idle();
        int[] ups = {0};
        list.setFirstUpListener(() -> ups[0]++);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        list.getChildAt(4).requestFocus();
        // From child 4, in the middle row, up is not passed to the listener; from child 2, in the
        // first row, it is consumed and the listener runs once.
        list.dispatchKeyEvent(up);
        assertEquals(0, ups[0]);
        list.getChildAt(2).requestFocus();
        assertTrue(list.dispatchKeyEvent(up));
        assertEquals(1, ups[0]);
    }
}
