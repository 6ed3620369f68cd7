/*
 * Exercises the catch-up listing (PlayBackActivity) and its player under Robolectric against a
 * LocalServer started for each test. open passes optional group and channel extras and reports
 * window focus so that remote keys reach the lists. await advances real time and the looper clock
 * together. awaitDay knows a day has loaded when the first programme URL ends in
 * "<channel>_<date>_0000" and the loading image is gone. Tests cover selection on open, the group
 * list kept encrypted in preferences, date fallback, per-day caching, key wrapping, the player's
 * start index and the toast codes for replies that do not parse.
 */
package com.jalderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.model.TvListBean;
import com.google.android.exoplayer2.Player;
import com.jalderen.model.ItemModel;
import com.jalderen.model.PBVodVideo;
import com.jalderen.player.NewPBMyPlayerActivity;

import app.auth.AesUtil;
import app.dns.AppConfig;
import app.update.PrefsUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/** The catch-up listing against the local server: groups, channels, dates, programmes, keys, the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    /**
     * Holds the replacement data files for the parse-failure test; the JUnit rule deletes them
     * after each test.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        IndexActivity.loadSettings(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // The data property is set only by the parse-failure test and is cleared here so later
        // servers do not read its files.
        System.clearProperty(LocalServer.DATA_PROPERTY);
    }

    private static PlayBackActivity open(String... groupAndChannel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class);
        // Extras are added only when exactly two arguments are given. open("影视", null) therefore
        // sends a null channelName, and open() sends no extras at all.
        if (groupAndChannel.length == 2) {
            intent.putExtra("className", groupAndChannel[0]).putExtra("channelName", groupAndChannel[1]);
        }
        // windowFocusChanged(true) gives the window focus, so focused lists receive the key events
        // that key() delivers.
        return Robolectric.buildActivity(PlayBackActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** Runs the main looper and its clock until the condition holds (bounded wait for the server's replies). */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 25 ms sleep plus 25 ms of looper time give about 15 s of each before the
        // check fails with the given message.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Waits until the programmes of that channel and date show. */
    private static void awaitDay(PlayBackActivity a, String channelId, String date) throws InterruptedException {
        // For channel 203 the first URL must end in "203_<today>_0000". Checking the loading image
        // as well ensures the fetch has finished, not just that some list is showing.
        await("programmes of " + channelId + "_" + date, () -> a.contentList.getCount() > 0
                && ((ItemModel.Data) a.contentList.getAdapter().getItem(0)).getUrl().endsWith(channelId + "_" + date + "_0000")
                && a.loadingImage.getVisibility() == View.GONE);
    }

    /** A key pressed and released on the remote, through the window as the system delivers it. */
    private static void key(PlayBackActivity a, int code) {
        // Keys go through the view root, as system input does, so they reach the focused view.
        // idle() runs the resulting tasks without advancing the clock.
        a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String channelAt(PlayBackActivity a, int position) {
        return ((TvListBean.Tvlist) a.leftMenu.getAdapter().getItem(position)).getName();
    }

    private static String today() {
        // The ISO form, as in 2024-03-15 style, is the string the date list reports for today.
        return LocalDate.now().toString();
    }

    @Test
    public void openSelectsTheGivenGroupAndChannel_orTheFirstGroup() throws Exception {
        // Group 影视 is index 1 and has five channels, and the channel position points at 影视3. With
        // no extras, group 0 opens on its first of twelve channels, 101.
        PlayBackActivity a = open("影视", "影视3");
        awaitDay(a, "203", today());
        assertEquals(1, a.channelIndex);
        assertEquals("影视3", channelAt(a, a.programIndex));
        assertEquals(5, a.leftMenu.getCount());

        PlayBackActivity b = open();
        awaitDay(b, "101", today());
        assertEquals(0, b.channelIndex);
        assertEquals(12, b.leftMenu.getCount());

        // From the kept group list, where the group list first reports row 0.
        PlayBackActivity c = open("影视", null);
        // With a null channel the group's first channel, 201, loads.
        awaitDay(c, "201", today());
        key(c, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, c.channelMenu.getSelectedItemPosition());
        PlayBackActivity d = open("影视", "影视3");
        awaitDay(d, "203", today());
        assertEquals("影视1", channelAt(d, 0));
    }

    @Test
    public void groupListIsKeptAndTheNextOpenShowsIt() throws Exception {
        PlayBackActivity a = open();
        await("groups", () -> a.channelMenu.getCount() == 3);
        // The group list is kept under "listKey" encrypted with AppConfig.aesKey; decrypting it
        // must reveal a channel name.
        String kept = (String) PrefsUtil.get(a, "listKey", "");
        assertTrue(AesUtil.decryptAes(kept, AppConfig.aesKey).contains("少儿4"));

        PlayBackActivity b = open();
        // The three groups are asserted right after setup, before any await.
        assertEquals(3, b.channelMenu.getCount());
        assertFalse(b.useCache);
    }

    @Test
    public void datesShow_andWhenTheirFetchFailsTheKeptDatesShowWithTheToast() throws Exception {
        PlayBackActivity a = open();
        // Seven dates show, from today down to six days ago.
        await("dates", () -> a.dateGrid.getCount() == 7);
        assertEquals(today(), a.dates.get(0).getDate());
        assertEquals(LocalDate.now().minusDays(6).toString(), a.dates.get(6).getDate());

        // Both date URLs point at a missing path, so the fetch gets 404. The kept dates from the
        // first screen show with the toast "Code:404", and programmes still load.
        AppConfig.pbDateBaseUrl = AppConfig.fallbackPbDateBaseUrl = "http://127.0.0.1:" + server.port() + "/pb/gone/";
        PlayBackActivity b = open();
        await("kept dates", () -> b.dateGrid.getCount() == 7 && ShadowToast.showedToast("Code:404"));
        awaitDay(b, "101", today());
    }

    @Test
    public void browsingGroupsRefreshesChannelsAndCount_pickingAChannelLoadsItsFirstDate() throws Exception {
        PlayBackActivity a = open();
        awaitDay(a, "101", today());
        // Left moves focus to the group menu. Down then selects group 1, which refreshes the
        // channels and sets the counter to "(1/5)".
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(a.channelMenu.isFocused());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, a.channelMenu.getSelectedItemPosition());
        assertEquals("影视1", channelAt(a, 0));
        assertEquals("全部频道(1/5)", a.allChannelText.getText().toString());

        // In the channel list, down selects the second channel ("(2/5)"), and centre loads channel
        // 202 on the first date.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("全部频道(2/5)", a.allChannelText.getText().toString());
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        awaitDay(a, "202", today());
        assertEquals(0, a.dateIndex);
    }

    @Test
    public void pickingADateLoadsThatDayOnce() throws Exception {
        PlayBackActivity a = open();
        awaitDay(a, "101", today());
        String day = a.dates.get(2).getDate();
        // Date 2 is fetched once. Returning to it later must give back the same list object with
        // no loading image.
        shadowOf(a.dateGrid).performItemClick(2);
        awaitDay(a, "101", day);
        List<ItemModel.Data> fetched = a.items;

        shadowOf(a.dateGrid).performItemClick(0);
        awaitDay(a, "101", today());
        assertNotSame(fetched, a.items);
        shadowOf(a.dateGrid).performItemClick(2);
        assertSame(fetched, a.items);
        assertEquals(View.GONE, a.loadingImage.getVisibility());

        // Date 4 is clicked and then today at once. The test lets 1 s of real time pass so the
        // reply for day 4 arrives, and today's programmes must still be the ones shown.
        shadowOf(a.dateGrid).performItemClick(4);
        shadowOf(a.dateGrid).performItemClick(0);
        long until = System.currentTimeMillis() + 1000;
        await("the left day's reply", () -> System.currentTimeMillis() > until);
        awaitDay(a, "101", today());
    }

    @Test
    public void playingAProgrammeOpensThePlayerWithTheDayAndPlaysThatUrl() throws Exception {
        PlayBackActivity a = open();
        awaitDay(a, "101", today());
        // Row 3 starts the player with index 3, that programme's name and the whole
        // eight-programme day.
        shadowOf(a.contentList).performItemClick(3);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPBMyPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("index", -1));
        assertEquals("10:00 电视剧", started.getStringExtra("programName"));
        @SuppressWarnings("unchecked")
        List<PBVodVideo> day = (List<PBVodVideo>) started.getSerializableExtra("videolist");
        assertEquals(8, day.size());

        // The 3 s clips may all play before the test looks again: note where the player first gets ready.
        ActivityController<NewPBMyPlayerActivity> controller = Robolectric.buildActivity(NewPBMyPlayerActivity.class, started).create();
        // Only create() has run here, so the listener below is attached before playback starts.
        // The first media item already points at the 10:00 programme's URL.
        NewPBMyPlayerActivity p = controller.get();
        assertEquals("http://127.0.0.1:" + server.port() + "/stream/101_" + today() + "_1000",
                p.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("10:00 电视剧", p.nameView.getText().toString());
        List<Integer> readyAt = new ArrayList<>();
        p.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    // Only the first STATE_READY matters to the assertion below: it must report
                    // window 3.
                    readyAt.add(p.player.getCurrentWindowIndex());
                }
            }
        });
        controller.start().resume().visible();
        await("player ready", () -> !readyAt.isEmpty());
        assertEquals(3, (int) readyAt.get(0));
    }

    @Test
    public void keysWrapAtTheListEnds_leftGoesBackToTheGroups() throws Exception {
        PlayBackActivity a = open();
        awaitDay(a, "101", today());
        // Up from row 0 wraps to the last of twelve channels (11), and down wraps back to 0.
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(11, a.leftMenu.getSelectedItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, a.leftMenu.getSelectedItemPosition());

        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(a.channelMenu.isFocused());
        // In the group menu, up from 0 wraps to 2 of three. Going right and back left keeps row 2
        // selected, and down wraps to 0.
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, a.channelMenu.getSelectedItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(a.channelMenu.isFocused());
        assertEquals(2, a.channelMenu.getSelectedItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, a.channelMenu.getSelectedItemPosition());
    }

    @Test
    public void repliesThatDoNotParseShowTheirCodes() throws Exception {
        PlayBackActivity a = open();
        awaitDay(a, "101", today());
        // The server is restarted with a data folder holding truncated groups.json and day.json.
        // Settings are reloaded for its new port.
        server.stop();
        Path data = tmp.newFolder("playback").toPath();
        Files.write(data.resolve("groups.json"), "[{\"name\":".getBytes());
        Files.write(data.resolve("day.json"), "{\"code\":0,\"data\":[".getBytes());
        System.setProperty(LocalServer.DATA_PROPERTY, tmp.getRoot().toString());
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        IndexActivity.loadSettings(RuntimeEnvironment.getApplication());

        PlayBackActivity b = open();
        // Both parse failures show their codes as toasts, while the group menu still shows three
        // groups.
        await("codes", () -> ShadowToast.showedToast("Code:910") && ShadowToast.showedToast("Code:3000"));
        assertEquals(3, b.channelMenu.getCount());
    }
}
