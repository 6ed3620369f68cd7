/*
 * Robolectric tests run the V10 home directly against a local server, with no base class. setUp
 * starts the server, loads the settings, reads the guide the home is opened with and resets the
 * static flags, so each test starts as a fresh process would. The helpers find each
 * ContentFragment by its pager position, count its rows through rowAdapter and lay cards out by
 * scrolling the page's grid. Key presses go through the window's view root so focus moves as on a
 * device. await advances both real time, for the server's answers, and the main looper's clock.
 * Started screens are read from the application's queue, which started() consumes.
 */
package com.calvemex.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;

import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.History3Activity;
import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.activity.SearchActivity;
import com.calvemex.android.activity.SettingActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.Main_model;
import com.calvemex.android.newhome.fragment.ContentFragment;
import com.calvemex.android.newhome.model.FirstTitleBean;
import com.calvemex.android.newhome.widget.ImgConstraintLayout;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.calvemex.android.service.ConfigService;
import com.ev.player.model.VodProgram;
import com.jalderen.PlayBackActivity;
import com.live.palyer.MyPlayerActivity;
import com.live.palyer.model.Model_LiveProgram;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import app.update.PrefsUtil;
import util.CacheStore;
import util.LiveCacheStore;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import presenter.LookbackWideCardPresenter;
import presenter.VodBannerPresenter;
import presenter.VodCardPresenter;
import presenter.VodCompactPresenter;
import presenter.VodLandscapePresenter;
import presenter.VodPosterPresenter;
import server.LocalServer;

