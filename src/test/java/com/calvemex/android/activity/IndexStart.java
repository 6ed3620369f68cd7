package com.calvemex.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;

/**
 * The app's start (not a test; surefire's default pattern leaves it out): starts the local server,
 * launches IndexActivity, waits for the licence check's answer, prints the splash and writes
 * target/index-start.png. Run: mvn -q test -Dtest=IndexStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class IndexStart {

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            System.out.println("Local server on 127.0.0.1:" + server.port());
            IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
            // The splash's clock runs with the real one, so its own time-out can show.
            for (int i = 0; i < 800 && activity.codeView.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            System.out.println("Screen:\n" + activity.codeView.getText() + "\n" + activity.stepsView.getText());
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/index-start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            assertTrue("no answer shown", activity.codeView.getText().length() > 0);
        } finally {
            server.stop();
        }
    }
}
