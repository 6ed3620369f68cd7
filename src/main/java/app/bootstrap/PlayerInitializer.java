/*
 * Startup task that runs on the CPU executor after the network and config tasks and is marked
 * blocking. It sets up the video player, then logging, then the EasyConfig HTTP framework. The
 * player part registers ExoPlayer and IjkPlayer decoders and stores play progress in the
 * HistoryDao, keyed by the data source's sid. The HTTP part builds its own default OkHttpClient
 * and sends Gson type mismatches to crash reporting through reportParseError.
 */
package app.bootstrap;

import android.app.Application;

import com.ev.player.model.Model_history;
import com.kk.taurus.exoplayer.ExoMediaPlayer;
import com.kk.taurus.ijkplayer.IjkPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.log.PLog;
import com.kk.taurus.playerbase.record.OnRecordCallBack;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.kk.taurus.playerbase.record.RecordConfig;
import com.tencent.bugly.crashreport.CrashReport;

import http.HttpHandler;
import http.HttpServer;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import logging.Logger;

import startup.StartTask;

import db.DataStore;
import db.HistoryDao;

import executor.BackgroundExecutor;

import util.LogStrategy;

/**
 * 启动任务：初始化播放器、日志与网络框架
 */
public class PlayerInitializer extends StartTask {

    /**
     * Set by the constructor; the record callbacks capture it and open the HistoryDao with it on
     * each call.
     */
    public Application application;

    @Override
    public List<Class<? extends StartTask>> dependencies() {
        List<Class<? extends StartTask>> result=new ArrayList<>();
        result.add(NetworkInitializer.class);
        result.add(ConfigInitializer.class);
        return result;
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    public PlayerInitializer(Application application) {
        this.application = application;
    }

    @Override
    public void execute() {
        //先初始化播放器
        initPlayer();
        initLogger();
        //网络框架入口
        initNetwork();
    }

    public final void initNetwork() {
        //初始化网络框架
        EasyConfig.with(new OkHttpClient.Builder().build())
                .setLogEnabled(false)
                .setHandler(new HttpHandler(application))
                .setServer(new HttpServer())
                .setRetryCount(3)
                .into();

        // Each Gson parse mismatch is forwarded to reportParseError with the expected type, the
        // method name and the JSON token actually found.
        GsonFactory.setJsonCallback((type, methodName, response) -> reportParseError(type, methodName, response));
    }

    /**
     * 初始化播放器,设置解码方案
     */
    public final void initPlayer() {
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        PlayerConfig.addDecoderPlan(new DecoderPlan(2, ExoMediaPlayer.class.getName(), "ExoPlayer"));
        PlayerConfig.addDecoderPlan(new DecoderPlan(1, IjkPlayer.class.getName(), "IjkPlayer"));
        PlayerConfig.playRecord(true);
        //初始化播放进度记录
        PlayRecordManager.setRecordConfig(new RecordConfig.Builder()
                .setMaxRecordCount(100)
                .setOnRecordCallBack(new OnRecordCallBack() {
                    @Override
                    public int onSaveRecord(DataSource dataSource, int currentPosition) {
                        HistoryDao store = DataStore.getHistoryDao(application);
                        // Upsert by sid: a sid with no row and position 30000 inserts a new
                        // history with playPos 30000, while an existing row is overwritten with
                        // the same fields and a fresh update time.
                        Model_history history = store.find(dataSource.getSid());
                        if (history == null) {
                            Model_history newHistory = new Model_history();
                            newHistory.setPlayPos(currentPosition);
                            newHistory.setJson(dataSource.getJson());
                            newHistory.setSubcatid(dataSource.getSid());
                            newHistory.setPlayIndex(dataSource.getPlayingPos());
                            newHistory.setUpdateTime(System.currentTimeMillis());
                            newHistory.setIspsd(dataSource.getPlayType());
                            store.insert(newHistory);
                        } else {
                            history.setPlayPos(currentPosition);
                            history.setSubcatid(dataSource.getSid());
                            history.setJson(dataSource.getJson());
                            history.setUpdateTime(System.currentTimeMillis());
                            history.setPlayIndex(dataSource.getPlayingPos());
                            history.setIspsd(dataSource.getPlayType());
                            store.update(history);
                        }
                        // Returns the position it was given, unchanged.
                        return currentPosition;
                    }

                    @Override
                    public int onResetRecord(DataSource dataSource) {
                        HistoryDao store = DataStore.getHistoryDao(application);
                        Model_history history = store.find(dataSource.getSid());
                        // With no stored row there is nothing to reset; either way 0 is returned.
                        if (history == null) {
                        } else {
                            history.setPlayPos(0);
                            history.setUpdateTime(System.currentTimeMillis());
                            store.update(history);
                        }
                        return 0;
                    }

                    @Override
                    public int onGetRecord(DataSource dataSource) {
                        // Answers from the data source's start position, not from the stored
                        // history row.
                        return dataSource.getStartPos();
                    }
                }).build()
        );
        // Called only after the decoder plans and the record config above are set.
        PlayerLibrary.init(application);
        PLog.LOG_OPEN = true;
    }

    /**
     * Sets up Logger and its LogStrategy.
     */
    public final void initLogger() {
        // Logger is initialized before its strategy is set.
        Logger.init(this.application);
        Logger.setStrategy(new LogStrategy(this.application));
    }

    public static void reportParseError(TypeToken<?> type, String methodName, JsonToken response) {
        // Posts a caught exception instead of throwing, so the caller continues after the report.
        CrashReport.postCatchedException(new IllegalArgumentException("类型解析异常：" + type + "#" + methodName + "，" + "后台返回的类型为：" + response));
    }

    @Override
    public Executor executor() {
        return BackgroundExecutor.getInstance().cpuExecutor();
    }
}
