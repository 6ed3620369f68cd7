/*
 * Resolves host names to IPv4 addresses through DNS-over-HTTPS JSON endpoints, stores the results
 * in AppConfig.dnsCache, and enables the P2P tracker. resolveViaGoogle and resolveGoogleFallback
 * query AppConfig.googleDnsUrl and pass any error or unreadable reply to resolveViaCloudflare,
 * which is the last step and reports to the DnsCallback. resolveHostSync is a blocking variant
 * that only uses Google and returns null on failure. probeMirrorHosts runs socket probes over
 * AppConfig.dnsProbeHosts, and the first reachable host becomes AppConfig.vodPicDomain through the
 * synchronized selectVodPicDomain. reportTracker reads dnsCache to choose the tracker address.
 */
package app.dns;

import android.text.TextUtils;
import android.util.Pair;

import cn.dolit.p2ptrans.P2PTrans;
import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.Debuger;

import com.calvemex.android.iptv.arb.film.MyApplication;

import app.http.HttpUtils;
import app.update.CryptoUtil;
import callback.RequestCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsResolver {

    /**
     * Every resolver here accepts a null callback; it then only fills dnsCache.
     */
    public interface DnsCallback {
        void onSuccess(String ip);

        void onFailure(String error);
    }

    public static void probeMirrorHosts() {
        List<String> hosts = AppConfig.dnsProbeHosts;
        // Nothing is probed when the host list is null or empty.
        if (hosts == null || hosts.isEmpty()) return;

        // One thread per host, so the probes run in parallel. Each thread first checks
        // vodPicDomain and exits if another probe has already set it.
        for (String host : hosts) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(AppConfig.vodPicDomain)) return;
                    try {
                        // Port 80 is tried first with a 3-second connect timeout, and any failure
                        // falls back to port 443. A host reachable on either port is offered to
                        // selectVodPicDomain.
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(host, 80), 3000);
                        socket.close();
                        selectVodPicDomain(host);
                    } catch (Exception e) {
                        try {
                            Socket socket = new Socket();
                            socket.connect(new InetSocketAddress(host, 443), 3000);
                            socket.close();
                            selectVodPicDomain(host);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 解析域名的 IP 地址
     */
    public static void resolveViaCloudflare(String host, DnsCallback callback) {
        // The query carries name, type=A and a millisecond stb value that makes each URL unique.
        // For example, host "a.b" gives base + "?name=a.b&type=A&stb=<millis>".
        String nameParam = "?name=";
        String url = AppConfig.cloudflareDnsUrl + nameParam
                + host
                + "&type=A" + "&stb=" + System.currentTimeMillis();

        // The Host header is set explicitly, whatever host the configured URL names. The accept
        // value selects the JSON answer format.
        Request request = new Request.Builder()
                .url(url)
                .header("Host", "cloudflare-dns.com")
                .header("accept", "application/dns-json")
                .build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call okCall, IOException e) {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call okCall, Response okResponse) {
                try {
                    int code = okResponse.code();
                    if (code == 200) {
                        String response = okResponse.body().string();
                        JSONObject jsonObject = new JSONObject(response);
                        // Only A records are kept. If Answer is missing or holds none, the pick
                        // below throws, on null or on nextInt(0), and the catch turns that into
                        // onFailure.
                        JSONArray jsonArray = addressAnswers(jsonObject.optJSONArray("Answer"));
                        JSONObject result;
                        // A single record is used directly. With several, one is chosen at random;
                        // for example, three records give index 0, 1 or 2.
                        if (jsonArray.length() == 1) {
                            result = new JSONObject(jsonArray.get(0).toString());
                        } else {
                            //多个结果随机取一个
                            int index = new Random().nextInt(jsonArray.length());
                            result = new JSONObject(jsonArray.get(index).toString());
                        }
                        String ip = result.optString("data");
                        // The cache is written before the callback runs, so a callback reading
                        // dnsCache already sees this IP.
                        AppConfig.dnsCache.put(host, ip);
                        if (callback != null) {
                            callback.onSuccess(ip);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("Code: " + code);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                } finally {
                    okResponse.close();
                }
            }
        });
    }

    public static void resolveViaGoogle(String host, DnsCallback callback) {
        // The cache-buster is a random double below 90000 followed by the literal "10000"; for
        // example, 123.4 gives "&stbnum=123.410000". The host is appended straight to
        // AppConfig.googleDnsUrl, so that URL has to end where the name value starts.
        String cacheBusterParam = "&stbnum=";
        double cacheBuster = new Random().nextDouble() * 90000;
        String url = AppConfig.googleDnsUrl
                + host
                + cacheBusterParam + cacheBuster + "10000";
        HttpUtils.getRequest(url).execute(new RequestCallback() {
            @Override
            public void onError(Call okCall, Response okResponse, Exception e) {
                // 尝试使用 Cloudflare 解析
                AppConfig.log("step Google Parse Error:Host=" + host);
                // Any transport or HTTP error hands the same host and callback to Cloudflare, so
                // the caller hears the Cloudflare result instead.
                resolveViaCloudflare(host, callback);
            }

            @Override
            public void onSuccess(String str, Call okCall, Response okResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A reply with no A records throws at the random pick and goes to the
                    // Cloudflare retry in the catch.
                    JSONArray jsonArray = addressAnswers(jsonObject.optJSONArray("Answer"));
                    JSONObject result;
                    if (jsonArray.length() == 1) {
                        result = new JSONObject(jsonArray.get(0).toString());
                    } else {
                        //多个结果随机取一个
                        int index = new Random().nextInt(jsonArray.length());
                        result = new JSONObject(jsonArray.get(index).toString());
                    }
                    String ip = result.optString("data");
                    AppConfig.dnsCache.put(host, ip);
                    if (callback != null) {
                        callback.onSuccess(ip);
                    }
                    AppConfig.log("step Google Parse OK:Host=" + host + ",IP=" + ip);
                } catch (Exception e) {
                    // response 不是 json含有脏数据无法解析
                    AppConfig.log("step Google Parse Exception " + e.getMessage() + ",host=" + host);
                    resolveViaCloudflare(host, callback);
                }
            }
        });
    }

    /**
     * Same query as resolveViaGoogle, but a failure also sets AppConfig.googleDnsAvailable to
     * false before falling back to Cloudflare. This variant does not log a successful lookup.
     */
    public static void resolveGoogleFallback(String host, DnsCallback callback) {
        String cacheBusterParam = "&stbnum=";
        double cacheBuster = new Random().nextDouble() * 90000;
        String url = AppConfig.googleDnsUrl
                + host
                + cacheBusterParam + cacheBuster + "10000";
        HttpUtils.getRequest(url).execute(new RequestCallback() {
            @Override
            public void onError(Call okCall, Response okResponse, Exception e) {
                // 尝试使用 Cloudflare 解析
                AppConfig.googleDnsAvailable = false;
                resolveViaCloudflare(host, callback);
            }

            @Override
            public void onSuccess(String str, Call okCall, Response okResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jsonArray = addressAnswers(jsonObject.optJSONArray("Answer"));
                    JSONObject result;
                    if (jsonArray.length() == 1) {
                        result = new JSONObject(jsonArray.get(0).toString());
                    } else {
                        //多个结果随机取一个
                        int index = new Random().nextInt(jsonArray.length());
                        result = new JSONObject(jsonArray.get(index).toString());
                    }
                    String ip = result.optString("data");
                    AppConfig.dnsCache.put(host, ip);
                    if (callback != null) {
                        callback.onSuccess(ip);
                    }
                } catch (Exception e) {
                    // response 不是 json含有脏数据无法解析
                    e.printStackTrace();
                    AppConfig.googleDnsAvailable = false;
                    resolveViaCloudflare(host, callback);
                }
            }
        });
    }

    /**
     * Blocking lookup with 3-second connect and read timeouts, for callers that need the IP as a
     * return value. It does network I/O, so Android forbids calling it on the main thread.
     */
    public static String resolveHostSync(String host) {
        String cacheBusterParam = "&stbnum=";
        double cacheBuster = new Random().nextDouble() * 90000;
        String url = AppConfig.googleDnsUrl
                + host
                + cacheBusterParam + cacheBuster + "10000";
        try {
            Response okResponse = HttpUtils.getRequest(url)
                    .connTimeOut(3000L)
                    .readTimeOut(3000L)
                    .execute();
            if (okResponse.isSuccessful()) {
                String str = okResponse.body().string();
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = addressAnswers(jsonObject.optJSONArray("Answer"));
                // Checks for null because addressAnswers returns null when Answer is missing. A
                // null result, no A records or an empty data field all end in the null return
                // below. There is no Cloudflare fallback here.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject result;
                    if (jsonArray.length() == 1) {
                        result = new JSONObject(jsonArray.get(0).toString());
                    } else {
                        int index = new Random().nextInt(jsonArray.length());
                        result = new JSONObject(jsonArray.get(index).toString());
                    }
                    String ip = result.optString("data");
                    if (!TextUtils.isEmpty(ip)) {
                        AppConfig.dnsCache.put(host, ip);
                        return ip;
                    }
                }
            } else {
                // On success the response is not closed here; ResponseBody.string() reads the body
                // to the end and closes it.
                okResponse.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * synchronized so two probe threads cannot both set the domain. The first caller wins, and
     * later calls are ignored while the value is non-empty.
     */
    public static synchronized void selectVodPicDomain(String domain) {
        if (TextUtils.isEmpty(AppConfig.vodPicDomain)) {
            AppConfig.vodPicDomain = domain;
            AppConfig.log("step: Selected working vod_pic domain via socket: " + domain);
        }
    }

    /**
     * The A records (type 1) of a DNS-over-HTTPS "Answer" array. Other records, such as a CNAME
     * whose data is a host name, are left out so that only addresses reach dnsCache. Null stays
     * null.
     */
    public static JSONArray addressAnswers(JSONArray answers) {
        if (answers == null) return null;
        JSONArray addresses = new JSONArray();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            if (answer != null && answer.optInt("type") == 1) {
                addresses.put(answer);
            }
        }
        return addresses;
    }

    public void reportTracker(String dltHost) {
        try {
            // utc is System.currentTimeMillis() plus AppConfig.timeOffset, in milliseconds.
            // CryptoUtil.generateParams turns it into the ss and ks pair.
            long utcStamp = AppConfig.timeOffset + System.currentTimeMillis();
            String stamp = String.valueOf(utcStamp);

            Pair<Integer, String> sign = CryptoUtil.generateParams(stamp);

            StringBuffer trackerParams = new StringBuffer();
            String appName = MyApplication.getInstance().getPackageName();
            String hostMain = "ev";
            // hostmain defaults to "ev". Three package names map to "ten" and one maps to "six".
            if (appName.equals("com.yby.v10.mercury.tv")) {
                hostMain = "ten";
            } else if (appName.equals("com.yby.v10.chaoneng")) {
                hostMain = "ten";
            } else if (appName.equals("com.yby.v10.shark")) {
                hostMain = "ten";
            } else if (appName.equals("com.yby.vod.v6.venus")) {
                hostMain = "six";
            }

            // The tracker query joins mac, utc, ss, ks and hostmain with "&". For example, mac m,
            // stamp 5 and sign (1, "k") give "mac=m&utc=5&ss=1&ks=k&hostmain=ev".
            trackerParams.append("mac=")
                    .append(AppConfig.DeviceInfo.mac)
                    .append("&")
                    .append("utc=")
                    .append(stamp)
                    .append("&")
                    .append("ss=")
                    .append(sign.first)
                    .append("&")
                    .append("ks=")
                    .append(sign.second)
                    .append("&")
                    .append("hostmain=")
                    .append(hostMain);
            Debuger.printfError("ParseDomainUtil", trackerParams.toString());

            // A cached IP for AppConfig.dltHost is used over plain http unless useHttps is set.
            // Otherwise the host name is used, with https only when useHttps is set.
            String target = AppConfig.dltHost;
            String cachedIp = AppConfig.dnsCache.get(target);
            if (!TextUtils.isEmpty(cachedIp) && !AppConfig.useHttps) {
                P2PTrans.enableTracker(DLString.serverPort, "http://" + cachedIp, trackerParams.toString());
            } else {
                String fastServer = "http://" + target;
                if (AppConfig.useHttps) {
                    fastServer = "https://" + target;
                }
                AppConfig.log("step:trackUrl=" + fastServer);
                P2PTrans.enableTracker(DLString.serverPort, fastServer, trackerParams.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
