package com.calvemex.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.dns.AppConfig;
import server.LocalServer;
import ui.KeyPress;

/** What the DynaApi and Star home tests share: the local server, the looper, keys, cards, the update and the launcher. */
abstract class HomeTestBase<A extends Activity> {
    protected LocalServer server;
    protected Application app;
    protected A home;

    @Before
    public void setUp() throws Exception {
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        IndexActivity.loadSettings(app);
        // What the launcher leaves after a passed licence check: the TV engine made, not yet started.
        MyApplication.inited = MyApplication.restarting = false;
        MyApplication.getInstance().getTvCore();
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

    /** Opens the home with the server's guide file at guidePath as the launcher does. */
    protected void open(Class<A> type, String guidePath) throws Exception {
        String guide = new String(new URL("http://127.0.0.1:" + server.port() + guidePath).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        home = Robolectric.buildActivity(type, new Intent().putExtra("list_guide", guide)).setup().get();
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (bounded, real time: Thread.sleep only moves the test clock) for the server's answer. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000L);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A key press as the window delivers it, then the screen's work on the main looper; whether the screen took it. */
    protected boolean key(int code) {
        boolean handled = KeyPress.press(home, code);
        idle(10);
        return handled;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The grid's card as the window laid it out, scrolled to as the D-pad would (RecyclerView children; titles are not cards). */
    protected View card(int id, int position) {
        RecyclerView list = home.findViewById(id);
        list.scrollToPosition(position);
        idle(10);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the home as an older version that may install: it downloads the newer one and starts its installer. */
    protected void openOlderAndAssertTheInstall() throws Exception {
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

    protected abstract void open() throws Exception;

    /** From a focused card, BACK returns the page to the top and the tabs; a second BACK shows the exit popup, which Cancel closes. */
    protected void assertBackToTopThenExitPopup(View card, View tabs) {
        card.requestFocus();
        assertFalse(AppConfig.panelFocused);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(AppConfig.panelFocused);
        assertTrue(tabs.hasFocus());
        assertNull(shadowOf(app).getLatestPopupWindow());
        key(KeyEvent.KEYCODE_BACK);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    /** The launcher shows Code:113, then opens this home with the guide when homeType names it. */
    protected void assertLauncherOpens(String homeType, Class<A> type) throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView code = index.findViewById(R.id.tv_index_code);
        await(() -> code.getText().length() > 0);
        assertEquals("Code:113", code.getText().toString());
        AppConfig.homeType = homeType;
        index.handler.sendEmptyMessage(6);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = started[0] != null ? started[0] : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("list_guide").contains("\"data\""));
    }
}
