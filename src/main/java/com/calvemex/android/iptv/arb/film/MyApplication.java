/*
 * Application object that keeps process-wide state in static and instance fields, tracks live
 * activities and sets up startup services. onCreate runs the startup initializers and activity
 * tracking only in the main process. In every process it then fills device identity, derives keys,
 * restores play history from preferences, configures HTTP DNS and starts the Home-key watcher.
 * getTvCore creates the TV engine on first use, and the engine reports its events onto the
 * EventBus. Pressing Home finishes the tracked activities and kills the process.
 */
package com.calvemex.android.iptv.arb.film;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.bootstrap.ConfigInitializer;
import app.bootstrap.CrashInitializer;
import app.bootstrap.LogInitializer;
import app.bootstrap.NetworkInitializer;
import app.bootstrap.PlayerInitializer;

import cn.dolit.DLBT.DolitBT;
import cn.dolit.utils.common.DbUtil;

import com.ai.jni.JniApi;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.Region;
import com.ev.player.model.VodProgram;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldavia.http.model.HomeDataBean;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_LiveProgram;
import com.calvemex.android.model.SeconMenu;
import com.tencent.mmkv.MMKV;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;
import com.tvbus.engine.TVService;

import app.dns.AppConfig;
import app.util.MacAddressUtil;

import device.DeviceIdUtil;

import helper.AppVersionUtil;
import helper.HashUtil;
import helper.ProcessUtil;

import logging.Logger;

import executor.TaskExecutor;

import org.greenrobot.eventbus.EventBus;

import app.update.PrefsUtil;

import startup.StartupManager;

import task.IoTask;

import tv.bus.model.TVBusEvent;

import util.CipherUtil;
import util.CpuUtil;

import watcher.HomeWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口，管理全局状态和资源。
 */
