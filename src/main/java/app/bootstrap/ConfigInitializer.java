/*
 * Startup task that runs on the CPU executor after the crash and network tasks. It stores two
 * 16-character slices of digests in AppConstants: one of the base key and one of the device MAC
 * address that the network task records.
 */
package app.bootstrap;

import android.app.Application;

import constant.AppConstants;

import helper.HashUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.dns.AppConfig;

import startup.StartTask;

import executor.BackgroundExecutor;

/**
 * 启动任务：计算配置使用的摘要值（取摘要的第8到24位）
 */
public class ConfigInitializer extends StartTask {

    public Application application;

    @Override
    public List<Class<? extends StartTask>> dependencies() {
        List<Class<? extends StartTask>> result=new ArrayList<>();
        result.add(CrashInitializer.class);
        result.add(NetworkInitializer.class);
        return result;
    }

    @Override
    public Executor executor() {
        return BackgroundExecutor.getInstance().cpuExecutor();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public ConfigInitializer(Application application) {
        this.application = application;
    }

    @Override
    public void execute() {
        // substring(8, 24) keeps the characters at indices 8 through 23, so a 32-character digest
        // yields its middle 16 characters; a digest shorter than 24 characters throws here.
        AppConstants.baseKeyDigest = HashUtil.digest(AppConstants.baseKey).substring(8, 24);
        // Reads the MAC stored by NetworkInitializer.initDeviceInfo; that task is listed among the
        // dependencies above.
        AppConstants.deviceKeyDigest = HashUtil.digest(AppConfig.DeviceInfo.mac).substring(8, 24);
    }
}
