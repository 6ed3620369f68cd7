package com.calvemex.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.activity.SearchActivity;
import com.calvemex.android.activity.SettingActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.Main_model;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.live.palyer.MyPlayerActivity;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.yby.v10.chaoneng.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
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
import app.update.PrefsUtil;
import db.DataStore;
import server.LocalServer;

/** The Star home against the local server, opened with the guide as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeStarActivityTest {
    private LocalServer server;
    private Application app;
    private NewHomeStarActivity home;
    private HorizontalGridView tabs;

    @Before
    public void setUp() throws Exception {
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        IndexActivity.loadSettings(app);
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // The update check at start offers a newer version: only the update test is older, so only it downloads.
        AppConfig.DeviceInfo.versionCode = String.valueOf(Integer.MAX_VALUE);
        // A TV has no touch mode: the tab row keeps its selection.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home with the server's guide (recommend 8888 first, ids 47 and "4K" among them). */
    private void open() throws Exception {
        String guide = new String(new URL("http://127.0.0.1:" + server.port() + "/hometab/guide.json").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        home = Robolectric.buildActivity(NewHomeStarActivity.class, new Intent().putExtra("list_guide", guide)).setup().get();
        tabs = home.findViewById(R.id.type_list);
        idle(400);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (bounded, real time: Thread.sleep only moves the test clock) for the server's answer. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000L);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean key(int code) {
        boolean handled = home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(10);
        return handled;
    }

    /** Moves the tab row's selection to position, as the D-pad does on the row. */
    private void selectTab(int position) {
        tabs.requestFocus();
        tabs.setSelectedPosition(position);
        idle(600);
    }

    /** Clicks the tab at position (its title takes the click). */
    private void clickTab(int position) {
        tab(position).performClick();
        idle(10);
    }

    private TextView tab(int position) {
        return tabs.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_main_title);
    }

    /** The next screen started (the live player is started from a worker thread: the home's own record). */
    private Intent nextStarted() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private View card(int id, int position) {
        RecyclerView list = home.findViewById(id);
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private void assertDetail(String sid) {
        Intent detail = nextStarted();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sid, ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
    }

    @Test
    public void openShowsRenamedTabsTheFourthSelectedAndTheClock() throws Exception {
        open();
        assertEquals(9, tabs.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.home_lable_live), tab(0).getText().toString());
        assertEquals(app.getString(R.string.home_lable_history), tab(1).getText().toString());
        assertEquals(app.getString(R.string.home_lable_collect), tab(2).getText().toString());
        assertEquals("推荐", tab(3).getText().toString());
        assertEquals(app.getString(R.string.search_online_etdh), tab(6).getText().toString());
        assertEquals("4K", tab(7).getText().toString());
        assertEquals(3, tabs.getSelectedPosition());
        TextView time = home.findViewById(R.id.tv_time);
        await(() -> time.getText().length() > 0);
        time.setText("");
        await(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void liveTabShowsTheListAndItsClickPlaysTheFirstChannelOrToastsCode101() throws Exception {
        open();
        selectTab(0);
        RecyclerView live = home.findViewById(R.id.live_list);
        await(() -> live.getAdapter() != null && live.getAdapter().getItemCount() > 1);
        assertTrue(MyApplication.dbUtil.getListCache().contains("{"));
        clickTab(0);
        Intent[] play = new Intent[1];
        await(() -> (play[0] = play[0] != null ? play[0] : nextStarted()) != null);
        assertEquals(MyPlayerActivity.class.getName(), play[0].getComponent().getClassName());
        assertEquals(0, play[0].getIntExtra("channelIndex", -1));
        assertFalse(MyApplication.getInstance().livePrograms.isEmpty());
        AppConfig.liveListBaseUrl = AppConfig.fallbackLiveListBaseUrl = "http://127.0.0.1:" + server.port() + "/none/";
        selectTab(1);
        selectTab(0);
        await(() -> "Code:101".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyTabOpensItsProgrammesAndClears() throws Exception {
        Model_history row = new Model_history();
        row.setSubcatid("101");
        row.setJson("{\"sid\":\"101\",\"name\":\"p101\"}");
        DataStore.getHistoryDao(app).insert(row);
        open();
        selectTab(1);
        View first = card(R.id.recycler, 0);
        first.performClick();
        assertDetail("101");
        first.requestFocus();
        View clear = home.findViewById(R.id.clear_history);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertTrue(DataStore.getHistoryDao(app).findAll().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty_lay).getVisibility());
    }

    @Test
    public void collectTabOpensTheFavourites() throws Exception {
        DataStore.getCollectDao(app).add(new VodProgram("103", "p103", "", "1", ""));
        open();
        selectTab(2);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
        card(R.id.recycler, 0).performClick();
        assertDetail("103");
    }

    @Test
    public void serverTabShowsItsPageAndTypeOneTabOpensTheSecondLevel() throws Exception {
        Main_model.Second_Info.clear();
        open();
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 12);
        assertFalse("".equals(PrefsUtil.get(app, "8888_en", "")));
        card(R.id.list, 1).performClick();
        assertDetail("102");
        selectTab(8);
        clickTab(8);
        await(() -> Main_model.Second_Info.get(6) != null);
        Intent second = nextStarted();
        assertEquals(NewSecondStarActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(6, second.getIntExtra("classId", -1));
    }

    @Test
    public void keysReturnToTabsNudgeAtEdgesOpenVoiceSearchAndRunSecretCodes() throws Exception {
        open();
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 12);
        card(R.id.list, 8).requestFocus();
        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        card(R.id.list, 0).requestFocus();
        assertTrue(key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(key(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(tabs.hasFocus());
        key(KeyEvent.KEYCODE_7);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        boolean before = AppConfig.httpBackSource;
        for (int code : new int[]{KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1}) {
            key(code);
        }
        assertEquals(!before, AppConfig.httpBackSource);
    }

    @Test
    public void backReturnsAPageToTheTopElseShowsTheExitPopup() throws Exception {
        open();
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 12);
        card(R.id.list, 3).requestFocus();
        assertFalse(AppConfig.panelFocused);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(AppConfig.panelFocused);
        assertTrue(tabs.hasFocus());
        assertNull(shadowOf(app).getLatestPopupWindow());
        key(KeyEvent.KEYCODE_BACK);
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void buttonsOpenSearchFavouritesAndSettings() throws Exception {
        open();
        home.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ll_collect).performClick();
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pendingProgrammeOpensItsDetail() throws Exception {
        MyApplication.deviceId = "62";
        MyApplication.regionCode = "102";
        open();
        await(() -> MyApplication.deviceId == null);
        assertDetail("102");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        AppConfig.DeviceInfo.versionCode = "1";
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // FileProvider keeps the roots of the first test's data folder in a static cache; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        open();
        Intent[] install = new Intent[1];
        await(() -> (install[0] = install[0] != null ? install[0] : nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void launcherOpensThisHomeWhenHomeType2NamesIt() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView code = index.findViewById(R.id.tv_index_code);
        await(() -> code.getText().length() > 0);
        assertEquals("Code:113", code.getText().toString());
        AppConfig.homeType = "star";
        index.handler.sendEmptyMessage(6);
        Intent[] home = new Intent[1];
        await(() -> (home[0] = home[0] != null ? home[0] : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(NewHomeStarActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(home[0].getStringExtra("list_guide").contains("\"data\""));
    }
}
