/*
 * Each test starts LocalServer on a free port and builds IndexActivity, whose setup starts the
 * auth run, then reads codeView and stepsView after polling the main looper. Most tests first wait
 * for that first answer, then change an AppConfig static and call startAuth again, so the second
 * run's result is what gets checked. The time-out test instead advances the looper clock by
 * AUTH_TIMEOUT_MS.
 */
package com.calvemex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvemex.android.iptv.arb.film.MyApplication;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/** The launcher against the local server: the refusal code on both auth paths, its time-out, message 6 (the TV engine made, the title list fetched). */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private LocalServer server;
    private IndexActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port "0" makes LocalServer bind a free port.
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits (bounded) for the OkHttp threads' answer to reach the splash. */
    private String awaitCode() throws InterruptedException {
        // Waits at most 200 × 50 ms, about 10 s. The sleep gives the network threads time to post,
        // and idle runs what they posted.
        for (int i = 0; i < 200 && activity.codeView.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.codeView.getText().toString();
    }

    private String steps() {
        return activity.stepsView.getText().toString();
    }

    @Test
    public void settingsRunUtcThenCfControlAndShowTheRefusal() throws Exception {
        String code = awaitCode();
        // The steps text is the assertion message, so a failure shows the whole log.
        assertEquals(steps(), "Code:113", code);
        assertTrue(steps(), steps().contains("CfAuth [0] OK (200)"));
    }

    @Test
    public void deadFirstCfUrlIsSkippedForTheNext() throws Exception {
        awaitCode();
        int closed;
        // A port that was open and is now closed, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The dead URL goes first and the working one second, so auth must log a failure at index
        // 0 and succeed at index 1.
        AppConfig.cfUrls = Arrays.asList("http://127.0.0.1:" + closed + "/cf/control", AppConfig.cfUrls.get(0));
        activity.startAuth();
        assertEquals("Code:113", awaitCode());
        assertTrue(steps(), steps().contains("CfAuth [0] Failure") && steps().contains("CfAuth [1] OK (200)"));
    }

    @Test
    public void opsPathShowsTheStbAuthRefusal() throws Exception {
        awaitCode();
        // The ops flag switches startAuth to its other auth path.
        AppConfig.ops = true;
        activity.startAuth();
        assertEquals("Code:113", awaitCode());
        assertTrue(steps(), steps().contains("ops=true"));
    }

    @Test
    public void timeOutWhenAuthServiceSendsNothing() throws Exception {
        awaitCode();
        // An empty UTC URL means no answer ever arrives, so only the timer can set the text once
        // the clock is advanced.
        AppConfig.cfUtcUrl = "";
        activity.startAuth();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IndexActivity.AUTH_TIMEOUT_MS));
        assertEquals(activity.getString(R.string.index_timeout), activity.codeView.getText().toString());
    }

    @Test
    public void message6FetchesTheTitleList() throws Exception {
        awaitCode();
        // Sends message 6 straight to the handler, without going through auth.
        activity.handler.sendEmptyMessage(6);
        for (int i = 0; i < 200 && activity.listGuide == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits for listGuide to be set, then checks that the fetched title list has a non-empty
        // "data" array.
        assertTrue(new JSONObject(activity.listGuide).getJSONArray("data").length() > 0);
        assertEquals(activity.getString(R.string.index_auth_ok), activity.codeView.getText().toString());
        assertNotNull(MyApplication.getInstance().tvCore);
    }
}
