/*
 * Fetches the app's remote content: a JSON post to a list of control URLs, home modules, playback
 * details, live and playback lists, ads and an update check. Most fetches retry once against a
 * fallback base URL by calling themselves again with the fallback flag set, so the recursion stops
 * after two attempts. postJsonAt walks an index through AppConfig.cfControlUrls instead. Results
 * reach the caller's Callback, but fetchPbContent, fetchLiveList, fetchPbDate and fetchPbLeft
 * return without calling it when the built URL fails AppConfig.isHttpUrl. Encrypted replies are
 * Base64-decoded and then passed through the JNI AES decoder with a per-feature key.
 */
package app.dns;

import android.text.TextUtils;
import android.util.Base64;

import com.calvemex.android.iptv.arb.film.MyApplication;
import com.tencent.bugly.crashreport.CrashReport;

import app.auth.AesUtil;
import app.http.HttpUtils;
import callback.RequestCallback;
import helper.HashUtil;
import logging.Logger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContentFetcher {
    /**
     * Passed as the secret argument to HttpHelper.requestAd and HttpHelper.doPost in fetchAds and
     * fetchUpdateCheck. It is public and non-final, so other code can replace it, and the new
     * value is used by any later call.
     */
    public static String appSecret = "1234567890234";
    
    // JNI decode key
    private static final String JNI_DECODE_KEY = "adfbdkjj6hkjsdfj";
    /**
     * Key given to the JNI AES decoder for live-list replies in fetchLiveList; postJsonAt decodes
     * with JNI_DECODE_KEY instead, so the two feeds cannot share a decoder key.
     */
    private static final String LIVE_LIST_AES_KEY = "BBc5IJIe5I58KVUP";

    /**
     * Result sink shared by every fetch here: onSuccess gets the decoded or raw body, onFailure
     * gets a message. On the OkHttp paths these calls arrive on OkHttp's background thread, so UI
     * work in them must be posted to the main thread.
     */
    public interface Callback {
        void onSuccess(String content);
        void onFailure(String error);
    }

    /**
     * Starts the control-URL walk at the first entry of the list, or at the primary URL when there
     * is no list.
     */
    public static void postJson(String bodyStr, String path, Callback callback) {
        postJsonAt(bodyStr, path, 0, callback);
    }

    /**
     * Tries the control URL at position index and moves on to index + 1 after a transport error, a
     * non-200 code or a decode error. With a non-empty cfControlUrls, index runs from 0 to size-1,
     * and past the end it fails with "All cf_control urls failed". With no list, only index 0 is
     * valid: it uses primaryCfControlUrl, and any retry fails at once. Each retry builds a new
     * client and new headers, so the timestamp is recomputed per attempt.
     */
    public static void postJsonAt(String bodyStr, String path, int index, Callback callback) {
        List<String> list = AppConfig.cfControlUrls;
        String baseUrl;

        if (list != null && !list.isEmpty()) {
            if (index >= list.size()) {
                callback.onFailure("All cf_control urls failed");
                return;
            }
            baseUrl = list.get(index);
        } else {
            if (index != 0) {
                callback.onFailure("Primary cf_control failed and no fallback");
                return;
            }
            baseUrl = AppConfig.primaryCfControlUrl;
        }

        // An empty entry is skipped without a network call when a later entry exists. For example,
        // the list ["", "u"] at index 0 moves straight to index 1. With no list, or at the last
        // entry, it fails with "Empty URL".
        if (TextUtils.isEmpty(baseUrl)) {
            if (list != null && index < list.size() - 1) {
                postJsonAt(bodyStr, path, index + 1, callback);
            } else {
                callback.onFailure("Empty URL");
            }
            return;
        }

        // The current millisecond time is appended as an extra path segment, so each attempt has a
        // distinct URL, such as "base/<millis>".
        final String url = baseUrl + "/" + System.currentTimeMillis();
        final int currentIndex = index;

        AppConfig.log("step:NPost start [" + currentIndex + "] " + url);

        // The header timestamp is in seconds, shifted by AppConfig.timeOffset. For example, 1000 s
        // local time with an offset of -5 gives "995".
        long utctime = System.currentTimeMillis() / 1000 + AppConfig.timeOffset;
        String timeStamp = String.valueOf(utctime);
        MediaType JSON = MediaType.get("application/json");
        RequestBody body = RequestBody.create(JSON, bodyStr);

        // A new client per attempt, with a 12-second call timeout that covers the whole request.
        // Host lookups go through AliHttpDnsResolver.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new AliHttpDnsResolver(true))
                .callTimeout(12L, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .headers(RequestParams.buildHeaders(path, timeStamp))
                .post(body)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppConfig.log("step:NPost Failure [" + currentIndex + "] " + e.getMessage());
                // A transport failure moves to the next index. The recursion ends once the index
                // passes the end of the list, or after index 0 when there is no list.
                postJsonAt(bodyStr, path, currentIndex + 1, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    int code = response.code();
                    // The body is read for every status code, though only a 200 reply uses it.
                    String responseStr = response.body().string();
                    if (code == 200) {
                        AppConfig.log("step:NPost End " + responseStr);
                        // JNI解密
                        byte[] decodeBase64 = Base64.decode(responseStr.getBytes(), Base64.NO_WRAP);
                        byte[] decodeJNIData = MyApplication.getJniApi().decodeAESbyComm(JNI_DECODE_KEY.getBytes(), decodeBase64);
                        String decodeJNI = new String(decodeJNIData);
                        callback.onSuccess(decodeJNI);
                    } else {
                        AppConfig.log("step:NPost not 200 [" + currentIndex + "] code=" + code);
                        postJsonAt(bodyStr, path, currentIndex + 1, callback);
                    }
                } catch (Exception e) {
                    AppConfig.log("step: NPost Exception [" + currentIndex + "] " + e.getMessage());
                    postJsonAt(bodyStr, path, currentIndex + 1, callback);
                } finally {
                    // Closing in finally releases the connection on every path. The recursive
                    // retry only enqueues a new call, so it returns before this close runs.
                    response.close();
                }
            }
        });
    }


    //==============获取首页模块================
    public static void fetchHomeItem(String channel, boolean isBackup, Callback callback) {
        // Home module JSON lives at base + channel + ".json"; for example, channel "3" gives
        // "<base>3.json". The fallback base is tried once, and only when it is non-empty. That
        // call passes isBackup true, so it cannot recurse again.
        String baseUrl = isBackup ? AppConfig.fallbackHomeBaseUrl : AppConfig.homeBaseUrl;
        String fullUrl = baseUrl + channel + ".json";

        // An invalid primary URL still gets the fallback try, unlike the fetchPb* and live-list
        // methods, which return silently.
        if (!AppConfig.isHttpUrl(fullUrl)) {
            if (!isBackup && !TextUtils.isEmpty(AppConfig.fallbackHomeBaseUrl)) {
                fetchHomeItem(channel, true, callback);
            } else {
                callback.onFailure("Invalid URL");
            }
            return;
        }

        AppConfig.log("step:home item change " + fullUrl);

        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new AliHttpDnsResolver(true))
                .callTimeout(12L, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(fullUrl)
                .get()
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isBackup && !TextUtils.isEmpty(AppConfig.fallbackHomeBaseUrl)) {
                    fetchHomeItem(channel, true, callback);
                } else {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is handed over as received, with no decoding, unlike the
                        // control and live-list replies.
                        callback.onSuccess(response.body().string());
                    } else {
                        if (!isBackup && !TextUtils.isEmpty(AppConfig.fallbackHomeBaseUrl)) {
                            fetchHomeItem(channel, true, callback);
                        } else {
                            callback.onFailure("Response code: " + response.code());
                        }
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    ///获取详情页内容
    public static void fetchPbContent(boolean isBackup, Callback callback, String date, String channelId) {
        // The detail file name is channelId + "_" + date + ".txt". For example, channelId "12" and
        // date "a" give "12_a.txt".
        String baseUrl = isBackup ? AppConfig.fallbackPbContentBaseUrl : AppConfig.pbContentBaseUrl;
        String contentUrl = baseUrl + channelId + "_" + date + ".txt";
        // An invalid URL only logs and returns, so neither the fallback nor the callback is
        // reached.
        if (!AppConfig.isHttpUrl(contentUrl)) {
            Logger.log("not url");
            return;
        }

        HttpUtils.getRequest(contentUrl).execute(new RequestCallback() {
            @Override
            public void onSuccess(String str, Call okCall, Response okResponse) {
                int code = okResponse.code();
                if (code == 200) {
                    // The AES key is characters 8 to 23 of HashUtil.digest(AppConfig.signingKey),
                    // a 16-character slice. The digest must be at least 24 characters long, or
                    // substring throws.
                    String responseData = AesUtil.decryptAes(str, HashUtil.digest(AppConfig.signingKey).substring(8,24));
                    callback.onSuccess(responseData);
                } else {
                    // A non-200 reply from the fallback is logged, reported to the crash reporter
                    // and passed to the callback, while one from the primary triggers a single
                    // fallback attempt.
                    if (isBackup) {
                        Logger.log("not ok");
                        CrashReport.postCatchedException(new Throwable("pb content not ok " + code));
                        callback.onFailure("pb content not ok " + code);
                    } else {
                        fetchPbContent(true, callback, date, channelId);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same one-fallback rule as for a non-200 reply. Here the failure message goes to
                // the callback before the crash report is posted.
                if (isBackup) {
                    String err = e.getMessage();
                    callback.onFailure(err);
                    CrashReport.postCatchedException(new Throwable("pb content err " + err));
                } else {
                    fetchPbContent(true, callback, date, channelId);
                }
            }
        });
    }

    //==============直播列表=================
    public static void fetchLiveList(String pkgId, boolean isFallback, final Callback callback) {
        // The live list file is pkgId + ".txt" under the primary or fallback base; for example,
        // pkgId "5" gives "5.txt".
        String fileName = pkgId + ".txt";
        String url = AppConfig.liveListBaseUrl + fileName;
        if (isFallback) {
            url = AppConfig.fallbackLiveListBaseUrl + fileName;
        }
        // An invalid URL returns without calling the callback and without trying the fallback
        // base.
        if (!AppConfig.isHttpUrl(url)) {
            return;
        }
        AppConfig.log("step: getLive List " + url);
        HttpHelper.doGet(url, fileName, false, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    String decodeAES = "";
                    AppConfig.log("step: getLive List Success ");
                    //JNI AES
                    byte[] decodeBase64 = Base64.decode(data.getBytes(), Base64.NO_WRAP);
                    byte[] decodeJNIData = MyApplication.getJniApi().decodeAESbyComm(LIVE_LIST_AES_KEY.getBytes(), decodeBase64);
                    decodeAES = new String(decodeJNIData);
                    // A decoded text that is empty or has no "{" counts as a failed decode. The
                    // primary then falls back once, and the fallback reports "live list descr
                    // empty".
                    if (TextUtils.isEmpty(decodeAES) || !decodeAES.contains("{")) {
                        if (!isFallback) {
                            fetchLiveList(pkgId, true, callback);
                        } else {
                            Logger.log("live list descr empty ");
                            callback.onFailure("live list descr empty");
                        }
                        return;
                    }
                    callback.onSuccess(decodeAES);
                } catch (Exception e) {
                    // Base64 or JNI decode errors follow the same rule: one fallback attempt, then
                    // the exception message goes to the callback.
                    if (!isFallback) {
                        fetchLiveList(pkgId, true, callback);
                    } else {
                        Logger.log("excep:991");
                        callback.onFailure(e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                if (!isFallback) {
                    fetchLiveList(pkgId, true, callback);
                } else {
                    AppConfig.log("step: getLive List onError ");
                    callback.onFailure(errorMessage);
                }
            }


        });
    }

    //=========获取回看列表=================
    public static void fetchPbDate(String languageSuffix, boolean isFallback, Callback callback) {
        // The URL is base + packageId + languageSuffix + ".txt". For example, packageId "7" and
        // languageSuffix "a" give "7a.txt". The URL is logged before validation, so an invalid one
        // still appears in the log.
        String dataUrl = AppConfig.pbDateBaseUrl + AppConfig.packageId + languageSuffix + ".txt";
        if (isFallback) {
            dataUrl = AppConfig.fallbackPbDateBaseUrl + AppConfig.packageId + languageSuffix + ".txt";
        }
        AppConfig.log("step pd date url " + dataUrl);
        if (!AppConfig.isHttpUrl(dataUrl)) {
            return;
        }
        // The full URL is passed as doGet's second argument, where fetchLiveList passes only the
        // file name.
        HttpHelper.doGet(dataUrl, dataUrl, false, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String data) {
                AppConfig.log("step pd date ok " + data);
                // The data is relayed as received, with no decoding, unlike fetchLiveList.
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String errorMessage) {
                if (isFallback) {
                    AppConfig.log("step pd date onFailure " + errorMessage);
                    callback.onFailure(errorMessage);
                } else {
                    fetchPbDate(languageSuffix, true, callback);
                }
            }
        });
    }

    /**
     * Entry point that starts on the primary live-list base, leaving the single fallback to
     * fetchLiveList.
     */
    public static void fetchLiveListDefault(String pkgId, Callback callback) {
        fetchLiveList(pkgId, false, callback);
    }

    /**
     * Same pattern as fetchPbDate: base + packageId + languageSuffix + ".txt", one fallback
     * attempt, and an invalid URL returns silently.
     */
    public static void fetchPbLeft(String languageSuffix, boolean isFallback, Callback callback) {
        String pbLeftUrl = AppConfig.pbLeftBaseUrl + AppConfig.packageId + languageSuffix + ".txt";
        if (isFallback) {
            pbLeftUrl = AppConfig.fallbackPbLeftBaseUrl + AppConfig.packageId + languageSuffix + ".txt";
        }
        AppConfig.log("step:pb left start " + pbLeftUrl);
        if (!AppConfig.isHttpUrl(pbLeftUrl)) {
            return;
        }
        HttpHelper.doGet(pbLeftUrl, pbLeftUrl, false, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String data) {
                AppConfig.log("step:pb left ok " + data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String errorMessage) {
                if (isFallback) {
                    AppConfig.log("step:pb left onFailure " + errorMessage);
                    callback.onFailure(errorMessage);
                } else {
                    fetchPbLeft(languageSuffix, true, callback);
                }
            }
        });
    }

    /**
     * Posts the fixed app-type parameters to AppConfig.adUrl with appSecret and forwards
     * HttpHelper's result unchanged. There is no fallback URL.
     */
    public static void fetchAds(Callback callback) {
        HttpHelper.requestAd(
                AppConfig.adUrl,
                RequestParams.buildAppTypeParams(),
                appSecret,
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                }
        );
    }

    /**
     * Posts package name and version to the update check URL (AppConfig.updateCheckUrl, the
     * settings' "update") and relays the result as it comes.
     */
    public static void fetchUpdateCheck(Callback callback) {
        // Unlike the GET fetches, there is no fallback and no URL check here, so any validation is
        // up to HttpHelper.doPost.
        HttpHelper.doPost(
                AppConfig.updateCheckUrl,
                RequestParams.buildPackageInfo(),
                appSecret,
                true,
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        callback.onSuccess(json);
                    }

                    @Override
                    public void onFailure(String error) {
                        callback.onFailure(error);
                    }
                });
    }
}
