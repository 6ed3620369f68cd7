/*
 * Drives MyPlayerActivity under Robolectric against a LocalServer and checks playback by which
 * stream paths the server logged in LiveRoutes.REQUESTS. Before each test, setUp starts the
 * server, clears that shared log and fills the application's classifies, livePrograms and
 * searchHistory from the fetched live list. open then builds a screen with the list screen's
 * extras and records it in opened for tearDown. It also hooks the ExoPlayer listener and makes the
 * screen the target of InjectedKeys. Keys arrive through KeyPress.press or the injected-key
 * shadow, and await pumps the main looper and fake clock, so each assertion on asynchronous work
 * comes after an await or an idle.
 */
package com.live.palyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;

import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_EPG_list;
import com.live.palyer.model.Model_LiveProgram;
import com.veldavia.http.model.AppListData;
import com.veldavia.http.model.EncryptUrlModel;
import com.veldavia.http.model.HomeDataBean;
import com.yby.v10.chaoneng.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.dns.ContentFetcher;
import app.update.PrefsUtil;
import server.LiveRoutes;
import server.LocalServer;
import ui.KeyPress;

/** The live player against the local server's live list, guide, ads, streams and TVBus channels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyPlayerActivityTest.InjectedKeys.class)
public class MyPlayerActivityTest {
    /**
     * Started in setUp and stopped in tearDown after the screens, so no open screen outlives its
     * server.
     */
    private LocalServer server;
    private MyApplication app;
    /**
     * Every controller built by open, including earlier screens a test finished before reopening,
     * so tearDown can destroy each one still alive.
     */
    private final List<ActivityController<MyPlayerActivity>> opened = new ArrayList<>();
    /** The banner's visibility when the last opened screen's player became ready (-1 before). */
    private int bannerAtReady = -1;

    @Before
    public void setUp() throws Exception {
        // Port 0 is set before start so the server takes a free port; the ijk test reads the
        // chosen one back through server.port().
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        IndexActivity.loadSettings(app);
        // REQUESTS is static and outlives a test, so clearing it here keeps count and requested to
        // this test's requests only.
        LiveRoutes.REQUESTS.clear();
        // Needs the server already running, because the list is fetched from it.
        loadLiveList();
    }

    @After
    public void tearDown() {
        for (ActivityController<MyPlayerActivity> c : opened) {
            // The closing test destroys its own screen, so only screens not yet destroyed go
            // through pause, stop and destroy.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** The system's key injection (Instrumentation.sendKeySync): the key goes to the screen on top. */
    @Implements(className = "android.hardware.input.InputManagerGlobal", isInAndroidSdk = false)
    public static class InjectedKeys extends ShadowInputManagerGlobal {
        /**
         * Set by open to the latest screen, so an injected key reaches the screen on top rather
         * than one finished earlier.
         */
        static MyPlayerActivity top;

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Copied before posting, so a later open cannot redirect a key that is already queued.
            MyPlayerActivity target = top;
            // Posted to the main looper rather than dispatched at once, so the key is handled only
            // when the test pumps the looper with await or idle.
            new Handler(Looper.getMainLooper()).post(() -> target.dispatchKeyEvent((KeyEvent) event));
            return true;
        }
    }

    /** What a home does with the live list before opening the player (classify 0 = favourites). */
    private void loadLiveList() throws Exception {
        // A one-slot array lets the callbacks write the body; it stays null until either callback
        // runs.
        String[] body = new String[1];
        ContentFetcher.fetchLiveListDefault("v10", new ContentFetcher.Callback() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }

            @Override
            public void onFailure(String error) {
                // A failure still stores a body, so the await below stops waiting on either
                // outcome.
                body[0] = "";
            }
        });
        // await pumps the main looper, so a callback posted there can run before the body is read.
        await(() -> body[0] != null);
        AppListData data = new Gson().fromJson(body[0], AppListData.class);
        app.classifies = new ArrayList<>();
        app.livePrograms = new ArrayList<>();
        app.searchHistory = new ArrayList<>();
        // Classify 0 is an empty favourites entry ahead of the server's categories, which is why
        // server category i becomes classify i+1: the first category is classify 1 and the second
        // is classify 2, as the tests' open(1, ...) and open(2, ...) use.
        app.classifies.add(new Model_Classify(0, "fav", ""));
        for (int i = 0; i < data.getData().size(); i++) {
            HomeDataBean category = data.getData().get(i);
            app.classifies.add(new Model_Classify(i + 1, category.getClassify(), category.getIcon()));
            for (HomeDataBean.ListBean ch : category.getList()) {
                ArrayList<EncryptUrlModel> lines = new ArrayList<>();
                // Each channel's url is a JSON array of one-key objects, a line name mapped to its
                // url. The channel's main url is lines.get(0), so every channel needs at least one
                // line.
                JSONArray array = new JSONArray(ch.getUrl());
                for (int j = 0; j < array.length(); j++) {
                    JSONObject line = array.getJSONObject(j);
                    // Only the first key of each object is read.
                    String key = line.keys().next();
                    lines.add(new EncryptUrlModel(key, line.getString(key)));
                }
                app.livePrograms.add(new Model_LiveProgram(i + 1, ch.getDname(), ch.getHd(), ch.getIcon(), ch.getId(),
                        ch.getIsrecord(), ch.getRecordid(), ch.getNote(), ch.getOrder(), ch.getTimeshift(),
                        ch.getTimeshifturl(), lines.get(0).getUrl(), lines, ch.getType()));
                // Channel ids in list order; open passes this list as the "ids" extra.
                app.searchHistory.add(ch.getId());
            }
        }
    }

    /** Opens the player with LiveRowPresenter's extras and waits for the first play. */
    private MyPlayerActivity open(int classify, int channelIndex) throws Exception {
        Intent intent = new Intent(app, MyPlayerActivity.class).putStringArrayListExtra("ids", app.searchHistory)
                .putExtra("classify", classify).putExtra("channelIndex", channelIndex);
        ActivityController<MyPlayerActivity> c = Robolectric.buildActivity(MyPlayerActivity.class, intent);
        opened.add(c);
        // The same order Android runs, with postCreate included, so setup done there happens
        // before the first wait.
        MyPlayerActivity a = c.create().start().postCreate(null).resume().get();
        // programAdapter is set once the screen has loaded its channels; keys sent earlier would
        // act on an empty screen.
        await(() -> a.programAdapter != null);
        // Records the banner's visibility at the moment the player reports ready, which the first
        // test expects to be hidden.
        a.exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                if (state == Player.STATE_READY) {
                    bannerAtReady = a.mainLinearLayout.getVisibility();
                }
            }
        });
        // Makes the window visible so views can hold focus, which KeyPress needs for its findFocus
        // step.
        c.visible();
        InjectedKeys.top = a;
        return a;
    }

    /** Runs the main looper one task at a time (the fake clock moves on when it is idle) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops as soon as the condition holds, or after 15 seconds of real time.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // When no task is due, the loop sleeps 2 ms of real time so server and network threads
            // can progress. It then moves the fake clock 5 ms so delayed posts come due; a
            // 3-second delay, for example, needs 600 such rounds.
            if (looper.isIdle()) {
                Thread.sleep(2);
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            } else {
                // Runs one task at a time so the condition is checked between tasks, which catches
                // states that a later task would change.
                looper.runOneTask();
            }
        }
        // Fails with "timed out" if the condition still does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A key press as the window delivers it, then the screen's work on the main looper. */
    private static void key(MyPlayerActivity a, int code) {
        KeyPress.press(a, code);
        // idle runs only the tasks due now, so delayed work such as the digit timer still needs an
        // await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requested(String path) {
        return count(path) > 0;
    }

    private static int count(String path) {
        int n = 0;
        // Holds the list's lock while iterating because server threads may add to it at the same
        // time.
        synchronized (LiveRoutes.REQUESTS) {
            for (String r : LiveRoutes.REQUESTS) {
                // A prefix match, so a request with a query string such as
                // "/live/timeshift/101?starttime=..." counts toward its path.
                n += r.startsWith(path) ? 1 : 0;
            }
        }
        return n;
    }

    private static void longPressOk(MyPlayerActivity a) throws InterruptedException {
        // A down with no up, so the key is held while the clock moves.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // 1000 ms on the fake uptime clock; await advances that clock, so a long-press timer
        // started on the down event comes due before the up is sent.
        long until = android.os.SystemClock.uptimeMillis() + 1000;
        await(() -> android.os.SystemClock.uptimeMillis() >= until);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openPlaysTheChosenChannelThroughExoPlayer() throws Exception {
        // Classify 1, index 1 is the channel numbered 2, whose first line is cctv2a.
        MyPlayerActivity a = open(1, 1);
        assertEquals("2", a.channelOrderText.getText().toString());
        assertEquals("CCTV-2 财经", a.channelNameText.getText().toString());
        assertTrue(requested("/live/stream/cctv2a"));
        await(() -> bannerAtReady != -1);
        assertEquals(View.GONE, bannerAtReady);
    }

    @Test
    public void upAndDownStepThroughTheCategoryAndWrap() throws Exception {
        // Up from the first channel of classify 2 wraps to its last (number 13). Down then returns
        // to the first channel, so hunan is requested a second time, and a further down reaches
        // zhejiang.
        MyPlayerActivity a = open(2, 0);
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        await(() -> requested("/live/stream/jiangsu"));
        assertEquals("13", a.channelOrderText.getText().toString());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> count("/live/stream/hunan") == 2);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> requested("/live/stream/zhejiang"));
        assertEquals("浙江卫视", a.currentProgram.getDname());
    }

    @Test
    public void digitsPlayThatNumberAfterThreeSecondsOrSayNoSuchChannel() throws Exception {
        MyPlayerActivity a = open(1, 0);
        // Digits build a number on screen; after the delay the screen plays number 12 and clears
        // the text. The unknown number 99 shows a message and leaves channel 12 playing.
        key(a, KeyEvent.KEYCODE_1);
        key(a, KeyEvent.KEYCODE_2);
        assertEquals("12", a.numberSwitchText.getText().toString());
        await(() -> requested("/live/stream/zhejiang"));
        assertEquals("", a.numberSwitchText.getText().toString());
        key(a, KeyEvent.KEYCODE_9);
        key(a, KeyEvent.KEYCODE_9);
        await(() -> a.noChannelView.getText().length() > 0);
        assertEquals("没有此频道", a.noChannelView.getText().toString());
        assertEquals("12", a.currentProgram.getOrder());
    }

    @Test
    public void theIjkPlayerOptionStartsTheChannelOncePrepared() throws Exception {
        MyPlayerActivity a = open(1, 1);
        // playType 2 sends the next play through the ijk helper. The shadow MediaPlayer needs
        // media info for the url it will open: 60000 ms long, prepared after 100 ms.
        util.PlayerConfig.playType = 2;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/live/stream/cctv3"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> a.ijkHelper != null && a.ijkHelper.state == 3);
    }

    @Test
    public void closingStopsTheChannelSwitchAndClockTimers() throws Exception {
        MyPlayerActivity a = open(1, 0);
        // The screen is destroyed first, then the flags are set to values that a still-running
        // channel-switch or clock timer would change. The 1.5 s sleep of real time gives such a
        // timer thread the chance to do so.
        opened.get(0).pause().stop().destroy();
        a.isChannelSwitching = true;
        app.currentTime = "00:00:00";
        Thread.sleep(1500);
        assertTrue(a.isChannelSwitching);
        assertEquals("00:00:00", app.currentTime);
    }

    @Test
    public void channelListOpensOnTheCurrentChannelAndPlaysAnother() throws Exception {
        MyPlayerActivity a = open(1, 2);
        // OK opens the list on the current classify: menu row 1 (favourites are row 0), channel
        // row 2. Left moves to the category column, and down loads classify 2, whose three
        // channels start at number 11. Two ups reach the empty favourites, and two downs come back
        // to classify 2. Right, down and OK play its second channel, zhejiang, and hide the panel.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.channelListPanel.getVisibility());
        assertEquals(1, a.currentMenuPos);
        assertEquals(2, a.rightProgramList.getSelectedItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> a.channelProgramList.size() == 3 && a.channelProgramList.get(0).getOrder().equals("11"));
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        await(() -> a.currentMenuPos == 0 && a.channelProgramList.isEmpty());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> a.currentMenuPos == 2 && a.channelProgramList.size() == 3);
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, a.channelListPanel.getVisibility());
        await(() -> requested("/live/stream/zhejiang"));
    }

    @Test
    public void longPressAddsAndRemovesFavouritesThatOutliveTheScreen() throws Exception {
        // Kept to show that favourites are not added to livePrograms.
        int programs = app.livePrograms.size();
        MyPlayerActivity a = open(2, 1);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        // Adds channel 202 to favourites; reopening shows it as the single favourite. Removing it
        // on the second screen empties the store.
        longPressOk(a);
        assertEquals(a.getString(R.string.tips1), ShadowToast.getTextOfLatestToast());
        a.finish();
        MyPlayerActivity b = open(2, 1);
        assertEquals(programs, app.livePrograms.size());
        assertEquals(1, b.channelsByClassify.get(0).size());
        assertEquals("202", b.channelsByClassify.get(0).get(0).getId());
        key(b, KeyEvent.KEYCODE_DPAD_CENTER);
        key(b, KeyEvent.KEYCODE_DPAD_LEFT);
        key(b, KeyEvent.KEYCODE_DPAD_UP);
        key(b, KeyEvent.KEYCODE_DPAD_UP);
        await(() -> b.currentMenuPos == 0 && b.channelProgramList.size() == 1);
        key(b, KeyEvent.KEYCODE_DPAD_RIGHT);
        longPressOk(b);
        assertEquals(b.getString(R.string.tips2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new util.LiveCacheStore(app).getAll().size());
    }

    @Test
    public void guideMarksCatchUpOnATimeShiftChannelAndSaysNoGuideOtherwise() throws Exception {
        MyPlayerActivity a = open(1, 0);
        // Waits for the clock so the guide can tell past programmes from later ones.
        await(() -> !"00:00:00".equals(app.currentTime));
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> a.epgMenuList.getVisibility() == View.VISIBLE);
        int marked = 0;
        for (Model_EPG_list.EpglistBean item : a.epgItems) {
            marked += item.isTimeShift() ? 1 : 0;
        }
        // Some guide items must be marked as catch-up and some not.
        assertTrue(marked > 0 && marked < a.epgItems.size());
        // Two downs move to a channel without time shift, which shows the no-guide title instead
        // of the list.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> a.epgTitle2.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.timeshift_txt1), a.epgTitle2.getText().toString());
        assertEquals(View.GONE, a.epgMenuList.getVisibility());
    }

    @Test
    public void catchUpFromTheGuidePlaysThatStartAndSeeks() throws Exception {
        MyPlayerActivity a = open(1, 0);
        await(() -> !"00:00:00".equals(app.currentTime));
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> a.epgMenuList.getVisibility() == View.VISIBLE);
        int pos = 0;
        // Takes the first catch-up item.
        while (!a.epgItems.get(pos).isTimeShift()) {
            pos++;
        }
        // parseTime gives milliseconds, and the request carries seconds.
        long start = util.TimeUtil.parseTime(a.epgItems.get(pos).getStartime()) / 1000;
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Steps the selection toward that item, at most 20 presses.
        for (int i = 0; i < 20 && a.epgMenuList.getSelectedItemPosition() != pos; i++) {
            key(a, a.epgMenuList.getSelectedItemPosition() < pos ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.playerControls.getControlBarVisibility());
        await(() -> requested("/live/timeshift/101?starttime=" + start));
        await(() -> a.playerControls.epgAdapter != null && a.playerControls.epgAdapter.getItemCount() == 4);
        assertEquals(View.VISIBLE, a.playerControls.epgLayout.getVisibility());
        // Left seeks back 60 seconds from the catch-up start, so the next request carries start -
        // 60.
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        await(() -> requested("/live/timeshift/101?starttime=" + (start - 60)));
    }

    @Test
    public void leftRightSwitchTheLineOrSayThereIsNone() throws Exception {
        MyPlayerActivity a = open(1, 1);
        // Right switches to the second of the channel's two lines (toast "2-2"), and left returns
        // to the first, so cctv2a is requested twice. The next channel, cctv3, has no other line,
        // so right only shows the no-line toast.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(a.getString(R.string.str_switching_line) + "2-2", ShadowToast.getTextOfLatestToast());
        await(() -> requested("/live/stream/cctv2b"));
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        await(() -> count("/live/stream/cctv2a") == 2);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> requested("/live/stream/cctv3"));
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(a.getString(R.string.str_not_line_switch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tvbusChannelPlaysTheEngineUrlAndRetriesTheLineInUse() throws Exception {
        // Index 3 of classify 1 is a TVBus channel, played from the engine url.
        MyPlayerActivity a = open(1, 3);
        await(() -> requested("/tvbus/phoenix1"));
        assertTrue(a.currentUrl.endsWith("/tvbus/phoenix1"));
        await(() -> a.exoPlayer.getPlaybackState() >= Player.STATE_READY);
        // A stop report from the engine makes the screen request the same line again and show the
        // error image.
        app.tvListener.onStop("{\"errno\":-104}");
        await(() -> count("/tvbus/phoenix1") == 2);
        assertEquals(View.VISIBLE, a.showErrorImage.getVisibility());
        // After switching line, a stop retries the new line (phoenix2) and not the first, whose
        // count stays at 2.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> requested("/tvbus/phoenix2"));
        app.tvListener.onStop("{\"errno\":-104}");
        await(() -> count("/tvbus/phoenix2") == 2);
        assertEquals(2, count("/tvbus/phoenix1"));
    }

    @Test
    public void assistantMessagesFavouriteStepPlayAndExit() throws Exception {
        MyPlayerActivity a = open(2, 0);
        // Each broadcast's effect is checked through the server log or storage. A5 stores one
        // favourite, A1 with "12" plays number 12 and play with "101" plays channel 101. A3 plays
        // cctv2a and A2 plays cctv1 again. exit finishes the screen and saves classify 1.
        app.sendBroadcast(new Intent("etv.ai.msg").putExtra("type", "A5"));
        await(() -> new util.LiveCacheStore(app).getAll().size() == 1);
        app.sendBroadcast(new Intent("etv.ai.msg").putExtra("type", "A1").putExtra("channelid", "12"));
        await(() -> requested("/live/stream/zhejiang"));
        app.sendBroadcast(new Intent("etv.ai.msg").putExtra("type", "play").putExtra("channelid", "101"));
        await(() -> requested("/live/stream/cctv1"));
        app.sendBroadcast(new Intent("etv.ai.msg").putExtra("type", "A3"));
        await(() -> requested("/live/stream/cctv2a"));
        app.sendBroadcast(new Intent("etv.ai.msg").putExtra("type", "A2"));
        await(() -> count("/live/stream/cctv1") == 2);
        app.sendBroadcast(new Intent("etv.ai.msg").putExtra("type", "exit"));
        await(a::isFinishing);
        assertEquals("1", PrefsUtil.get(app, "channel_classifyid", ""));
    }

    @Test
    public void adTextWatermarkAndFirstRunTipsOnce() throws Exception {
        MyPlayerActivity a = open(1, 0);
        // The ad text arrives from /live/ad after the screen opens.
        await(() -> a.adMessageView.getText().length() > 0);
        assertEquals("欢迎收看直播频道，节目单每日更新", a.adMessageView.getText().toString());
        assertTrue(requested("/live/ad"));
        assertTrue(a.infoShowTimer.getText().toString().startsWith("MAC:"));
        assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_tip1)).getText().length() > 0);
        assertEquals(Boolean.TRUE, PrefsUtil.get(app, "firstRun", Boolean.FALSE));
        // The first screen stored firstRun, so the second one marks the tips done and leaves the
        // tip empty.
        a.finish();
        MyPlayerActivity b = open(1, 0);
        assertTrue(b.firstRunDone);
        assertEquals("", ((android.widget.TextView) b.findViewById(R.id.tv_tip1)).getText().toString());
    }

    @Test
    public void historyKeepsEachPlayAndBackOrHomeCloses() throws Exception {
        MyPlayerActivity a = open(2, 2);
        // Up from channel 203 plays 202 (zhejiang), and the history keeps both ids. Back finishes
        // the screen and saves classify 2 with index 1.
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        await(() -> requested("/live/stream/zhejiang"));
        String history = (String) PrefsUtil.get(app, "history_data", "");
        assertTrue(history, history.contains("\"id\":\"203\"") && history.contains("\"id\":\"202\""));
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
        assertEquals("2", PrefsUtil.get(app, "channel_classifyid", ""));
        assertEquals("1", PrefsUtil.get(app, "channel_index", ""));
        MyPlayerActivity b = open(1, 0);
        // A close-system-dialogs broadcast with reason "homekey" also finishes the screen once the
        // looper runs.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }
}
