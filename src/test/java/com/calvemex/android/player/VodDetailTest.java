/*
 * Drives the two VOD detail screens under Robolectric against a LocalServer that is started fresh
 * for every test. Each test checks the detail text, episode paging, line switching, fullscreen,
 * favourites, history, related search, one-key cruise or an error toast. The open helpers pass a
 * VodProgram extra and bring the activity to resumed. await then steps the main looper and its
 * clock until the server's replies have been handled, so assertions see their results. By default
 * the player runs plan 2; playWithMediaPlayer switches to plan 0 with 60 s clips, so tests can
 * watch the playback position and state move.
 */
package com.calvemex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dolit.utils.common.DLString;

import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.History3Activity;
import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.activity.OneKeyCruiseActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.OneKey;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.yby.v10.chaoneng.R;

import db.DataStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * The two VOD detail screens (BaseVideoViewActivity and its second form, BaseVideoViewActivity14), one-key cruise,
 * favourites and history against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The port property is set before start, and the chosen port is read back through
        // server.port(), so no test hardcodes a port.
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        // The expected stream URLs are built from server.port(), so the app's DLString.serverPort
        // is given the same value before any screen opens.
        DLString.serverPort = server.port();
        IndexActivity.loadSettings(RuntimeEnvironment.getApplication());
        // Plan 2 is the default player plan here; playWithMediaPlayer overrides it with plan 0 for
        // tests that need to observe playback.
        PlayerConfig.setDefaultPlanId(2);
        // This is a static flag, so it is reset here; otherwise a line choice made in one test
        // would carry into the next.
        MyApplication.routineLineSelected = false;
    }

    @After
    public void tearDown() {
        // The server is stopped so the next setUp can start a new one on its own port.
        server.stop();
    }

    /** Runs the main looper (clock included) until the condition holds, at most about 15 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so an already-true condition returns without
        // idling. Otherwise each round sleeps 20 ms of real time, which lets server threads reply,
        // then advances the looper clock 50 ms so delayed posts fire. 750 rounds come to about 15
        // s of wall time and 37.5 s of looper time.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The final check makes an unmet condition fail the test with "timed out" instead of
        // passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String sid, String name) {
        // setup() runs create, start and resume, so the detail request has been issued by the time
        // the controller is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("intent_param1", new VodProgram(sid, name, "", "1", "")).putExtra("isAuto", "0");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Opens the detail screen on a catalogue title and waits until its player has opened the stream (or played it). */
    private static BaseVideoViewActivity openPlaying(String sid, String name) throws InterruptedException {
        BaseVideoViewActivity a = open(BaseVideoViewActivity.class, sid, name).get();
        // Two things are awaited: the detail reply (dataProvider set) and the player reaching a
        // playback state. Tests that read dataSource right after this need both.
        await(() -> a.dataProvider != null && a.videoView.isInPlaybackState());
        return a;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        await(() -> true);
    }

    private static void clickItem(RecyclerView list, int position) throws InterruptedException {
        // RecyclerView binds rows on a later layout pass, so the view holder is awaited before its
        // item view is clicked.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> true);
    }

    private static void press(Activity activity, int keyCode) throws InterruptedException {
        // The down and up events both go through the activity, so a handler that acts on either
        // one sees the key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        await(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(adapter.EpisodeAdapter<?> grid, int position) {
        return ((episode.EpisodeGroup) grid.getItem(position)).getTitle();
    }

    private int icon(Activity activity, int id) {
        // Icons are compared by the resource id the drawable was created from, which the
        // Robolectric shadow records.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Plan 0 (Android's MediaPlayer, a 60 s clip of each named stream to Robolectric): it plays at
     * the looper's clock, so a test can catch it playing (the server's 3 s clip ends at once).
     */
    private void playWithMediaPlayer(String... names) {
        // Plan 0 is Android's MediaPlayer. Each named stream is registered with a 60000 ms
        // duration and a 100 ms preparation delay, so position and state advance with the looper
        // clock.
        PlayerConfig.setDefaultPlanId(0);
        for (String name : names) {
            ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(stream(name)),
                    new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
    }

    private String stream(String name) {
        return "http://127.0.0.1:" + server.port() + "/stream/" + name;
    }

    @Test
    public void openDetailShowsItAndPlaysTheFirstEpisode() throws Exception {
        BaseVideoViewActivity a = openPlaying("101", "星际远航");
        assertEquals("星际远航", text(a, R.id.video_name));
        // The four fields are joined with single spaces and compared in a single assertion.
        assertEquals("8.6 2024-03-15 大陆 科幻", text(a, R.id.tv_pingfen) + " " + text(a, R.id.tv_shijian) + " "
                + text(a, R.id.tv_diqu) + " " + text(a, R.id.tv_leixing));
        assertEquals("主演：林远, 周晴", text(a, R.id.video_actors));
        assertEquals("导演：陈默", text(a, R.id.video_type));
        assertEquals("简介：一艘科考船驶向银河深处。", text(a, R.id.video_introduction));
        // The page menu has three entries and the grid has ten. A later test shows page 1 starting
        // at episode 11, so each page holds ten episodes.
        assertEquals(3, a.episodeMenuAdapter.getItemCount());
        assertEquals(10, a.episodeAdapter.getItemCount());
        assertEquals(View.VISIBLE, a.episodeLayout.getVisibility());
        assertEquals(2, a.recommendAdapter.getItemCount());
        assertEquals(stream("vod-101-1"), a.dataSource.getData());
    }

    @Test
    public void videoClickAndKey0ToggleFullscreenAndBackReturns() throws Exception {
        BaseVideoViewActivity a = openPlaying("101", "星际远航");
        // Clicking the video area enters fullscreen: the episode panel is hidden and the container
        // takes the full screen width. Key 0 and Back each leave fullscreen, and Back does so
        // without finishing the activity.
        click(a, R.id.layoutVideoView);
        assertTrue(a.fullScreen);
        assertEquals(View.GONE, a.episodeLayout.getVisibility());
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, a.videoContainer.getLayoutParams().width);
        press(a, KeyEvent.KEYCODE_0);
        assertFalse(a.fullScreen);
        assertEquals(View.VISIBLE, a.episodeLayout.getVisibility());
        click(a, R.id.action_play_id);
        assertTrue(a.fullScreen);
        press(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.fullScreen);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPageShowsItsEpisodesAndAnEpisodeClickPlaysIt() throws Exception {
        BaseVideoViewActivity a = openPlaying("101", "星际远航");
        // Menu entry 1 loads episodes 11 to 20. Grid position 2 is then episode 13, so the playing
        // position becomes "13", the data becomes vod-101-13, and the grid still holds ten
        // entries.
        clickItem(a.episodesMenuList, 1);
        assertEquals("11", title(a.episodeAdapter, 0));
        clickItem(a.episodesList, 2);
        assertEquals("13", a.dataSource.getPlayingPos());
        assertEquals(stream("vod-101-13"), a.dataSource.getData());
        assertEquals(10, a.episodeAdapter.getItemCount());
        await(() -> a.videoView.isInPlaybackState());
    }

    @Test
    public void lineSwitchReplaysASingleTitleAndRebuildsTheGrid() throws Exception {
        // Title 102 shows the line row. The routine line replays it as p2p-102-1 and the fast line
        // returns to vod-102-1, and each click highlights its own icon.
        BaseVideoViewActivity a = openPlaying("102", "山河故事");
        assertEquals(View.VISIBLE, a.findViewById(R.id.routine_source).getVisibility());
        click(a, R.id.routine_source_id);
        assertEquals(stream("p2p-102-1"), a.dataSource.getData());
        assertEquals(R.drawable.routine_source_sel, icon(a, R.id.routine_source_id));
        click(a, R.id.fast_source_id);
        assertEquals(stream("vod-102-1"), a.dataSource.getData());
        assertEquals(R.drawable.fast_source_sel, icon(a, R.id.fast_source_id));

        BaseVideoViewActivity b = openPlaying("101", "星际远航");
        click(b, R.id.routine_source_id);
        // For the multi-episode title 101, the grid stays INVISIBLE while it is rebuilt for the
        // new line. Its items then play p2p URLs with play type "dl".
        assertEquals(View.INVISIBLE, b.episodesList.getVisibility());
        await(() -> b.episodesList.getVisibility() == View.VISIBLE);
        clickItem(b.episodesList, 0);
        assertEquals(stream("p2p-101-1"), b.dataSource.getData());
        clickItem(b.episodesList, 1);
        assertEquals(stream("p2p-101-2"), b.dataSource.getData());
        assertEquals("dl", b.dataSource.getPlayType());
    }

    @Test
    public void closingBeforeTheDetailArrivesEndsTheTeardownOfBothForms() throws Exception {
        ActivityController<BaseVideoViewActivity> a = open(BaseVideoViewActivity.class, "101", "星际远航");
        ActivityController<BaseVideoViewActivity14> b = open(BaseVideoViewActivity14.class, "103", "星际归途");
        // Both forms are destroyed right after setup, before their detail replies can arrive. The
        // await checks that each one still reaches the point where receiverGroup is null.
        a.pause().stop().destroy();
        b.pause().stop().destroy();
        await(() -> a.get().receiverGroup == null && b.get().receiverGroup == null);
    }

    @Test
    public void favouriteToggleAndTheFavouritesScreen() throws Exception {
        BaseVideoViewActivity a = openPlaying("101", "星际远航");
        // Three clicks add, remove and add again. That leaves 101 in favourites for
        // CollectActivity, whose first row shows the name and opens the detail screen with sid
        // 101.
        click(a, R.id.action_favorites_id);
        assertNotNull(DataStore.getCollectDao(a).find("101"));
        assertEquals(R.drawable.inner_collect_sel, icon(a, R.id.action_favorites_id));
        click(a, R.id.action_favorites_id);
        assertNull(DataStore.getCollectDao(a).find("101"));
        assertEquals(R.drawable.inner_collect_nor, icon(a, R.id.action_favorites_id));
        click(a, R.id.action_favorites_id);

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.vod_list);
        clickItem(list, 0);
        assertEquals("星际远航", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals(BaseVideoViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((VodProgram) next.getSerializableExtra("intent_param1")).getSid());
    }

    @Test
    public void introOverlayShowsAndHides() throws Exception {
        BaseVideoViewActivity a = openPlaying("101", "星际远航");
        // Back closes the intro overlay first, without finishing the activity.
        click(a, R.id.introduction_id);
        assertEquals(View.VISIBLE, a.showLayout.getVisibility());
        assertEquals("一艘科考船驶向银河深处。", text(a, R.id.tv_show_jianjie));
        press(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.showLayout.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void relatedSearchListsTitlesAndOpensTheSecondForm() throws Exception {
        BaseVideoViewActivity a = openPlaying("101", "星际远航");
        // Related search is awaited until searchAdapter is set. It yields two keywords and two
        // results, and picking result 1 (sid 103) starts the second form and finishes this screen.
        click(a, R.id.other_search_id);
        await(() -> a.searchAdapter != null);
        assertEquals(2, a.keyNames.size());
        assertEquals("星际", a.keyNames.get(0).getName());
        assertEquals(2, a.searchResults.size());
        assertEquals("星际归途", a.searchResults.get(1).getName());
        clickItem(a.popupView.findViewById(R.id.vod_recyclerView), 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseVideoViewActivity14.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((VodProgram) next.getSerializableExtra("intent_param1")).getSid());
        assertTrue(a.isFinishing());

        // Opened under the name 无人知晓, the same sid's search ends in the "No More" toast.
        BaseVideoViewActivity b = openPlaying("101", "无人知晓");
        click(b, R.id.other_search_id);
        await(() -> "No More".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void secondFormLoadsPlaysTogglesFavouriteAndReloadsInPlace() throws Exception {
        // The second form reports favourite changes by toast rather than by icon. Its search popup
        // must be focusable, and picking row 0 reloads title 101 into the same activity instead of
        // starting a new one.
        BaseVideoViewActivity14 a = open(BaseVideoViewActivity14.class, "103", "星际归途").get();
        await(() -> a.dataProvider != null && a.videoView.isInPlaybackState());
        assertEquals("主演：赵宁", text(a, R.id.video_actors));
        assertEquals(stream("vod-103-1"), a.dataSource.getData());
        click(a, R.id.action_favorites_id);
        await(() -> a.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
        click(a, R.id.action_favorites_id);
        await(() -> a.getString(R.string.successfully_unfavored).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DataStore.getCollectDao(a).find("103"));

        click(a, R.id.other_search_id);
        await(() -> a.vodAdapter != null);
        assertTrue(a.popupWindow.getPopupWindow().isFocusable());
        clickItem(a.popupView.findViewById(R.id.vod_recyclerView), 0);
        await(() -> "主演：林远, 周晴".equals(text(a, R.id.video_actors)));
        await(() -> stream("vod-101-1").equals(a.dataSource.getData()));
    }

    @Test
    public void key6OpensOneKeyCruiseWithPortAndStream() throws Exception {
        BaseVideoViewActivity a = openPlaying("102", "山河故事");
        // The routine line is chosen first, so key 6 hands the p2p stream id and the server port
        // to the cruise screen through the OneKey extra.
        click(a, R.id.routine_source_id);
        press(a, KeyEvent.KEYCODE_6);
        Intent next = shadowOf(a).getNextStartedActivity();
        OneKey key = (OneKey) next.getSerializableExtra("OneKey");
        assertEquals(server.port(), key.getPort());
        assertEquals("p2p-102-1", key.getStreamId());
        OneKeyCruiseActivity cruise = Robolectric.buildActivity(OneKeyCruiseActivity.class, next).setup().get();
        assertEquals("端口：" + server.port(), text(cruise, R.id.one_key_port));
        assertEquals("流：p2p-102-1", text(cruise, R.id.one_key_stream));
    }

    @Test
    public void playHistoryIsSavedListedAndResumed() throws Exception {
        // The test waits until the play record config exists, since resuming depends on a saved
        // record.
        await(() -> PlayRecordManager.getConfig() != null);
        playWithMediaPlayer("vod-101-1", "vod-101-15");
        ActivityController<BaseVideoViewActivity> first = open(BaseVideoViewActivity.class, "101", "星际远航");
        BaseVideoViewActivity a = first.get();
        await(() -> a.dataProvider != null);
        clickItem(a.episodesMenuList, 1);
        // Grid position 4 on page 1 is episode 15. The test waits for more than 1 s of playback so
        // there is a position worth saving.
        clickItem(a.episodesList, 4);
        await(() -> a.videoView.getCurrentPosition() > 1000);
        first.pause().stop().destroy();
        // The record is read right after destroy, so it has been written by the time teardown
        // returns.
        Model_history saved = DataStore.getHistoryDao(a).find("101");
        assertEquals("15", saved.getPlayIndex());
        assertTrue(saved.getPlayPos() > 1000);
        assertEquals("http", saved.getIspsd());

        History3Activity history = Robolectric.buildActivity(History3Activity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.vod_list);
        clickItem(list, 0);
        assertEquals("星际远航 15", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        Intent next = shadowOf(history).getNextStartedActivity();
        // The history row's intent reopens the detail screen at the saved position. It selects
        // page 1, whose grid starts at 11, and plays vod-101-15 again.
        BaseVideoViewActivity b = Robolectric.buildActivity(BaseVideoViewActivity.class, next).setup().get();
        await(() -> b.dataProvider != null);
        assertEquals(saved.getPlayPos(), b.dataSource.getStartPos());
        await(() -> b.videoView.getCurrentPosition() >= saved.getPlayPos());
        assertEquals(1, b.episodeMenuAdapter.getSelectedPosition());
        assertEquals("11", title(b.episodeAdapter, 0));
        assertEquals(stream("vod-101-15"), b.dataSource.getData());
    }

    @Test
    public void pausesOnLeavingReplaysOnReturnAndAnUnparsedDetailShowsCode2000() throws Exception {
        // MediaPlayer is used here so STATE_STARTED and STATE_PAUSED can be observed. Pausing the
        // activity pauses the video, and resuming it starts the video again.
        playWithMediaPlayer("vod-102-1");
        ActivityController<BaseVideoViewActivity> controller = open(BaseVideoViewActivity.class, "102", "山河故事");
        BaseVideoViewActivity a = controller.get();
        await(() -> a.videoView.getState() == BaseVideoView.STATE_STARTED);
        controller.pause();
        assertEquals(BaseVideoView.STATE_PAUSED, a.videoView.getState());
        controller.resume();
        await(() -> a.videoView.getState() == BaseVideoView.STATE_STARTED);

        // Sid 999, whose detail the test name calls unparsed, ends in the toast "Code:2000".
        open(BaseVideoViewActivity.class, "999", "没有这部");
        await(() -> "Code:2000".equals(ShadowToast.getTextOfLatestToast()));
    }
}
