/*
 * Robolectric tests of what MyApplication's start-up leaves behind and of StartupManager's
 * ordering. Because start-up tasks run on background executors and post back to the main thread,
 * most tests poll with waitFor, which drains the main looper and sleeps in turns. The tests cover
 * the key digests and logger tag, Glide fetching images through OkHttp from a local HttpServer,
 * PlayRecordManager storing and resetting positions in the history table, and a TV core restart
 * setting inited. The last test checks that a task waits for its dependency and that start() waits
 * for the blocking one.
 */
package app.bootstrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.FutureTarget;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.ev.player.model.Model_history;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.dns.AppConfig;
import constant.AppConstants;
import db.DataStore;
import helper.HashUtil;
import logging.Logger;
import startup.StartTask;
import startup.StartupManager;

/** The start-up tasks MyApplication.onCreate runs, and what they set up. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Robolectric creates the application and runs its onCreate before each test, so tasks started
     * there may still be running when a test begins.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of at least 10 ms give about five seconds before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idle runs the tasks already posted to the main thread, which Robolectric's paused
            // looper does not run on its own.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startupDigestsTheKeysAndStartsTheLogger() throws Exception {
        waitFor(() -> AppConstants.deviceKeyDigest != null && PlayRecordManager.getConfig() != null);
        // The expected value is the 16 characters of the MAC's digest from index 8 up to 24. Both
        // the device key digest and macKey must equal it.
        String macDigest = HashUtil.digest(AppConfig.DeviceInfo.mac).substring(8, 24);
        assertEquals(macDigest, AppConstants.deviceKeyDigest);
        assertEquals(macDigest, AppConfig.macKey);
        assertEquals(HashUtil.digest(AppConstants.baseKey).substring(8, 24), AppConstants.baseKeyDigest);
        // The session id is expected to be the CPU key itself, not a digest of it.
        assertEquals(AppConfig.SessionInfo.cpuKey, AppConfig.SessionInfo.sessionId);
        Logger.log("logger ready");
        // Logger's tag is the package name, so ShadowLog's captured entries under that tag must
        // include the message.
        assertTrue(ShadowLog.getLogsForTag(app.getPackageName()).stream().anyMatch(l -> l.msg.equals("logger ready")));
    }

    @Test
    public void imagesLoadThroughOkHttp() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        List<String> agents = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the OS choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", ex -> {
            // The User-Agent is recorded so the test can prove OkHttp made the request, since
            // OkHttp's default agent starts with "okhttp/".
            agents.add(ex.getRequestHeaders().getFirst("User-Agent"));
            ex.sendResponseHeaders(200, image.length);
            ex.getResponseBody().write(image);
            ex.close();
        });
        server.start();
        try {
            GlideUrl url = new GlideUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
            // This waits until the app's Glide setup has put OkHttpModelLoader first among the
            // loaders for GlideUrl.
            waitFor(() -> Glide.get(app).getRegistry().getModelLoaders(url).get(0) instanceof OkHttpModelLoader);
            // downloadOnly saves the raw bytes to a cache file, so the five test bytes need not
            // form a valid image.
            FutureTarget<File> file = Glide.with(app).downloadOnly().load(url).submit();
            waitFor(file::isDone);
            assertArrayEquals(image, Files.readAllBytes(file.get().toPath()));
            // The agent itself is the failure message, so a mismatch shows what was actually sent.
            assertTrue(agents.get(0), agents.get(0).startsWith("okhttp/"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playRecordSavesResetsAndReadsPositions() throws Exception {
        waitFor(() -> PlayRecordManager.getConfig() != null);
        // Again for this test's application: the static config may hold an earlier test's.
        new PlayerInitializer(app).initPlayer();
        DataSource source = new DataSource();
        source.setSid("42");
        source.setJson("{\"sid\":\"42\"}");
        source.setPlayingPos("3");
        source.setPlayType("http");

        assertEquals(1500, PlayRecordManager.record(source, 1500));
        // The second record for sid "42" overwrites the first rather than adding a row, so find
        // returns 2500.
        assertEquals(2500, PlayRecordManager.record(source, 2500));
        Model_history saved = DataStore.getHistoryDao(app).find("42");
        assertEquals(2500, saved.getPlayPos());
        assertEquals("3", saved.getPlayIndex());
        assertEquals("http", saved.getIspsd());
        assertEquals("{\"sid\":\"42\"}", saved.getJson());

        // reset returns 0 and writes 0 to the stored row, as the next line checks.
        assertEquals(0, PlayRecordManager.reset(source));
        assertEquals(0, DataStore.getHistoryDao(app).find("42").getPlayPos());
        source.setStartPos(700);
        // With a start position set on the source, getRecord returns it (700) rather than the
        // stored 0.
        assertEquals(700, PlayRecordManager.getRecord(source));
    }

    @Test
    public void tvCoreRestartReportsTheEngineInited() throws Exception {
        app.getTvCore();
        app.restartTvCore();
        // restartTvCore finishes in the background, so the test polls the static inited flag and
        // then checks the reply JSON stored in bsResult.
        waitFor(() -> MyApplication.inited);
        assertEquals("{\"tvcore\":0}", MyApplication.bsResult);
    }

    /** A task that notes when it ran. */
    private static class Step extends StartTask {
        final List<String> log;
        final List<Class<? extends StartTask>> needs;
        final boolean blocking;

        Step(List<String> log, boolean blocking, Class<? extends StartTask> need) {
            this.log = log;
            this.blocking = blocking;
            // A missing need gives null dependencies rather than an empty list, which exercises
            // StartupManager's null branch.
            this.needs = need == null ? null : Collections.singletonList(need);
        }

        @Override
        public List<Class<? extends StartTask>> dependencies() {
            return needs;
        }

        @Override
        public boolean isBlocking() {
            return blocking;
        }

        @Override
        public void execute() {
            // The simple class name is logged, so entries read "Slow" and "Last".
            log.add(getClass().getSimpleName());
        }
    }

    private static class Slow extends Step {
        Slow(List<String> log) {
            super(log, false, null);
        }

        @Override
        public void execute() {
            try {
                // The 100 ms sleep keeps Slow running well after start() has dispatched it, so
                // "Last" could only come first if the dependency were ignored.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            super.execute();
        }
    }

    private static class Last extends Step {
        Last(List<String> log) {
            // Last is blocking and needs Slow, while Slow is not blocking; start() therefore
            // returns only after Last, and so also Slow, has run.
            super(log, true, Slow.class);
        }
    }

    @Test
    public void startupRunsDependenciesFirstAndAwaitsBlockingTasks() {
        // The list is synchronized because the tasks append to it from executor threads.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        StartupManager.get().with(app).setEnabled(true).setTimeout(5000)
                .add(new Last(log)).add(new Slow(log)).build().start();
        // No waitFor is needed here: start() blocked until Last counted the latch down, so both
        // entries are already logged.
        assertEquals(Arrays.asList("Slow", "Last"), log);
    }
}