public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set at the start of onCreate; initDeviceInfo reads it, so it must be assigned before that
     * call.
     */
    public static MyApplication instance;
    /**
     * Holds the last result passed to tvListener.onInited, stored together with inited becoming
     * true.
     */
    public static String bsResult = "";
    public static boolean playing;
    public static boolean ready;
    public static boolean inited;
    public static boolean paused;
    /** Turns on the live player's pause nag (MyPlayerActivity); nothing sets it yet. */
    public static boolean pauseEnabled = false;
    /**
     * onCreate replaces this with the list saved under "history_data" when that preference is
     * non-empty.
     */
    public static ArrayList<HomeDataBean.ListBean> history = new ArrayList<HomeDataBean.ListBean>();
    public static boolean enabled = true;
    public static JniApi jniApi;
    public static String pendingListId;
    public static String pendingProgramSid;
    public static boolean routineLineSelected = false;

    public static DbUtil dbUtil;
    public static Map<String, Map<String, List<VodProgram>>> vodCache = new HashMap<>();
    public static Map<String, List<SeconMenu>> classifyCache = new HashMap<>();

    public static String currentUrl = "";

    /**
     * Creates the native API on first use; initJniApi's null check stops init_dev(1) from running
     * again once jniApi exists.
     */
    public static JniApi getJniApi() {
        if (jniApi == null) initJniApi();
        return jniApi;
    }

    public static void initJniApi() {
        if (jniApi == null) {
            jniApi = new JniApi();
            jniApi.init_dev(1);
        }
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 确保MultiDex在所有环境初始化
        MultiDex.install(this);
    }

    public static String searchKeyword = null;

    /**
     * 退出应用。
     */
    public void exitApp() {
        // Activities that are already finishing are skipped. The list is then cleared and the
        // process killed, so no code after killProcess runs.
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public TVCore tvCore;

    /**
     * Builds the engine through initTvCore on first use, which also starts TVService. Device info
     * must already be filled for its credentials.
     */
    public TVCore getTvCore() {
        if (tvCore == null) {
            initTvCore();
        }
        return tvCore;
    }

    public HomeWatcher homeWatcher;

    /**
     * A Home press exits the whole app through exitApp, and a long press is ignored.
     */
    public final void startHomeWatch() {
        homeWatcher = new HomeWatcher(MyApplication.this);
        // 设置监听
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomeLongPressed() {
            }

            @Override
            public void onHomePressed() {
                Log.e("step", "onHomePressed");
                exitApp();
            }
        });
        // 开始监听
        homeWatcher.startWatch();
    }


    public static boolean hasInit = false;
    public static boolean hasStarted = false;
    public static boolean restarting = false;//是否正在重启核心服务

    /**
     * The lifecycle callbacks add and remove entries, but they are registered only in the main
     * process, so in other processes this list stays empty.
     */
    public static final List<Activity> activities = new ArrayList<>();


    /**
     * Resolved IPs are cached for 1000*60*60*24 = 86,400,000 ms, and expired cached IPs may still
     * be used. Lookups time out after 4000 ms.
     */
    public final void initHttpDns() {
        InitConfig config = new InitConfig.Builder().setRegion(Region.SG) //设置初始化区域
                .setContext(MyApplication.this) //设置全局的Context
                .setSecretKey("YOUR_HTTPDNS_SECRET_KEY") //设置加密密钥
                .setEnableHttps(true) //使用https
                .setTimeoutMillis(4000) //设置请求超时时间，单位毫秒
                .setEnableCacheIp(true, 1000 * 60 * 60 * 24) //开启缓存，并设置缓存的过期时间（一天）
                .setEnableExpiredIp(true) //允许使用过期的缓存IP
                .build();
        HttpDns.init("YOUR_HTTPDNS_ACCOUNT_ID", config);
    }

    /**
     * 初始化设备信息。
     */
    public final void initDeviceInfo() {
        // Values are computed in order, and an exception stops the rest silently. For example, a
        // failing MAC read leaves the CPU fields, the session id and DbUtil.KEY unset.
        try {
            AppConfig.DeviceInfo.deviceId = DeviceIdUtil.getDeviceId(this);
            AppConfig.DeviceInfo.mac = MacAddressUtil.getMac();
            AppConfig.DeviceInfo.cpuId = CpuUtil.getCpuId(instance);
            String mk = CpuUtil.getCpuKey();//CPU KEY
            AppConfig.SessionInfo.cpuKey = mk.toLowerCase();
            // The session id is the lower-cased CPU key itself.
            AppConfig.SessionInfo.sessionId = AppConfig.SessionInfo.cpuKey;

            AppConfig.DeviceInfo.model = Build.MODEL;
            AppConfig.DeviceInfo.versionCode = AppVersionUtil.getVersion(instance) + "";
            AppConfig.DeviceInfo.packageName = getApplicationContext().getPackageName();

            // DbUtil.KEY is the 16 characters at indices 8 to 23 of the digest of MAC plus CPU
            // key. The digest must be at least 24 characters long, or substring throws.
            DbUtil.KEY = HashUtil.digest(MacAddressUtil.getMac() + AppConfig.SessionInfo.cpuKey).substring(8, 24);

            AppConfig.log("\nMAC_LAN=" + AppConfig.DeviceInfo.mac + "" +
                    "\nCPUID=" + AppConfig.DeviceInfo.cpuId + "" +
                    "\nCPUKEY=" + AppConfig.SessionInfo.cpuKey + "" +
                    "\nAPP_VERSION=" + AppConfig.DeviceInfo.versionCode + "" +
                    "\nAPP_PKG=" + AppConfig.DeviceInfo.packageName + "" +
                    "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化TV引擎。
     */
    public void initTvCore() {
        // The username is the MAC, and the password is the encrypted MAC plus CPU key. If
        // encryption throws, the password stays empty and setup continues. A failure to start
        // TVService is swallowed.
        tvCore = TVCore.getInstance();
        tvCore.setAuthUrl(AppConfig.authUrl);
        String mac = "";
        String pwd = "";
        try {
            mac = AppConfig.DeviceInfo.mac;
            pwd = CipherUtil.encrypt(AppConfig.DeviceInfo.mac + AppConfig.SessionInfo.cpuKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCore.setUsername(mac);
        tvCore.setPassword(pwd);
        tvCore.setDomainSuffix(AppConfig.domainSuffix);
        tvCore.setMKBroker(AppConfig.mkBroker);
        tvCore.setTVListener(tvListener);
        try {
            startService(new Intent(this, TVService.class));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each callback forwards its string to EventBus as a TVBusEvent named after the callback.
     * onInited sets inited and bsResult before posting, so subscribers already see them.
     */
    public TVListener tvListener = new TVListener() {
        @Override
        public void onInited(String result) {
            AppConfig.log("step: BS Result=" + result);
            inited = true;
            bsResult = result;
            //发送bus事件
            EventBus.getDefault().post(new TVBusEvent("onInited", result));
        }

        @Override
        public void onInfo(String info) {
            //发送bus事件
            EventBus.getDefault().post(new TVBusEvent("onInfo", info));
        }

        @Override
        public void onPrepared(String info) {
            //发送bus事件
            EventBus.getDefault().post(new TVBusEvent("onPrepared", info));
        }

        @Override
        public void onQuit(String info) {
            //发送bus事件
            EventBus.getDefault().post(new TVBusEvent("onQuit", info));
        }

        @Override
        public void onStart(String info) {
            //发送bus事件
            EventBus.getDefault().post(new TVBusEvent("onStart", info));
        }

        @Override
        public void onStop(String info) {
            //发送bus事件
            EventBus.getDefault().post(new TVBusEvent("onStop", info));
        }

    };

    public DolitBT dolitBT = null;

    public long startTime;//点击播放时间
    public long endTime;//准备完毕时间

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Elapsed time is endTime minus the startTime set by markStartTime. For example, a start of
     * 1000 and an end of 3500 logs 2500. Without an earlier markStartTime, startTime is 0 and the
     * figure is the whole clock value.
     */
    public void reportPlayStats(boolean isHttp) {
        endTime = System.currentTimeMillis();
        playCount++;
        Logger.log(logTag, "第" + playCount + "次播放电影 : " + AppConfig.defaultFormat + " 开始时间 ："
                + startTime + " 开屏时间 : " + endTime + " 耗时 ： " + (endTime - startTime)
                + " 源 : " + ((isHttp) ? " HTTP " : " 点量 "));
    }

    /**
     * On an IO thread, if tvCore exists, it sets play port 8902, server port 0 and mode 0x1, and
     * marks TVService as inited whatever init returns. It runs the engine only when init returns
     * 0. A null tvCore makes the task do nothing.
     */
    public void restartTvCore() {
        restarting = true;
        TaskExecutor.execute(new IoTask<Object>(null) {
            @Override
            public Void doInIOThread(Object data) {
                Log.i("TVBusServer", "Restart init TVCore result11:" + tvCore);
                if (null != tvCore) {
                    tvCore.setPlayPort(8902);
                    tvCore.setServPort(0);
                    tvCore.setRunningMode(0x1);
                    int result = tvCore.init(getApplicationContext());
                    Log.i("TVBusServer", "Restart init TVCore result22:" + result);
                    TVService.bInited = true;
                    if (result == 0) {
                        tvCore.run();
                    }
                }
                return null;
            }
        });
    }

    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Changed only through setForeground; the empty lifecycle callbacks below do not update it.
     */
    public boolean foreground = false;

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    public void setForeground(boolean flag) {
        this.foreground = flag;
    }

    public boolean isForeground() {
        return this.foreground;
    }


    public List<Model_Classify> classifies = new ArrayList<>();
    public List<Model_LiveProgram> livePrograms = new ArrayList<>();
    /** "HH:mm:ss", kept current by the live player's ticker. */
    public String currentTime = "00:00:00";

    public ArrayList<String> searchHistory = new ArrayList<>();
    public String keyword = "";
    /**
     * Each reportPlayStats call increments this and shows it in its log line.
     */
    public int playCount = 0;
    public String logTag = "Statistics";
    public String extraInfo = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Start MyApplication", String.valueOf(System.currentTimeMillis()));
        instance = this;
        // Initializers and lifecycle registration run only in the main process; everything after
        // this block runs in every process.
        if (ProcessUtil.isMainProcess(this)) {
            // The startup manager is given a timeout value of 100 and runs the crash, network,
            // config, player and log initializers added here.
            StartupManager.get()
                    .with(this)
                    .setEnabled(true)
                    .setTimeout(100)
                    .add(new CrashInitializer(this))
                    .add(new NetworkInitializer(this))
                    .add(new ConfigInitializer(this))
                    .add(new PlayerInitializer(this))
                    .add(new LogInitializer())
                    .build()
                    .start();
            registerActivityLifecycleCallbacks(this);

        }
        Logger.log("END MyApplication", String.valueOf(System.currentTimeMillis()));



        // This must come before the macKey derivation below, since that digest reads
        // DeviceInfo.mac.
        initDeviceInfo();
        MMKV.initialize(this);

        // 初始化数据库操作工具类
        dbUtil = new DbUtil(this);
        // Both keys take characters 8 to 23 of a digest, the same 16-character slice used for
        // DbUtil.KEY.
        AppConfig.cacheKey = HashUtil.digest(AppConfig.seedKey).substring(8, 24);
        AppConfig.macKey = HashUtil.digest(AppConfig.DeviceInfo.mac).substring(8, 24);

        // 初始化本地存储的视频播放历史
        String json = (String) PrefsUtil.get(MyApplication.this, "history_data", "");
        // An empty stored value keeps the initial empty list; otherwise Gson replaces it with the
        // saved list.
        if (!"".equals(json)) {
            history = new Gson().fromJson(json, new TypeToken<List<HomeDataBean.ListBean>>() {
            }.getType());
        }
        initHttpDns();
        startHomeWatch();
    }

    // 获取单例实例
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * An inner non-static class, so each holder keeps a reference to the application instance that
     * created it.
     */
    public class ValueHolder {
        public String value;

        public String getValue() {
            return value;
        }
    }
}
