/*
 * Startup task that runs on the IO executor after crash reporting. It registers the application
 * with AppHolder, fills AppConfig.DeviceInfo and initializes HttpHelper. It then makes Glide fetch
 * GlideUrl images through an OkHttp client that uses the platform trust store and
 * FallbackDnsResolver. ConfigInitializer later reads the MAC this task stores. Failures in
 * device-info collection and in the Glide setup are caught and printed, so the task finishes even
 * when either fails.
 */
package app.bootstrap;

import android.app.Application;
import android.os.Build;

import cn.dolit.utils.common.Debuger;

import com.bumptech.glide.Glide;

import constant.AppConstants;

import core.AppHolder;

import app.util.MacAddressUtil;

import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.dns.AppConfig;
import app.dns.FallbackDnsResolver;
import app.dns.HttpHelper;

import recorder.ValueRecorder;

import startup.StartTask;

import executor.BackgroundExecutor;

/**
 * 启动任务：初始化设备信息、网络框架及Glide的网络加载
 */
public class NetworkInitializer extends StartTask {

    /**
     * Set once by the constructor; execute passes it to AppHolder, HttpHelper and Glide, and
     * initDeviceInfo reads its package name.
     */
    public Application application;

    @Override
    public List<Class<? extends StartTask>> dependencies() {
        List<Class<? extends StartTask>> result=new ArrayList<>();
        result.add(CrashInitializer.class);
        return result;
    }

    @Override
    public Executor executor() {
        return BackgroundExecutor.getInstance().ioExecutor();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public NetworkInitializer(Application application) {
        this.application = application;
    }

    @Override
    public void execute() {
        AppHolder.init(application);
        // Runs before the HTTP and Glide setup; any exception inside it is swallowed, so
        // DeviceInfo may be only partly filled.
        initDeviceInfo();
        HttpHelper.initHttp(application, false);
        //Glide图片加载框架使用OkHttp加载网络图片
        try {
            // Replaces Glide's loader for GlideUrl models so images go through the client built
            // below. If building the client throws, replace is never reached and the task still
            // completes.
            Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class,
                    new OkHttpModelLoader.Factory(
                            createHttpClient()
                    ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final OkHttpClient createHttpClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        //使用系统默认的证书校验
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        SSLContext sslContext ;
        X509TrustManager x509tm;

        // Takes the first trust manager and casts it to X509TrustManager; any other type throws
        // ClassCastException, which execute catches.
        x509tm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        sslContext = SSLContext.getInstance("SSL");
        // Null key managers mean no client certificate is offered; the same trust manager is
        // handed to OkHttp below, which needs it together with the socket factory.
        sslContext.init(null, new TrustManager[]{x509tm}, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        return new OkHttpClient.Builder()
                .dns(new FallbackDnsResolver())
                .sslSocketFactory(sslSocketFactory, x509tm)
                .build();
    }

    /**
     * 记录mac地址、cpuid等设备信息
     */
    public final void initDeviceInfo() {
        try {
            // Stored first so that ConfigInitializer can digest it; if getMac throws, nothing
            // after it in this block runs.
            AppConfig.DeviceInfo.mac = MacAddressUtil.getMac();
            // Records whatever cpuId already holds; this method does not assign it.
            ValueRecorder.record("cpuid", AppConfig.DeviceInfo.cpuId);

            Debuger.printfError("PKG_NAME", AppConstants.pkgName);
            AppConfig.DeviceInfo.model = Build.MODEL;
            AppConfig.DeviceInfo.version = "20260819";
            Debuger.printfError("PKG_NAME", AppConstants.pkgName);
            AppConfig.DeviceInfo.packageName = this.application.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
