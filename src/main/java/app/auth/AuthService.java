/*
 * Authenticates the device at start-up and reports outcomes to the caller's Handler as what 6 on
 * success, or as 22, 23 or 32 with a code string. With AppConfig.ops set, start GETs an encrypted
 * payload from the auth URL. Otherwise syncServerTime reads the server time with a HEAD request,
 * and requestCfAuth POSTs it to each cf URL in turn until one answers 200. Accepted replies are
 * Base64-decoded, decrypted by the JNI API and passed to handleAuthResponse, which parses them
 * with Gson and writes static state and preferences. The enqueued calls run their callbacks and
 * retries on OkHttp threads.
 */
package app.auth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.veldavia.http.model.StbAuthModel;
import com.calvemex.android.activity.IndexActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.tencent.bugly.crashreport.CrashReport;

import constant.AppConstants;

import app.dns.AliHttpDnsResolver;
import app.dns.AppConfig;
import app.dns.RequestParams;
import app.http.HttpUtils;

import callback.RequestCallback;

import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import net.NetErrorUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import app.update.PrefsUtil;

import text.StringUtils;

/**
 * Authentication service - handles cf/control, cf/utc server requests
 * and device authentication with the STB auth endpoint.
 *
 * Usage:
 *   AuthService authService = new AuthService(handler, context);
 *   authService.start();
 */
public class AuthService {
    /**
     * Receives every outcome message, both from sendAuthMessage and the success message, so it
     * must be non-null before start is called.
     */
    public Handler handler;
    /**
     * Used for the preference reads and writes in handleAuthResponse.
     */
    public Context context;
    public boolean started = false;

