/*
 * Holds one shared OkHttp client setup and the app-wide state that request code reads: the
 * Application, common parameters, cache strategy, cache helper and a main-thread Handler.
 * getInstance lazily creates the singleton, and its constructor sets hostname checking and
 * 60-second connect, read and write timeouts. The setters then change that same builder and return
 * this, so calls can be chained. getClient builds a fresh OkHttpClient from the builder on each
 * call, so settings changed earlier are in effect for later requests. setApplication must run
 * before getContext, which throws otherwise.
 */
package app.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cache.CacheHelper;

import https.SslConfig;

import httplog.HttpLogger;

import interceptor.HttpInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import model.CacheStrategy;
import model.CommonParams;

import request.PostRequestBuilder;
import request.RequestBuilder;

public class HttpUtils {
    //静态的Application上下文
    public static Application application;

    public static void setApplication(Application application) {
        HttpUtils.application = application;
    }

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile HttpUtils instance;                                                      //单例实例
    /**
     * Shared and mutable: every setter and interceptor call alters it, and getClient builds from
     * whatever state it has at that moment.
     */
    public OkHttpClient.Builder        clientBuilder;                                                 //okHttpClient 的建造类
    public long                  lastTime      = -1;
    public Handler               mainHandler;                                                           //用于在主线程执行的调度器
    public CommonParams        commonParams;
    public CacheStrategy         cacheStrategy;
    public CacheHelper             cacheHelper;

    public HttpUtils() {
        clientBuilder = new OkHttpClient.Builder();
        //主机名校验
        clientBuilder.hostnameVerifier(new SafeHostnameVerifier());
        //设置默认超时时长
        clientBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS);         //连接超时
        clientBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);                        //读取超时
        clientBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS);                        //写入超时
        // Bound to the main Looper, so work posted here runs on the UI thread whichever thread
        // created the singleton.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the lock,
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Each call appends one more HttpInterceptor to the builder, and setLogTag calls this too.
     * The interceptor always receives true; requestDetailLog only sets HttpLogger's global debug
     * flag.
     */
    public HttpUtils addLogInterceptor(String logTag, boolean requestDetailLog) {
        clientBuilder.addInterceptor(new HttpInterceptor(logTag, true));
        HttpLogger.setDebug(requestDetailLog);
        return this;
    }

    public HttpUtils setLogTag(String logTag) {
        // Passes true, so setting a tag also turns HttpLogger's debug flag on and adds another
        // interceptor on each call.
        this.addLogInterceptor(logTag, true);
        return this;
    }

    /**
     * 获取配置的全局缓存助手
     */
    public CacheHelper getCacheHelper() {
        return cacheHelper;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * OkHttp hands the builder's dispatcher and connection pool to each client it builds, so
     * clients from repeated calls share queues and connections.
     */
    public OkHttpClient getClient() {
        return clientBuilder.build();
    }

    /**
     * 获取配置的全局公共参数
     */
    public CommonParams getCommonParams() {
        return commonParams;
    }

    /**
     * 获取配置的全局默认缓存策略
     */
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * 获取配置的全局默认回调调度器
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    public SslConfig getSslConfig() {
        return null;
    }

    /**
     * 获取全局的上下文
     */
    public static Context getContext() {
        // Returns the Application itself as the Context.
        if (application != null)
            return application;
        throw new IllegalStateException("请先在全局Application中调用 OkHttpUtils.init() 初始化！");
    }

    /**
     * 取消指定tag的请求
     *
     * @param tag 请求的tag
     */
    public void cancelTag(Object tag) {
        // Queued calls are scanned before running ones, both from the dispatcher that every client
        // built from clientBuilder shares, so calls started through earlier getClient results are
        // found too.
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /**
     * Takes milliseconds: 30000 replaces the 60000 default with 30 seconds. OkHttp treats 0 as no
     * timeout and rejects negative values.
     */
    public HttpUtils setConnectTimeout(int connectTimeout) {
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpUtils setReadTimeout(int readTimeout) {
        clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpUtils setWriteTimeout(int writeTimeout) {
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * 添加公共请求参数
     */
    public HttpUtils addCommonParams(CommonParams commonParams) {
        // Creates the shared CommonParams on first use and then merges the given params into it,
        // so repeated calls add to the earlier params instead of replacing them.
        if (this.commonParams == null)
            this.commonParams = new CommonParams();
        this.commonParams.put(commonParams);
        return this;
    }

    /**
     * Static factory; it touches no state on the singleton.
     */
    public static RequestBuilder getRequest(String url) {
        return new RequestBuilder(url);
    }

    public static PostRequestBuilder postRequest(String url) {
        return new PostRequestBuilder(url);
    }

    /**
     * Non-static inner class, so each instance is tied to an HttpUtils; verify defers wholly to
     * the platform default verifier from HttpsURLConnection.
     */
    public class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
