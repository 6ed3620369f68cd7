/*
 * Startup task with no prerequisites that configures crash reporting on the CPU executor. execute
 * builds a user strategy from the install channel, the package's version code and its package
 * name, and initializes CrashReport with it. It then tags reports with the device MAC as the user
 * id and sets the log cache size.
 */
package app.bootstrap;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.MacAddressUtil;

import java.util.List;
import java.util.concurrent.Executor;

import startup.StartTask;

import executor.BackgroundExecutor;

import helper.AppVersionUtil;

/**
 * 启动任务：初始化Bugly崩溃上报
 */
public class CrashInitializer extends StartTask {

    public Context context;

    @Override
    public List<Class<? extends StartTask>> dependencies() {
        // Returns null rather than an empty list to declare no prerequisite tasks.
        return null;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public CrashInitializer(Context context) {
        this.context = context;
    }

    /**
     * 获取本地环境的版本号
     */
    public String getVersionString(Context context) {
        // Stays 0 if the package lookup throws, so the method then returns "0"; otherwise a
        // versionCode of 57 becomes "57".
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "" + code;
    }

    @Override
    public void execute() {
        initCrashReport();
    }

    public final void initCrashReport() {

        // The strategy is filled before initCrashReport is called, so the channel, version and
        // package name go in with the first initialization.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String installChannel = AppVersionUtil.getChannel(context);
        strategy.setAppChannel(installChannel);
        strategy.setAppVersion(getVersionString(context));
        strategy.setAppPackageName(context.getPackageName());
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.setUserId(MacAddressUtil.getMac());
        // Runs last in the setup; 12 * 1024 passes 12288 as the log cache size.
        BuglyLog.setCache(12 * 1024);
    }

    @Override
    public Executor executor() {
        return BackgroundExecutor.getInstance().cpuExecutor();
    }
}
