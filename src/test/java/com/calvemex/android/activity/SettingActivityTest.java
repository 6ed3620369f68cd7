/*
 * Robolectric tests for the settings screen: the kernel and speed choices, clearing the cache, the
 * update dialog, the info screens, the host keys and the update broadcast. setUp starts a local
 * server and then opens the screen, so its speed-plan request has something to answer it. Each
 * test clicks views and then inspects prefs, stores, toasts, dialogs and started intents. Results
 * that come back on other threads are checked through await, which alternates real sleeps with
 * main-looper time. tearDown stops whichever server is current and restores the device version,
 * which the update test changes.
 */
package com.calvemex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.broadcast.MsgBroadcastReceiver;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.google.gson.Gson;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.StatusUtil;
import com.live.palyer.model.Model_LiveProgram;
import com.veldavia.http.model.HomeDataBean;
import com.veldavia.http.model.Model_Upgrade;
import com.yby.v10.chaoneng.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dns.AppConfig;
import app.dns.HttpHelper;
import app.dns.RequestParams;
import app.update.PrefsUtil;
import constant.AppConstants;
import db.DataStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.LocalServer;
import util.FileHashUtil;
import util.LiveCacheStore;

/** The settings screen, its update dialog and the update receiver against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The update test replaces this field with a server restarted on other data, and tearDown
     * stops whichever one it holds at the end.
     */
    private LocalServer server;
    private SettingActivity activity;
    /**
     * JUnit creates a new instance for each test, so this holds the version from before the test
     * runs, ready for tearDown to put back.
     */
    private final String version = AppConfig.DeviceInfo.version;

    @Before
    public void setUp() throws Exception {
        // The port property has to be set before start() reads it; 0 is the port value asked for.
        System.setProperty(LocalServer.PORT_PROPERTY, "0");
        server = LocalServer.start();
        // The screen is opened only after the server is up, because the speed test expects the
        // screen's own server request to fill the speed list.
        activity = open();
        // FileProvider keeps its roots in a static cache; each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it needs setAccessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.DeviceInfo.version = version;
    }

    private SettingActivity open() {
        // loadSettings runs before the activity is built, so the screen reads what it sets up; the
        // speed test calls open again to rebuild the screen from the same state.
        IndexActivity.loadSettings(org.robolectric.RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its views and initial
        // requests exist when this returns.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 300 rounds of 50 ms, about 15 s of real time. The condition is checked
        // before each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // The real sleep lets OkHttp threads run; idleFor then moves the looper clock and runs
            // what those threads posted.
            Thread.sleep(50);
            idleFor(50);
        }
        // On timeout this assert fails the test instead of letting it pass on a stale state.
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row, then the list's item at position as the window laid it out. */
    private void choose(int row, RecyclerView list, int position) {
        // The row click shows the list; the idle lets its layout happen before the item is looked
        // up.
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // findViewByPosition returns null for an item that is not laid out, so position must be
        // visible without scrolling.
        list.getLayoutManager().findViewByPosition(position).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void kernelChoiceIsSavedAppliedAndShown() {
        // Before any choice the screen shows the default kernel's name.
        assertEquals("IjkPlayer", text(activity, R.id.tv_vod_player));
        assertEquals(3, activity.kernelList.getAdapter().getItemCount());
        // Position 2 of the three kernels is saved as plan id 2, passed to PlayerConfig, and shown
        // as EXOPlayer.
        choose(R.id.rl_vod_player, activity.kernelList, 2);
        assertEquals(2, PrefsUtil.get(activity, "default_plan_id", 1));
        assertEquals(2, PlayerConfig.getDefaultPlanId());
        assertEquals("EXOPlayer", text(activity, R.id.tv_vod_player));
    }

    @Test
    public void speedPlansLoadFromTheServerAreKeptAndTheChoiceIsShown() throws Exception {
        // The list stays empty until the server's plans arrive, so the count is awaited.
        await(() -> activity.speedList.getAdapter().getItemCount() == 3);
        assertEquals("标准", text(activity, R.id.tv_vod_speed));
        choose(R.id.rl_vod_speed, activity.speedList, 2);
        // The stored value for position 2 is 13, not 2, so the pref holds a value from the plan
        // itself rather than its index.
        assertEquals(13, PrefsUtil.get(activity, "default_plan_speed", -1));
        assertEquals("极速", text(activity, R.id.tv_vod_speed));
        // With the server stopped, the reopened screen can only get its three plans and its shown
        // choice from what was kept.
        server.stop();
        SettingActivity again = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, again.speedList.getAdapter().getItemCount());
        assertEquals("极速", text(again, R.id.tv_vod_speed));
    }

    @Test
    public void clearCacheConfirmEmptiesEveryStoreAndCancelKeepsThem() {
        // Each store below gets exactly one entry, except the list cache, whose length is counted
        // in characters.
        Context ctx = activity.getApplicationContext();
        PrefsUtil.put(ctx, "default_plan_id", 2);
        MyApplication.history.add(new HomeDataBean.ListBean());
        new LiveCacheStore(ctx).add(new Model_LiveProgram(1, "CCTV1", "", "", null, "", "", "", "", "7", 0, "", 0, 0, 0));
        // "[1]" adds 3 to the sum below through length(), not 1.
        MyApplication.dbUtil.saveListCache("[1]");
        DataStore.getCollectDao(ctx).add(new VodProgram("101", "星际远航", "", "1", ""));
        Model_history history = new Model_history();
        history.setSubcatid("101");
        DataStore.getHistoryDao(ctx).insert(history);
        // Cancel runs first and Sure second, because after Sure there would be nothing left for
        // Cancel to keep.
        Runnable[] buttons = {() -> click(R.id.p_eixt_cancel), () -> click(R.id.p_eixt_sure)};
        int[] left = new int[2];
        for (int b = 0; b < 2; b++) {
            activity.findViewById(R.id.rl_clear).performClick();
            assertTrue(activity.clearPopup.isShowing());
            buttons[b].run();
            assertFalse(activity.clearPopup.isShowing());
            // Sums every store's size plus the kernel pref. The pref reads 0 when it is gone, so
            // an empty state sums to 0.
            left[b] = MyApplication.history.size() + new LiveCacheStore(ctx).getAll().size()
                    + MyApplication.dbUtil.getListCache().length() + DataStore.getCollectDao(ctx).findAll(VodProgram.class).size()
                    + DataStore.getHistoryDao(ctx).findAll().size() + (int) PrefsUtil.get(ctx, "default_plan_id", 0);
        }
        // After Cancel: 1 history bean, 1 live programme, 3 cache characters, 1 favourite, 1
        // history row and pref value 2 give 9.
        assertEquals(1 + 1 + 3 + 1 + 1 + 2, left[0]);
        assertEquals(0, left[1]);
        // Moves the looper 1.5 s ahead so any delayed work from the clear, with its toast, has run
        // before the check.
        idleFor(1500);
        assertEquals(activity.getString(R.string.str_clear), ShadowToast.getTextOfLatestToast());
    }

    private void click(int id) {
        // The buttons live in the popup's content view, not in the activity's layout, so they are
        // looked up there.
        activity.clearPopup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void newerVersionOpensTheDialogWhoseDownloadInstallsAndBackTwiceLeaves() throws Exception {
        // Lets the screen go ahead to the installer instead of asking for the install permission.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.findViewById(R.id.rl_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The title and message come from the server's update reply.
        assertEquals("V2.6.10", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString().contains("新增搜索分页"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // For a normal update one Back press, down then up, closes the dialog.
        dialog.dispatchKeyEvent(back);
        dialog.dispatchKeyEvent(up);
        assertFalse(dialog.isShowing());
        // The same update, forced: Back keeps its dialog open and only two presses within 2 s leave.
        Path data = Files.createTempDirectory("update");
        Files.createDirectories(data.resolve("setting"));
        // Changes updateType from 0 to 1. If the stub's spacing does not match the search text,
        // nothing is replaced and the dialog is not forced.
        Files.write(data.resolve("setting/update.json"), Files.readString(Path.of("stubs/server/data/setting/update.json"))
                .replace("\"updateType\": 0", "\"updateType\": 1").getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty(LocalServer.DATA_PROPERTY, data.toString());
        server = LocalServer.start();
        // The property is cleared once the server has started, so later starts in this JVM use the
        // default data again.
        System.clearProperty(LocalServer.DATA_PROPERTY);
        activity.findViewById(R.id.rl_update).performClick();
        // Waits for a dialog other than the first, so the one left over from the first check is
        // not picked up.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        android.app.Dialog forced = ShadowDialog.getLatestDialog();
        // Moves more than 2 s past everything earlier, in both real time and looper time, so the
        // next Back counts as the first of a pair.
        Thread.sleep(2100);
        idleFor(2100);
        forced.dispatchKeyEvent(back);
        forced.dispatchKeyEvent(up);
        // One press on the forced dialog neither closes it nor ends the activity.
        assertTrue(forced.isShowing());
        assertFalse(activity.isFinishing());
        // A second down event within 2 s finishes the activity.
        forced.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
        // Robolectric has not destroyed the finishing activity, so its dialog can still start the
        // download.
        forced.findViewById(R.id.tv_update_download).performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        // getNextStartedActivity takes the intent off the queue, so updateAndGet keeps the first
        // non-null one across polls.
        await(() -> install.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // The downloaded file must match the md5 the server reports for the same check.
        assertEquals(upgrade().getMd5(), FileHashUtil.getMd5(new File(activity.getFilesDir(), "update.apk")));

        // With this version the check ends in the yingjingzuixin toast instead of a dialog.
        AppConfig.DeviceInfo.version = "20991231";
        activity.findViewById(R.id.rl_update).performClick();
        await(() -> activity.getString(R.string.yingjingzuixin).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The update check's reply, as the homes read it. */
    private static Model_Upgrade.Data upgrade() throws Exception {
        // Sends the same form request the app sends, so the test gets the url, md5 and version the
        // server offers.
        Request check = new Request.Builder().url(AppConfig.updateCheckUrl)
                .post(HttpHelper.formBody(RequestParams.buildPackageInfo())).build();
        // Runs synchronously on the test thread, which works because the server answers from its
        // own threads.
        return new Gson().fromJson(new OkHttpClient().newCall(check).execute().body().string(), Model_Upgrade.class).getData();
    }

    @Test
    public void infoRowsOpenTheirScreensAndDigitKeysOpenTheHosts() {
        // The three arrays line up by index: row i opens screens[i], whose text must be texts[i].
        int[] rows = {R.id.rl_vod_about, R.id.rl_contact_us, R.id.rl_dasc};
        int[] texts = {R.string.about_text, R.string.contact_text, R.string.disclaimer_text};
        Class<?>[] screens = {AboutAppActivity.class, ContentUsActivity.class, DisclaimerActivity.class};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The screen is built with the intent the row started, so any extras the row set reach
            // it.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertEquals(activity.getString(texts[i]), text(screen, R.id.tv_info));
        }
        // Keys 1 to 3 open primaryHosts 0 to 2 and keys 4 to 6 open backupHosts 0 to 2; for
        // example key 5 opens backupHosts.get(1).
        for (int key = 1; key <= 6; key++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + key));
            // Two seconds of looper time pass so the key's posted work has run before its intent
            // is read.
            idleFor(2000);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals((key <= 3 ? AppConfig.primaryHosts : AppConfig.backupHosts).get((key - 1) % 3), view.getDataString());
            assertEquals("com.android.chrome", view.getComponent().getPackageName());
        }
        // Without Chrome installed the host key does nothing instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        idleFor(2000);
    }

    @Test
    public void updateBroadcastDownloadsOnceAndAsksForTheInstall() throws Exception {
        // OkDownload has to be set up through its provider before the receiver can download.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Model_Upgrade.Data up = upgrade();
        AtomicReference<String> path = new AtomicReference<>();
        // MsgBroadcastReceiver handles UPDATE; the anonymous receiver below only records the path
        // that the INSTALL broadcast carries.
        activity.registerReceiver(new MsgBroadcastReceiver(activity), new IntentFilter(AppConstants.Actions.UPDATE), Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                path.set(intent.getStringExtra("install_path"));
            }
        }, new IntentFilter(AppConstants.Actions.INSTALL), Context.RECEIVER_NOT_EXPORTED);
        // The version goes in as a string, built through + "".
        Intent update = new Intent(AppConstants.Actions.UPDATE).putExtra("url", up.getUrl())
                .putExtra("version", up.getVersionCode() + "").putExtra("pkgname", activity.getPackageName())
                .putExtra("md5", up.getMd5()).putExtra("type", up.getType()).putExtra("msg", up.getContent());
        // A package whose md5 differs from the one sent is not installed, and is deleted.
        File apk = new File(activity.getFilesDir(), activity.getPackageName() + "_20261001.apk");
        // The task is built but never enqueued: it only describes the same url, folder and file
        // name, so StatusUtil can ask whether that download is still pending or running.
        DownloadTask task = new DownloadTask.Builder(up.getUrl(), activity.getFilesDir()).setFilename(apk.getName()).build();
        // A copy of the update intent with an md5 that cannot match the file.
        activity.sendBroadcast(new Intent(update).putExtra("md5", "00000000000000000000000000000000"));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the download to end, then idles again so the md5 check and the delete that
        // follow it have run.
        await(() -> !StatusUtil.isSameTaskPendingOrRunning(task));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(path.get());
        assertFalse(apk.exists());
        activity.sendBroadcast(update);
        await(() -> path.get() != null);
        // The right md5 leads to an install request for exactly the expected file.
        assertEquals(apk, new File(path.get()));
        assertEquals(up.getMd5(), FileHashUtil.getMd5(apk));
        // With the server down, a new install request can only come from the file already on disk,
        // so the package is downloaded once.
        server.stop();
        path.set(null);
        activity.sendBroadcast(update);
        await(() -> path.get() != null);
        assertNotNull(path.get());
    }
}
