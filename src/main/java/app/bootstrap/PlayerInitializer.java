package app.bootstrap;

import android.app.Application;

import com.ev.player.model.Model_history;
import com.kk.taurus.exoplayer.ExoMediaPlayer;
import com.kk.taurus.ijkplayer.IjkPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.tencent.bugly.crashreport.CrashReport;

import http.HttpHandler;
import http.HttpServer;

import ja.w_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import logging.Logger;

import startup.StartTask;

import storage.DataStore;
import storage.HistoryDao;

import threads.ExecutorManager;

import util.LogStrategy;

/**
 * 启动任务：初始化播放器、日志与网络框架
 */
public class PlayerInitializer extends StartTask {

    public Application application;

    @Override
    public List<Class<? extends StartTask>> dependencies() {
        // Needs the network and config tasks to finish first.
        List<Class<? extends StartTask>> result=new ArrayList<>();
        result.add(NetworkInitializer.class);
        result.add(ConfigInitializer.class);
        return result;
    }

    @Override
    public boolean isBlocking() {
        // Blocking, unlike the other startup tasks in this package. It runs on the CPU pool.
        return true;
    }

    public PlayerInitializer(Application application) {
        this.application = application;
    }

    @Override
    public void execute() {
        long startTime = System.currentTimeMillis();
        //先初始化播放器
        initPlayer();
        initCache();
        //网络框架入口
        initNetwork();
    }

    public final void initNetwork() {
        //初始化网络框架
        w3.a_2.s(new w_2.b_2().b())
                .p(false)
                .n(new HttpHandler(application))
                .r(new HttpServer())
                .q(3)
                .l();

        JsonCallbackHolder: {
        }
        // Every parse-mismatch report passes the type, method name and response on to
        // reportParseError.
        t3.a_2.d((type, methodName, response) -> reportParseError(type, methodName, response));
    }

    /**
     * 初始化播放器,设置解码方案
     */
    public final void initPlayer() {
        p4.b_2.j(true);
        p4.b_2.a(new DecoderPlan(2, ExoMediaPlayer.class.getName(), "ExoPlayer"));
        p4.b_2.a(new DecoderPlan(1, IjkPlayer.class.getName(), "IjkPlayer"));
        p4.b_2.h(true);
        //初始化播放进度记录
        w4.d_2.e(new w4.d_2.a_2.a_3()
                .b(100)
                .c(new w4.b_2() {
                    // Saves progress keyed by the data source sid. It inserts a new history row
                    // when none exists and otherwise updates the existing row. The position is
                    // returned unchanged.
                    @Override
                    public int a(DataSource dataSource, int currentPosition) {
                        HistoryDao store = DataStore.getHistoryDao(application);
                        Model_history history = store.findBySubcatid(dataSource.getSid());
                        if (history == null) {
                            Model_history n_history = new Model_history();
                            n_history.setPlayPos(currentPosition);
                            n_history.setJson(dataSource.getJson());
                            n_history.setSubcatid(dataSource.getSid());
                            n_history.setPlayIndex(dataSource.getPlayingPos());
                            n_history.setUpdateTime(System.currentTimeMillis());
                            n_history.setIspsd(dataSource.getPlayType());
                            store.insert(n_history);
                        } else {
                            history.setPlayPos(currentPosition);
                            history.setSubcatid(dataSource.getSid());
                            history.setJson(dataSource.getJson());
                            history.setUpdateTime(System.currentTimeMillis());
                            history.setPlayIndex(dataSource.getPlayingPos());
                            history.setIspsd(dataSource.getPlayType());
                            store.update(history);
                        }
                        return currentPosition;
                    }

                    // Resets a stored position to 0. With no row for the sid, nothing is written.
                    // Always returns 0.
                    @Override
                    public int b(DataSource dataSource) {
                        HistoryDao store = DataStore.getHistoryDao(application);
                        Model_history history = store.findBySubcatid(dataSource.getSid());
                        if (history == null) {
                        } else {
                            history.setPlayPos(0);
                            history.setUpdateTime(System.currentTimeMillis());
                            store.update(history);
                        }
                        return 0;
                    }

                    // The start position comes from the data source, not from saved history.
                    @Override
                    public int c(DataSource dataSource) {
                        return dataSource.getStartPos();
                    }
                }).a()
        );
        p4.c_2.a(application);
        s4.b_2.a = true;
    }

    /**
     * Despite its name, this only sets up Logger and its LogStrategy.
     */
    public final void initCache() {
        Logger.init(this.application);
        Logger.setStrategy(new LogStrategy(this.application));
    }

    /**
     * Sent to Bugly as a caught exception. Nothing is thrown to the caller.
     */
    public static void reportParseError(r3.a_2 type, String methodName, s3.b_2 response) {
        CrashReport.postCatchedException(new IllegalArgumentException("类型解析异常：" + type + "#" + methodName + "，" + "后台返回的类型为：" + response));
    }

    @Override
    public Executor executor() {
        return ExecutorManager.getInstance().cpuExecutor();
    }
}
