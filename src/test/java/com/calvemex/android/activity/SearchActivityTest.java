/*
 * Drives the search screen through its views against LocalServer's catalogue search. Pad clicks
 * build the keyword, ll_ok runs the search, and results fill search_grid or show search_nullres.
 * open() reloads settings through IndexActivity.loadSettings before each activity, so
 * AppConfig.searchUrl points at the running server. Failure cases point searchUrl at a port that
 * is closed or never answers.
 */
package com.calvemex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvemex.android.player.BaseVideoViewActivity;
import com.ev.player.model.VodProgram;
import com.yby.v10.chaoneng.R;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dns.AppConfig;
import server.LocalServer;

/** The search screen against the local server's catalogue search. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private LocalServer server;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        activity = open(new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the data directory that the paging test sets, so later servers use their default
        // catalogue.
        System.clearProperty(LocalServer.DATA_PROPERTY);
    }

    private SearchActivity open(Intent intent) {
        IndexActivity.loadSettings(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(SearchActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 300 × 50 ms. idleFor also moves the looper clock forward, so delayed posts
        // run too.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String input() {
        return this.<EditText>view(R.id.enter_txt).getText().toString();
    }

    /** Clicks the pad's cells for these letters (Latin pad: A-Z then 0-9). */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            // Latin pad cells start at A = 0, so 'Q' is cell 16, 'X' is 23 and 'J' is 9.
            int pos = c - 'A';
            this.<GridView>view(R.id.letter_grid).performItemClick(null, pos, pos);
        }
    }

    private int results() {
        return this.<GridView>view(R.id.search_grid).getAdapter().getCount();
    }

    @Test
    public void letterPadEditRowSearchEmptyResultAndFailure() throws Exception {
        // "QQ" is expected to match nothing, and "XJ" later to match two titles.
        type("QQ");
        view(R.id.ll_ok).performClick();
        await(() -> view(R.id.search_nullres).getVisibility() == View.VISIBLE);
        // Back deletes the last character, space appends " ", and clear empties the row.
        view(R.id.linear_back).performClick();
        assertEquals("Q", input());
        view(R.id.linear_space).performClick();
        assertEquals("Q ", input());
        view(R.id.linear_clear).performClick();
        assertEquals("", input());
        type("XJ");
        view(R.id.ll_ok).performClick();
        await(() -> view(R.id.search_grid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.search_nullres).getVisibility());
        assertEquals(2, results());
        // The page label shows position / total, here the first of 2 results.
        assertEquals("1/2", this.<TextView>view(R.id.tv_page).getText().toString());
        view(R.id.linear_clear).performClick();
        type("QQ");
        view(R.id.ll_ok).performClick();
        await(() -> view(R.id.search_nullres).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.search_grid).getVisibility());
        // The socket is bound but never accepts or answers, so the search gets no reply. The
        // screen should show toast "Code:3002" and hide the loading view.
        try (ServerSocket silent = new ServerSocket(0)) {
            AppConfig.searchUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/vod/search";
            view(R.id.ll_ok).performClick();
            await(() -> "Code:3002".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
    }

    @Test
    public void menuTogglesLatinAndZhuyinPads() {
        GridView pad = view(R.id.letter_grid);
        // MENU switches to the Zhuyin pad, with 47 cells and a new hint. Pressing it again
        // switches back to the 36-cell Latin pad.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ㄗㄊㄐ", this.<TextView>view(R.id.demo_txt).getText().toString());
        assertEquals(47, pad.getAdapter().getCount());
        assertEquals("ㄒ", pad.getAdapter().getItem(13));
        // Clicking Zhuyin cell 13 appends "X" to the input.
        pad.performItemClick(null, 13, 13);
        assertEquals("X", input());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ZTJ", this.<TextView>view(R.id.demo_txt).getText().toString());
        assertEquals(36, pad.getAdapter().getCount());
    }

    @Test
    public void selectingNearTheEndOfAFullPageAppendsTheNextPage() throws Exception {
        Path data = Files.createTempDirectory("search");
        StringBuilder titles = new StringBuilder("[");
        // 130 titles whose initials all start with "PG", so the keyword "PG" matches every one of
        // them.
        for (int n = 1; n <= 130; n++) {
            titles.append(n > 1 ? "," : "").append("{\"id\":").append(n).append(",\"name\":\"片").append(n)
                    .append("\",\"initials\":\"PG").append(n).append("\",\"type\":\"1\",\"category\":1,\"link\":\"\",\"image\":\"\"}");
        }
        Files.createDirectories(data.resolve("vod"));
        Files.write(data.resolve("vod/catalogue.json"), (titles + "]").getBytes(StandardCharsets.UTF_8));
        // The server is restarted with DATA_PROPERTY so that it serves this catalogue.
        server.stop();
        System.setProperty(LocalServer.DATA_PROPERTY, data.toString());
        server = LocalServer.start();
        activity = open(new Intent().putExtra("keyword", "PG"));
        // The first page holds 100 results.
        await(() -> results() == 100);
        GridView grid = view(R.id.search_grid);
        String url = AppConfig.searchUrl;
        // The socket is closed when the try ends, so the next-page request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.searchUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/vod/search";
        }
        // Selecting item 97, near the end of a full page, starts a next-page fetch. The test waits
        // for the failed fetch to hide the loading view.
        grid.setSelection(97);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> view(R.id.loading).getVisibility() == View.GONE);
        // With the real URL back, selecting item 96 fetches the next page again and appends 30
        // titles, making 130.
        AppConfig.searchUrl = url;
        grid.setSelection(96);
        await(() -> results() == 130);
        assertTrue(this.<TextView>view(R.id.tv_page).getText().toString().endsWith("/130"));
    }

    @Test
    public void keywordFillsTheEditRowSearchesAndAResultOpensTheDetail() throws Exception {
        // The keyword extra fills the input row and starts a search at once.
        activity = open(new Intent().putExtra("keyword", "星际"));
        assertEquals("星际", input());
        await(() -> results() == 2);
        // Item 1 opens BaseVideoViewActivity with isAuto "0" and a VodProgram for sid "103".
        this.<GridView>view(R.id.search_grid).performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0", detail.getStringExtra("isAuto"));
        VodProgram program = (VodProgram) detail.getSerializableExtra("intent_param1");
        assertEquals("103", program.getSid());
        assertEquals("星际归途", program.getName());
    }
}
