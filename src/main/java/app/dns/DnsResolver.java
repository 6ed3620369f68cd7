package app.dns;

import android.text.TextUtils;
import android.util.Pair;

import cn.dolit.p2ptrans.P2PTrans;
import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.Debuger;

import com.calvemex.android.iptv.arb.film.MyApplication;

import app.update.CryptoUtil;

import ja.b0_2;
import ja.w_2;
import ja.z_2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves hosts through DNS-over-HTTPS JSON endpoints and stores results in AppConfig.dnsCache.
 * It also picks a reachable image domain.
 */
public class DnsResolver {

    public static String googleDnsUrl = "https://dns.google.com/resolve?name=";

    public interface DnsCallback {
        void onSuccess(String ip);

        void onFailure(String error);
    }

    /**
     * Starts one thread per host. Each thread tries TCP port 80, then 443, with a 3-second connect
     * timeout each, so about 6 seconds at worst per host. The first host to connect becomes
     * vodPicDomain.
     */
    public static void probeMirrorHosts() {
        List<String> hosts = AppConfig.dnsProbeHosts;
        if (hosts == null || hosts.isEmpty()) return;

        for (String host : hosts) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Once a domain has been chosen, threads that start later skip probing.
                    if (!TextUtils.isEmpty(AppConfig.vodPicDomain)) return;
                    try {
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(host, 80), 3000);
                        socket.close();
                        onSocketReachable(host);
                    } catch (Exception e) {
                        try {
                            Socket socket = new Socket();
                            socket.connect(new InetSocketAddress(host, 443), 3000);
                            socket.close();
                            onSocketReachable(host);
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
    public static void resolveViaCloudflare(String Host, DnsCallback callback) {
        String client_creds = "?name=";
        String tokenUrl = "https://1.1.1.1/dns-query" + client_creds
                + Host
                + "&type=A" + "&stb=" + System.currentTimeMillis();

        String url = tokenUrl;
        z_2 request = new z_2.a_2()
                .n(url)
                .f("Host", "cloudflare-dns.com")
                .f("accept", "application/dns-json")
                .b();
        w_2 client = new w_2.b_2().b();
        client.b(request).B(new ja.e_2() {
            @Override
            public void c(ja.d_2 okCall, IOException e) {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void e(ja.d_2 okCall, b0_2 okResponse) {
                try {
                    int code = okResponse.f();
                    if (code == 200) {
                        String response = okResponse.a().o();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.optJSONArray("Answer");
                        JSONObject result;
                        // With several answers, one is picked at random. A missing Answer array or
                        // an empty one (where nextInt(0) throws) ends up in the catch block as
                        // onFailure.
                        if (jsonArray.length() == 1) {
                            result = new JSONObject(jsonArray.get(0).toString());
                        } else {
                            //多个结果随机取一个
                            int index = new Random().nextInt(jsonArray.length());
                            result = new JSONObject(jsonArray.get(index).toString());
                        }
                        String ip = result.optString("data");
                        AppConfig.dnsCache.put(Host, ip);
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

    public static void resolveViaGoogle(String Host, DnsCallback callback) {
        String client_creds = "&stbnum=";
        // The cache-busting value is a random double followed by "10000". For example, 1234.5
        // gives "1234.510000".
        double longs = new Random().nextDouble() * 90000;
        String tokenUrl = googleDnsUrl
                + Host
                + client_creds + longs + "10000";
        String url = tokenUrl;
        // A Google error or an unparsable reply falls through to Cloudflare, so the callback hears
        // only Cloudflare's result.
        y5.a_2.e(url).g(new a6.b_2() {
            @Override
            public void e(ja.d_2 okCall, b0_2 okResponse, Exception e) {
                // 尝试使用 Cloudflare 解析
                AppConfig.log("step Google Parse Error:Host=" + Host);
                resolveViaCloudflare(Host, callback);
            }

            @Override
            public void f(String str, ja.d_2 okCall, b0_2 okResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jsonArray = jsonObject.optJSONArray("Answer");
                    JSONObject result;
                    if (jsonArray.length() == 1) {
                        result = new JSONObject(jsonArray.get(0).toString());
                    } else {
                        //多个结果随机取一个
                        int index = new Random().nextInt(jsonArray.length());
                        result = new JSONObject(jsonArray.get(index).toString());
                    }
                    String ip = result.optString("data");
                    AppConfig.dnsCache.put(Host, ip);
                    if (callback != null) {
                        callback.onSuccess(ip);
                    }
                    AppConfig.log("step Google Parse OK:Host=" + Host + ",IP=" + ip);
                } catch (Exception e) {
                    // response 不是 json含有脏数据无法解析
                    AppConfig.log("step Google Parse Exception " + e.getMessage() + ",host=" + Host);
                    resolveViaCloudflare(Host, callback);
                }
            }
        });
    }

    /**
     * Same as resolveViaGoogle, but any Google failure also sets googleDnsAvailable to false
     * before Cloudflare is tried.
     */
    public static void resolveGoogleFallback(String Host, DnsCallback callback) {
        String client_creds = "&stbnum=";
        double longs = new Random().nextDouble() * 90000;
        String tokenUrl = googleDnsUrl
                + Host
                + client_creds + longs + "10000";
        String url = tokenUrl;
        y5.a_2.e(url).g(new a6.b_2() {
            @Override
            public void e(ja.d_2 okCall, b0_2 okResponse, Exception e) {
                // 尝试使用 Cloudflare 解析
                AppConfig.googleDnsAvailable = false;
                resolveViaCloudflare(Host, callback);
            }

            @Override
            public void f(String str, ja.d_2 okCall, b0_2 okResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jsonArray = jsonObject.optJSONArray("Answer");
                    JSONObject result;
                    if (jsonArray.length() == 1) {
                        result = new JSONObject(jsonArray.get(0).toString());
                    } else {
                        //多个结果随机取一个
                        int index = new Random().nextInt(jsonArray.length());
                        result = new JSONObject(jsonArray.get(index).toString());
                    }
                    String ip = result.optString("data");
                    AppConfig.dnsCache.put(Host, ip);
                    if (callback != null) {
                        callback.onSuccess(ip);
                    }
                } catch (Exception e) {
                    // response 不是 json含有脏数据无法解析
                    e.printStackTrace();
                    AppConfig.googleDnsAvailable = false;
                    resolveViaCloudflare(Host, callback);
                }
            }
        });
    }

    /**
     * Returns its result directly, so the request completes on the caller's thread. Returns null
     * on any error, a missing or empty Answer, or an empty "data" field. Only non-empty IPs are
     * cached.
     */
    public static String resolveHostSync(String host) {
        String client_creds = "&stbnum=";
        double longs = new Random().nextDouble() * 90000;
        String tokenUrl = googleDnsUrl
                + host
                + client_creds + longs + "10000";
        String url = tokenUrl;
        try {
            b0_2 okResponse = y5.a_2.e(url)
                    .e(3000L)
                    .o(3000L)
                    .f();
            if (okResponse.m()) {
                String str = okResponse.a().o();
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = jsonObject.optJSONArray("Answer");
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void onSocketReachable(String host) {
        selectVodPicDomain(host);
    }

    /**
     * Synchronized so that of several probe threads succeeding together, only the first sets the
     * domain. Later calls do nothing.
     */
    public static synchronized void selectVodPicDomain(String domain) {
        if (TextUtils.isEmpty(AppConfig.vodPicDomain)) {
            AppConfig.vodPicDomain = domain;
            AppConfig.log("step: Selected working vod_pic domain via socket: " + domain);
        }
    }

    public void reportTracker(String dltHost) {
        try {
            long utcStamp = AppConfig.timeOffset + System.currentTimeMillis();
            String stamp = String.valueOf(utcStamp);

            Pair<String, String> sign = CryptoUtil.generateParams(stamp);

            StringBuffer faildParam = new StringBuffer();
            String appName = MyApplication.getInstance().getPackageName();
            // The default "ev" is replaced for a few specific package names.
            String hostMain = "ev";
            if (appName.equals("com.yby.v10.mercury.tv")) {
                hostMain = "ten";
            } else if (appName.equals("com.yby.v10.chaoneng")) {
                hostMain = "ten";
            } else if (appName.equals("com.yby.v10.shark")) {
                hostMain = "ten";
            } else if (appName.equals("com.yby.vod.v6.venus")) {
                hostMain = "six";
            }

            faildParam.append("mac=")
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
            Debuger.printfError("ParseDomainUtil", faildParam.toString());

            // A cached IP for AppConfig.dltHost is used over plain http. Otherwise the host name
            // is used, with https only when useHttps is set.
            String target = AppConfig.dltHost;
            String ipPath = AppConfig.dnsCache.get(target);
            if (!TextUtils.isEmpty(ipPath)) {
                P2PTrans.enableTracker(DLString.serverPort, "http://" + ipPath, faildParam.toString());
            } else {
                String fastServer = "http://" + target;
                if (AppConfig.useHttps) {
                    fastServer = "https://" + target;
                }
                AppConfig.log("step:trackUrl=" + fastServer);
                P2PTrans.enableTracker(DLString.serverPort, fastServer, faildParam.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