/** The V10 home against the local server, opened with the server's title list as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeV10ActivityTest {
    /**
     * Started per test and stopped in tearDown; tests build local URLs from its port().
     */
    private LocalServer server;
    /**
     * The guide JSON as the server serves it, passed as "list_guide" and compared with what the
     * launcher sends.
     */
    private String guide;
    /**
     * Kept so a test can drive the home's lifecycle after open().
     */
    private ActivityController<NewHomeV10Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Port "0" goes to the server through the property, and the actual port is read back with
        // server.port() wherever a test needs it.
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        // The settings are loaded before the guide is fetched from AppConfig.homeBaseUrl.
        IndexActivity.loadSettings(RuntimeEnvironment.getApplication());
        // The whole response body is read as UTF-8 into one string.
        guide = new String(new URL(AppConfig.homeBaseUrl + "guide.json").openStream().readAllBytes(), StandardCharsets.UTF_8);
        // A fresh process: nothing loaded yet.
        Main_model.Second_Info.clear();
        AppConfig.liveListFetched = false;
        MyApplication.searchKeyword = null;
        MyApplication.inited = MyApplication.restarting = MyApplication.playing = MyApplication.ready = false;
        // The TV engine exists (the launcher's step after a passed licence check) but is not started.
        MyApplication.getInstance().getTvCore();
        // Clears the services started so far, so the first test's getNextStartedService sees only
        // those the home starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, waiting for the server's answers. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 750 rounds of 20 ms sleep plus 100 ms of looper time: about 15 s real time and 75
        // s looper time before "timed out".
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private NewHomeV10Activity open() throws Exception {
        controller = Robolectric.buildActivity(NewHomeV10Activity.class,
                new Intent().putExtra("list_guide", guide)).setup().windowFocusChanged(true);
        NewHomeV10Activity home = controller.get();
        // Position 2 is the recommend page, shown first, so its rows appear first.
        await(() -> rows(home, 2) > 0);
        return home;
    }

    private static ContentFragment page(NewHomeV10Activity home, int position) {
        // Every fragment is cast to ContentFragment; null is returned when no page for that
        // position exists yet.
        return (ContentFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> ((ContentFragment) f).position == position).findFirst().orElse(null);
    }

    private static int rows(NewHomeV10Activity home, int position) {
        ContentFragment page = page(home, position);
        // Zero stands for both a page not created and one not yet loaded.
        return page == null || page.rowAdapter == null ? 0 : page.rowAdapter.size();
    }

    private static ListRow row(NewHomeV10Activity home, int position, int row) {
        return (ListRow) page(home, position).rowAdapter.get(row);
    }

    /** The card view of a page's row and item, as the window laid it out once the page scrolled to the row. */
    private static View card(NewHomeV10Activity home, int position, int row, int item) {
        page(home, position).gridView.scrollToPosition(row);
        // Idling after the scroll lets the grid lay out the row before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View rowView = page(home, position).gridView.getLayoutManager().findViewByPosition(row);
        HorizontalGridView cards = rowView.findViewById(R.id.row_content);
        // findViewHolderForAdapterPosition returns null for an item not laid out, so item must be
        // on screen within the row.
        return ((ItemBridgeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(item)).getViewHolder().view;
    }

    private static void key(Activity activity, int code) {
        // Dispatching through the view root runs focus search and the activity's key handling as
        // real input would; both DOWN and UP are sent.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Consumes the Intent; a second call moves on to the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent awaitStarted() throws InterruptedException {
        // peek leaves the Intent queued while waiting, so started() can still return it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    private static void clickTitle(NewHomeV10Activity home, int position) {
        ((ItemBridgeAdapter.ViewHolder) home.mTvTab.findViewHolderForAdapterPosition(position)).getViewHolder()
                .view.findViewById(R.id.tv_main_title).performClick();
    }

    private static String header(NewHomeV10Activity home, int position, int row) {
        // The row's header name, as the page's adapter holds it.
        return row(home, position, row).getHeaderItem().getName();
    }

    /** Whether the background cross-faded to is a fetched page picture rather than a built-in one. */
    private static boolean pageBackground(NewHomeV10Activity home) {
        // Layer 1 of the TransitionDrawable is the picture being faded to.
        Drawable shown = ((TransitionDrawable) home.backgroundView.getDrawable()).getDrawable(1);
        // A bitmap with no creating resource id is one decoded from fetched bytes, not a built-in
        // picture.
        return shown instanceof BitmapDrawable && shadowOf(shown).getCreatedFromResId() <= 0;
    }

    private static List<String> titles(NewHomeV10Activity home) {
        List<String> names = new ArrayList<>();
        for (Object title : home.titleAdapter.unmodifiableList()) {
            // Titles come from the title row's adapter in display order.
            names.add(((FirstTitleBean.DataBean) title).getName());
        }
        return names;
    }

    @Test
    public void opensWithFixedAndServerTitles_recommendSelectedAndLoaded() throws Exception {
        NewHomeV10Activity home = open();
        // The first two titles come before the server's titles, and recommend comes third.
        assertEquals("[回看, 直播, 推荐, 电影, 电视剧, 综艺, 动漫, 少儿, 专题]", titles(home).toString());
        assertEquals(2, home.currentPage);
        assertEquals(2, home.contentPager.getCurrentItem());
        assertEquals(6, rows(home, 2)); // five rows and the footer
        // The next page is not loaded until it is shown.
        assertEquals(0, rows(home, 3));
        Intent config = shadowOf(home).getNextStartedService();
        assertEquals(ConfigService.class.getName(), config.getComponent().getClassName());
        // Opening the home starts ConfigService with this "key" extra.
        assertEquals("当前值：123", config.getStringExtra("key"));
    }

    @Test
    public void movingAlongTheTitlesLoadsEachPageOnceWhenShown() throws Exception {
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, home.contentPager.getCurrentItem());
        // Showing page 3 loads its two rows without loading page 4.
        await(() -> rows(home, 3) == 2);
        assertEquals(0, rows(home, 4));
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        // After going away and back, three seconds of looper time pass with no second load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, home.contentPager.getCurrentItem());
        assertEquals(2, rows(home, 3));
        // Recommend keeps its six rows as well.
        assertEquals(6, rows(home, 2));
    }

    @Test
    public void recommendRows_vodCardOpensDetail_landscapeCardOpensSecondLevel() throws Exception {
        NewHomeV10Activity home = open();
        Class<?>[] cards = {VodBannerPresenter.class, VodPosterPresenter.class, VodLandscapePresenter.class,
                VodCardPresenter.class, VodCompactPresenter.class};
        for (int i = 0; i < cards.length; i++) {
            // The presenter asked for a null item stands for the row's card style; rows 0 to 4
            // must use these five in order.
            assertEquals(cards[i], ((ArrayObjectAdapter) row(home, 2, i).getAdapter()).getPresenter(null).getClass());
        }
        card(home, 2, 1, 2).performClick();
        Intent detail = started();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
        // A card opens the detail with isAuto "0".
        assertEquals("0", detail.getStringExtra("isAuto"));

        card(home, 2, 2, 0).performClick();
        // awaitStarted is used because the second level starts only after its classes are fetched.
        Intent second = awaitStarted();
        assertEquals(NewSecondStarActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(6, second.getIntExtra("classId", 0));
        assertEquals("专题", second.getStringExtra("secondLevName"));
        // The fetch stores class 6's sub-categories in Main_model.Second_Info.
        assertTrue(Main_model.Second_Info.get(6).contains("科幻"));
    }

    @Test
    public void playbackPage_hotAndCategoryRows_cardOpensTheCatchUpListing() throws Exception {
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        // Two LEFTs from recommend reach the playback page at position 0.
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        await(() -> rows(home, 0) > 0);
        assertEquals(home.getString(R.string.home_lbhot_channel), header(home, 0, 0));
        assertEquals(LookbackWideCardPresenter.class, ((ArrayObjectAdapter) row(home, 0, 0).getAdapter()).getPresenter(null).getClass());
        // The category row sits three from the end of the page's rows.
        assertEquals(home.getString(R.string.str_classify), header(home, 0, rows(home, 0) - 3));
        card(home, 0, 0, 1).performClick();
        Intent listing = started();
        assertEquals(PlayBackActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("新闻", listing.getStringExtra("className"));
        // The catch-up listing gets the class and channel names of the clicked card.
        assertEquals("新闻2", listing.getStringExtra("channelName"));
    }

    @Test
    public void livePage_recentFavouriteAndCategoryRows_cardPlaysTheChannel() throws Exception {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "history_data",
                "[{\"id\":\"102\",\"dname\":\"CCTV-2 财经\",\"classifyId\":1}]");
        // One favourite channel is stored in LiveCacheStore before open.
        new LiveCacheStore(RuntimeEnvironment.getApplication()).add(new Model_LiveProgram(2, "湖南卫视", "live",
                "http://127.0.0.1/live/stream/hunan", new ArrayList<>(), "", "1", "", "HD", "201", 0, "", 0, 0, 3));
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        await(() -> rows(home, 1) > 0);
        assertEquals(home.getString(R.string.my_txt2), header(home, 1, 0));
        assertEquals(home.getString(R.string.home_fav_channel), header(home, 1, 1));
        assertEquals(home.getString(R.string.str_classify), header(home, 1, 2));
        // Recent, favourite, category, a second category row and the footer make five.
        assertEquals(5, rows(home, 1)); // and a second category row, the footer
        Model_LiveProgram cctv1 = MyApplication.getInstance().livePrograms.get(0);
        assertEquals(1, cctv1.getTimeshift());
        // The channel's stream URL points at the local server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/live/stream/cctv1", cctv1.getUrl());
        // The first click starts the TV engine; once it is up, a click plays the channel.
        card(home, 1, 1, 0).performClick();
        await(() -> MyApplication.inited);
        card(home, 1, 1, 0).performClick();
        Intent play = started();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("classify", -1));
        // The favourite card plays classify 2, channel index 3.
        assertEquals(3, play.getIntExtra("channelIndex", -1));
        // Back from the player the page is rebuilt from the stores: same rows, favourites kept.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, rows(home, 1));
        // The favourites store still holds its one channel.
        assertEquals(1, new LiveCacheStore(home).getAll().size());
    }

    @Test
    public void livePage_aChannelWithNoStreamIsLeftOut_theOthersAreListed() throws Exception {
        // Cached channel list: channel 1 has an empty stream list, channels 2 and 3 have one
        // stream each.
        CacheStore.put("cache_lives_10", "{\"code\":0,\"data\":[{\"classify\":\"A\",\"list\":[{\"id\":\"1\",\"url\":\"[]\"},"
                + "{\"id\":\"2\",\"url\":\"[{\\\"l\\\":\\\"http://x\\\"}]\"}]},{\"classify\":\"B\",\"list\":[{\"id\":\"3\",\"url\":\"[{\\\"l\\\":\\\"http://y\\\"}]\"}]}]}");
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        await(() -> rows(home, 1) > 0);
        // With no recent or favourite channels, the category row comes first.
        assertEquals(home.getString(R.string.str_classify), header(home, 1, 0));
        // Only channels 2 and 3 end up in searchHistory.
        assertEquals("[2, 3]", MyApplication.getInstance().searchHistory.toString());
    }

    @Test
    public void titleClicks_playbackLiveAndSecondLevel_failedLoadHidesTheBar() throws Exception {
        NewHomeV10Activity home = open();
        clickTitle(home, 0);
        // The first title opens the catch-up listing directly.
        assertEquals(PlayBackActivity.class.getName(), started().getComponent().getClassName());
        PrefsUtil.put(home, "channel_classifyid", "2");
        // These stored preferences pick the channel the live title plays.
        PrefsUtil.put(home, "channel_index", "1");
        clickTitle(home, 1); // starts the TV engine; the live page loads the channels
        // The first live click starts the engine; the second, once it is ready, plays.
        await(() -> MyApplication.inited && MyApplication.ready);
        clickTitle(home, 1);
        Intent play = started();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("classify", -1));
        assertEquals(1, play.getIntExtra("channelIndex", -1));

        clickTitle(home, 8);
        // The progress bar shows while the second level is fetched.
        assertEquals(View.VISIBLE, home.pb.getVisibility());
        Intent second = awaitStarted();
        assertEquals(NewSecondStarActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("专题", second.getStringExtra("levName"));
        // Once the next screen has started, the bar is hidden again.
        assertEquals(View.GONE, home.pb.getVisibility());

        // Clearing the cached class forces a new fetch through the broken URLs set next.
        Main_model.Second_Info.clear();
        AppConfig.baseUrl = AppConfig.oldBaseUrl = "http://127.0.0.1:" + server.port() + "/v10/none/";
        clickTitle(home, 8);
        await(() -> home.pb.getVisibility() == View.GONE);
        // The failed fetch hides the bar and toasts this code.
        assertEquals("Code:100001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondLevelPage_subCategoriesTheirProgrammes_programmeOpensDetail() throws Exception {
        NewHomeV10Activity home = open();
        clickTitle(home, 8);
        // The second-level screen is built from the Intent the home started.
        NewSecondStarActivity second = Robolectric.buildActivity(NewSecondStarActivity.class, awaitStarted()).setup().get();
        assertEquals("专题", ((TextView) second.findViewById(R.id.tv_second_title)).getText().toString());
        // Two sub-categories; the first one's programmes load first.
        assertEquals(2, second.leftList.getCount());
        await(() -> second.rightList.getCount() == 2);
        assertEquals("星际远航", second.rightList.getAdapter().getItem(0));
        // Clicking sub-category 1 loads its single programme.
        second.leftList.performItemClick(null, 1, 1);
        await(() -> second.rightList.getCount() == 1);
        assertEquals("山河故事", second.rightList.getAdapter().getItem(0));
        second.rightList.performItemClick(null, 0, 0);
        Intent detail = started();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        // A programme opens its detail with sid 102.
        assertEquals("102", ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
    }

    @Test
    public void topButtonsOpenHistoryFavouritesAndSettings() throws Exception {
        NewHomeV10Activity home = open();
        home.searchLayout.performClick();
        // searchLayout opens the history screen.
        assertEquals(History3Activity.class.getName(), started().getComponent().getClassName());
        home.collectLayout.performClick();
        assertEquals(CollectActivity.class.getName(), started().getComponent().getClassName());
        home.settingLayout.performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void focusCrossFadesToThePageBackground() throws Exception {
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        // another title: the built-in background (after any fetch started by the first focus)
        await(() -> home.backgroundView.getDrawable() instanceof TransitionDrawable && !pageBackground(home));
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        await(() -> pageBackground(home)); // recommend: its page's background
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> !pageBackground(home));
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN from the recommend title moves focus into one of its cards.
        assertTrue(home.getWindow().getDecorView().findFocus() instanceof ImgConstraintLayout);
        await(() -> pageBackground(home)); // a card of recommend
    }

    @Test
    public void movingDownOffTheFirstRowHidesTheTitleBar_upShowsIt() throws Exception {
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // The second DOWN leaves the first row, which hides the title row and the top buttons.
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, home.getContentGroup().getVisibility());
        assertEquals(View.GONE, home.searchLayout.getVisibility());
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        // Moving along the row records the focused card's programme in AppConfig.selectedVodId.
        assertEquals("p101", AppConfig.selectedVodId); // the first card of the second row is its own
        key(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, home.getContentGroup().getVisibility());
        assertEquals(View.VISIBLE, home.searchLayout.getVisibility());
    }

    @Test
    public void menuOpensTheBrowser_backGoesToRecommendThenTheExitDialog() throws Exception {
        NewHomeV10Activity home = open();
        key(home, KeyEvent.KEYCODE_MENU);
        Intent menu = started();
        assertEquals(Intent.ACTION_VIEW, menu.getAction());
        // MENU opens AppConfig.menuUrl in a viewer via ACTION_VIEW.
        assertEquals(AppConfig.menuUrl, menu.getDataString());

        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(home, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // BACK on another page returns to recommend rather than opening the exit popup.
        assertEquals(2, home.contentPager.getCurrentItem());
        key(home, KeyEvent.KEYCODE_BACK);
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // BACK on recommend shows the exit popup.
        assertTrue(exit.isShowing());
        ImageView qr = exit.getContentView().findViewById(R.id.exit_qrcode);
        // The popup's QR image is filled in asynchronously.
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        exit.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel closes the popup and leaves the home running.
        assertFalse(home.isFinishing());
        key(home, KeyEvent.KEYCODE_BACK);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_exit).performClick();
        // Exit finishes the home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void olderInstalledLauncherIsDownloadedAndInstalled() throws Exception {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.android.evlauncher.v10";
        // The launcher installed with version 1, so the home sees it as older than the server's.
        launcher.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
        // Without install permission the home could not start the installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // FileProvider keeps the roots of the first test's data folder in a static cache; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        NewHomeV10Activity home = open();
        Intent install = awaitStarted();
        // The installer Intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                home.getString(R.string.app_name) + "_launchers.apk");
        // The downloaded APK lands in the app's Downloads folder under the app name plus
        // "_launchers.apk".
        assertTrue(apk.length() > 0);
    }

    @Test
    public void launchWithAKeywordOpensTheSearchOnceTheHomeIsShown() throws Exception {
        Intent home = launcherOpensHome(new Intent().putExtra("keyword", "星际"));
        // The launcher passes the keyword on to the home, which opens the search once it is shown.
        Robolectric.buildActivity(NewHomeV10Activity.class, home).setup();
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("星际", search.getStringExtra("keyword"));
    }

    @Test
    public void launcherOpensTheHomeWithTheGuideOnMessage6() throws Exception {
        Intent home = launcherOpensHome(new Intent());
        assertEquals(NewHomeV10Activity.class.getName(), home.getComponent().getClassName());
        // The home is given the same guide text the server serves.
        assertEquals(guide, home.getStringExtra("list_guide"));
    }

    /** Starts the launcher, lets its licence check refuse, then sends the pass message as the check would. */
    private Intent launcherOpensHome(Intent launch) throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        TextView code = index.findViewById(R.id.tv_index_code);
        await(() -> code.getText().length() > 0);
        // The launcher shows Code:113 and starts nothing when the check refuses.
        assertEquals("Code:113", code.getText().toString());
        assertTrue(started() == null);
        // Message 6 to the launcher's handler opens the home.
        index.handler.sendEmptyMessage(6);
        return awaitStarted();
    }
}