    public AuthService(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Start the authentication flow.
     */
    public void start() {
        IndexActivity.logStep("AuthService: start getAuthFromNet, ops=" + AppConfig.ops);
        // AppConfig.ops selects the direct GET flow; otherwise the time sync runs first and chains
        // into requestCfAuth.
        if (AppConfig.ops) {
            getStbAuth();
        } else {
            syncServerTime();
        }
    }

    // ============================================================
    // Main auth flow: fetch STB auth from server
    // ============================================================
    public final void getStbAuth() {
        AppConfig.log("step_3: GetStbAuth Start");
        // A configured authUrl is used only when it is non-empty and AppConfig.isHttpUrl accepts
        // it; anything else falls back to the built-in default.
        String url = (!TextUtils.isEmpty(AppConfig.authUrl) && AppConfig.isHttpUrl(AppConfig.authUrl))
                ? AppConfig.authUrl
                : "http://auth.example/cf/cnmfm.so";
        AppConfig.log("step auth start " + url);
        HttpUtils.getRequest(url)
                .headers("appid", AppConstants.APP_ID)
                .execute(new RequestCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        // Any transport error becomes message 22 carrying the exception text; a
                        // null message concatenates to the text "null".
                        super.onError(call, response, exception);
                        String message = exception.getMessage();
                        AppConfig.log("step:auth2 onError " + message);
                        CrashReport.postCatchedException(new Throwable("getAuth--失败--" + message));
                        sendAuthMessage(22, "" + message);
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        AppConfig.log("step:auth2 success ");
                        // Only HTTP 200 bodies are decoded; other statuses send 22 with the bare
                        // number, e.g. "503".
                        if (response.code() == 200) {
                            try {
                                AppConfig.log("step:auth2 " + body);
                                // The body is unwrapped Base64, decrypted natively with the fixed
                                // key bytes; malformed text or a failed decryption lands in the
                                // catch and sends 23 with Code:700.
                                byte[] decoded = Base64.decode(body.getBytes(), Base64.NO_WRAP);
                                String key = "AES_KEY_16_BYTES";
                                byte[] decrypted = MyApplication.getJniApi().decodeAESbyComm(key.getBytes(), decoded);
                                String json = new String(decrypted);
                                // On this path timeOffset gets a fixed constant, since
                                // syncServerTime, which otherwise computes it, does not run when
                                // ops is set.
                                AppConfig.timeOffset = 3000000;
                                handleAuthResponse(json);
                            } catch (Exception exception) {
                                AppConfig.log("step:auth2 exception " + exception.getMessage());
                                sendAuthMessage(23, "Code:700 ");
                                CrashReport.postCatchedException(new Throwable("getAuth异常:" + body + "," + exception.getMessage()));
                            }
                        } else {
                            AppConfig.log("step:auth2 code not 200 " + response.code());
                            sendAuthMessage(22, "" + response.code());
                        }
                    }
                });
    }

    // ============================================================
    // CF/Control server auth (with recursive index-based fallback)
    // ============================================================
    public final void requestCfAuth(List<String> urlList, String bodyStr, int index) {
        List<String> list = urlList;

        // A null or empty list ends the flow without sending any handler message.
        if (list == null || list.isEmpty()) {
            IndexActivity.logStep("AuthService: cf urls is null");
            Logger.log("cf urls is null");
            return;
        }
        // The callbacks below recurse only while index is below size - 1, so this case arises only
        // from a caller passing an index that is too large.
        if (index >= list.size()) {
            IndexActivity.logStep("AuthService: cf urls size over");
            Logger.log("size over!!!");
            return;
        }
        // The URL being tried is published in AppConfig.cfUrl, so it always holds the most
        // recently attempted entry.
        AppConfig.cfUrl = list.get(index);
        // Appending the current milliseconds as a final path segment makes each request URL
        // distinct.
        String url = AppConfig.cfUrl + "/" + System.currentTimeMillis();
        IndexActivity.logStep("AuthService: testing CfAuth [" + index + "], url=" + url);
        // Any attempt after the first sets the secondary flag before it is known whether that URL
        // works.
        if (index > 0) {
            AppConfig.usingSecondary = true;
        }
        // An entry that fails the URL check stops the whole chain here instead of moving on, and
        // no handler message is sent.
        if (!AppConfig.isHttpUrl(url)) {
            Logger.log("not url");
            return;
        }
        AppConfig.log("step:cf control start " + bodyStr + "," + url);
        // The body string (the time in seconds) is Base64-encoded with DEFAULT flags, which append
        // a newline that trim removes; a 10-digit time gives exactly 16 characters.
        String b64str = Base64.encodeToString(bodyStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
        // The mac and session id are joined by a comma, lowercased, encrypted by the JNI API and
        // Base64-encoded without wrapping, then sent in the JSON body beside the encoded time.
        String deviceStr = AppConfig.DeviceInfo.mac + "," + AppConfig.SessionInfo.sessionId;
        byte[] encrypted = MyApplication.getJniApi().encodeAESbyComm(deviceStr.toLowerCase().getBytes());
        String encodedDevice = new String(Base64.encodeToString(encrypted, Base64.NO_WRAP));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), RequestParams.buildBody(b64str, encodedDevice));

        // The first URL gets 4 seconds for the whole call and fallbacks get 10, so an unresponsive
        // primary is abandoned quickly.
        int connectTimeout = (index == 0) ? 4 : 10;
        // A fresh client is built for each attempt, each resolving hosts through
        // AliHttpDnsResolver.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(connectTimeout, TimeUnit.SECONDS)
                .dns(new AliHttpDnsResolver(false)).build();
        // Headers come from RequestParams.buildHeaders with the raw, unencoded body string.
        client.newCall(new Request.Builder().url(url)
                .headers(RequestParams.buildHeaders("A", bodyStr)).post(requestBody).build())
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    IndexActivity.logStep("AuthService: CfAuth [" + index + "] Failure: " + e.getMessage());
                    AppConfig.log("step:cf control onFailure " + e.getMessage());
                    AppConfig.usingSecondary = true;
                    // On the last index the chain ends with 22 and Code:701; otherwise the next
                    // URL is tried from this callback thread. With three URLs, a failure at index
                    // 1 tries index 2, and a failure there reports 701.
                    if (index >= list.size() - 1) {
                        IndexActivity.logStep("AuthService: All CfAuth failed");
                        CrashReport.postCatchedException(new Throwable("cf auth onFailure " + e.getMessage() + ",u="
                                + url + ",ip=" + AppConfig.ip));
                        Logger.log("cf auth failue:" + e.getMessage());
                        sendAuthMessage(22, "Code:701");
                    } else {
                        requestCfAuth(list, bodyStr, index + 1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        int code = response.code();
                        // The body is read in full before the status check, so it can be logged
                        // and reported for errors too; a read failure goes to the catch, which
                        // retries like a network failure.
                        String body = response.body().string();
                        if (code == 200) {
                            IndexActivity.logStep("AuthService: CfAuth [" + index + "] OK (200)");
                            if (index > 0) {
                                IndexActivity.logStep("AuthService: Primary domain blocked, switching to secondary");
                                AppConfig.usingSecondary = true;
                            }
                            AppConfig.log("step:cf control end " + body);
                            // A decode or decryption error here goes to the catch below and,
                            // unless this is the last URL, tries the next one.
                            byte[] decoded = Base64.decode(body.getBytes(), Base64.NO_WRAP);
                            byte[] decrypted = MyApplication.getJniApi().decodeAESbyComm("AES_KEY_16_BYTES".getBytes(), decoded);
                            String json = new String(decrypted);
                            handleAuthResponse(json);
                        } else {
                            IndexActivity.logStep("AuthService: CfAuth [" + index + "] Error: HTTP " + code);
                            AppConfig.log("step:not 200 " + body);
                            Logger.log("Code:0" + code);
                            CrashReport.postCatchedException(new Throwable("cf control code:" + code + ",bd=" + body));
                            // Non-200 replies move to the next URL just as failures do; only the
                            // last one reports Code:701.
                            if (index >= list.size() - 1) {
                                sendAuthMessage(22, "Code:701");
                            } else {
                                requestCfAuth(list, bodyStr, index + 1);
                            }
                        }
                    } catch (Exception e) {
                        IndexActivity.logStep("AuthService: CfAuth [" + index + "] Exception: " + e.getMessage());
                        // On the last URL an exception reports 22 with Code:700; earlier URLs move
                        // on.
                        if (index >= list.size() - 1) {
                            CrashReport.postCatchedException(new Throwable("cf auth exception " + e.getMessage()
                                    + ",u=" + url + ",ip=" + AppConfig.ip));
                            AppConfig.log("step:cf control exception " + e.getMessage());
                            sendAuthMessage(22, "Code:700 ");
                        } else {
                            requestCfAuth(list, bodyStr, index + 1);
                        }
                    } finally {
                        // Closing in finally releases the response on every path, including after
                        // the recursive call has queued the next request.
                        response.close();
                    }
                }
            });
    }

    // ============================================================
    // CF/UTC server time sync
    // ============================================================
    public final void syncServerTime() {
        String url = AppConfig.cfUtcUrl;
        IndexActivity.logStep("AuthService: getCfUtc, url=" + url);
        // Without a usable cfUtcUrl nothing is requested and no message is sent, so the cf chain
        // never starts.
        if (TextUtils.isEmpty(url) || !AppConfig.isHttpUrl(url)) {
            Logger.log("cfutc is not available");
            return;
        }
        AppConfig.log("step:cf utc start " + url);
        // A HEAD request with 4-second connect, read and write limits is enough because only the
        // X-Server-Time response header is used.
        new OkHttpClient.Builder().connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(4, TimeUnit.SECONDS)
                .writeTimeout(4, TimeUnit.SECONDS)
                .dns(new AliHttpDnsResolver(false))
                .build()
                .newCall(new Request.Builder().url(url).head().build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        String message = e.getMessage();
                        AppConfig.log("step: cf utc onFailure " + message);
                        AppConfig.usingSecondary = true;
                        CrashReport.postCatchedException(new Throwable("cf utc onFailure " + message));
                        // Errors that NetErrorUtil recognizes stop the flow with message 32 and
                        // -2026; any other failure still goes on to cf auth using the device
                        // clock.
                        if (NetErrorUtil.isKnownError(message)) {
                            sendAuthMessage(32, "-2026");
                        } else {
                            useSystemTimeFallback();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.code() == 200) {
                                String serverTime = response.header("X-Server-Time");
                                AppConfig.log("step:cf utc end=" + serverTime);
                                // A missing or empty header falls back to the device clock.
                                if (!TextUtils.isEmpty(serverTime)) {
                                    // Both branches below negate offset, so timeOffset ends as
                                    // server seconds minus device seconds: device 1000 and server
                                    // 990 give offset 10 and timeOffset -10; zero stays zero.
                                    long nowSeconds = System.currentTimeMillis() / 1000;
                                    // A non-numeric header makes parseLong throw, which the catch
                                    // turns into the system-time fallback.
                                    long offset = nowSeconds - Long.parseLong(serverTime);
                                    AppConfig.timeOffset = offset;
                                    if (offset > 0) {
                                        AppConfig.timeOffset = -offset;
                                    } else if (offset < 0) {
                                        AppConfig.timeOffset = -offset;
                                    }
                                    // The server's own time string, not the corrected device time,
                                    // becomes the body for the cf chain starting at index 0.
                                    requestCfAuth(AppConfig.cfUrls, serverTime, 0);
                                } else {
                                    useSystemTimeFallback();
                                }
                            } else {
                                AppConfig.log("step:cf utc not 200 " + response.code());
                                useSystemTimeFallback();
                            }
                            response.close();
                        } catch (Exception e) {
                            AppConfig.log("step:cf utc exception " + e.getMessage());
                            CrashReport.postCatchedException(new Throwable("cf utc Exception " + e.getMessage() + ",u=" + url + ",ip=" + AppConfig.ip));
                            useSystemTimeFallback();
                        } finally {
                            response.close();
                        }
                    }
                });
    }

    // ============================================================
    // Helper: send auth message to handler
    // ============================================================
    public final void sendAuthMessage(int what, String obj) {
        // obtainMessage takes a pooled Message bound to this handler; what carries the outcome
        // kind and obj carries the code string.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    // ============================================================
    // Helper: handle auth response
    // ============================================================
    public final void handleAuthResponse(String responseStr) {
        try {
            // A missing data object makes the getters throw, which the catch reports as 23 with
            // Code:700; the token and URL are stored before the permit check, so refusals
            // overwrite them too.
            StbAuthModel stbAuthModel = new Gson().fromJson(responseStr, StbAuthModel.class);
            AppConfig.authToken = stbAuthModel.getData().getToken();
            MyApplication.currentUrl = stbAuthModel.getData().getUrl();

            // Success needs code 0 and permit 1, and even then the message "appauth noconfig"
            // counts as a refusal with Code:116; a null msg throws into the catch.
            if (stbAuthModel.getCode() == 0 && stbAuthModel.getData().getPermit() == 1) {
                if (stbAuthModel.getMsg().equals("appauth noconfig")) {
                    CrashReport.postCatchedException(new Throwable("app 鉴权不通过----" + responseStr));
                    sendAuthMessage(22, "Code:116");
                    MyApplication.paused = false;
                } else {
                    IndexActivity.logStep("AuthService: Success, sending AUTH_OK");
                    // paused becomes true only on full success; every refusal path sets it false.
                    MyApplication.paused = true;
                    // dlpeer and mediatype are saved for later screens; mediatype also drives the
                    // plan choice below.
                    PrefsUtil.put(context, "dlpeer", stbAuthModel.getData().getDlpeer());
                    PrefsUtil.put(context, "mediatype", stbAuthModel.getData().getMediatype());
                    String stb_mediatype = stbAuthModel.getData().getMediatype();

                    // Pick the default player plan from the media type only if none has been set yet
                    int is_it_setting = (int) PrefsUtil.get(context.getApplicationContext(), "is_it_setting", -1);
                    // On Android 10 (API Q), plan 1 is always written, overriding any earlier
                    // choice.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        PrefsUtil.put(context, "default_plan_id", 1);
                    } else {
                        // On other versions the plan comes from the media type prefix, and only
                        // while no plan has been recorded: IJK gives 1, MEDIA gives 0, anything
                        // else gives 2; an empty media type writes nothing.
                        if (!StringUtils.isEmpty(stb_mediatype) && is_it_setting == -1) {
                            if (stb_mediatype.startsWith("IJK")) {
                                PrefsUtil.put(context, "default_plan_id", 1);
                            } else if (stb_mediatype.startsWith("MEDIA")) {
                                PrefsUtil.put(context, "default_plan_id", 0);
                            } else {
                                PrefsUtil.put(context, "default_plan_id", 2);
                            }
                        }
                    }
                    // Writing 1000 marks the plan as chosen, so the -1 check above skips the
                    // derivation on every later successful auth.
                    PrefsUtil.put(context, "is_it_setting", 1000);
                    // AUTH_OK, once the plan the next screen reads is written
                    handler.sendEmptyMessage(6);
                }
            } else {
                MyApplication.paused = false;
                CrashReport.postCatchedException(new Throwable("app 鉴权不通过----" + responseStr));
                // This code stays when data is null or the permit has no mapping, e.g. permit 9,
                // or permit 1 with a nonzero code.
                String code = "Code:000";
                StbAuthModel.DataBean dataBean = stbAuthModel.getData();
                if (dataBean != null) {
                    int permit = dataBean.getPermit();
                    if (permit == 0) {
                        code = "Code:113";
                    } else if (permit == 2) {
                        code = "Code:115";
                    } else if (permit == 3) {
                        code = "Code:114";
                    } else if (permit == 4) {
                        code = "Code:116";
                    } else if (permit == 5) {
                        code = "Code:110";
                    } else if (permit == 7) {
                        code = "Code:111";
                    } else if (permit == 8) {
                        code = "Code:112";
                    } else if (permit == 6) {
                        code = "Code:119";
                    }
                }
                sendAuthMessage(22, code);
            }
        } catch (Exception e) {
            // Parse errors report 23, the same kind getStbAuth sends for decryption failures.
            sendAuthMessage(23, "Code:700 ");
            AppConfig.log("step_3: GetStbAuth Exception:" + e.getMessage());
            CrashReport.postCatchedException(new Throwable("getAuth异常:" + responseStr + "," + e.getMessage()));
        }
    }

    // ============================================================
    // Helper: use system time fallback
    // ============================================================
    public final void useSystemTimeFallback() {
        IndexActivity.logStep("AuthService: useSystemTime fallback");
        // Device time in whole seconds replaces the server time; for example, 1,234,567 ms becomes
        // "1234".
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        requestCfAuth(AppConfig.cfUrls, now, 0);
    }
}
