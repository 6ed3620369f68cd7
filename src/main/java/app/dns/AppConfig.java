package app.dns;

import android.util.Log;
import android.view.View;

import com.veldavia.http.model.AiMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide settings and state. The server addresses are filled at start-up from the settings file
 * shipped with the app (see com.calvemex.android.activity.IndexActivity).
 */
public class AppConfig {
    private static final String TAG = "AppConfig";

    public static class DeviceInfo {
        public static String mac;
        public static String model;
        public static String cpuId;
        public static String deviceId;
        public static String packageName;
        public static String version = "20260819";
        public static String versionCode;
        public static String playerOption;
    }

    public static class SessionInfo {
        public static String cpuKey;
        public static String sessionId;
    }

    public static class ApiPaths {
        public static String vodListPath;
    }

    public static boolean ops;
    public static String authUrl;
    public static String cfUrl;
    public static String cfUtcUrl;
    public static List<String> cfUrls = new ArrayList<>();
    public static List<String> cfControlUrls = new ArrayList<>();
    public static String primaryCfControlUrl;
    public static String homeBaseUrl;
    public static String fallbackHomeBaseUrl;
    public static String pbContentBaseUrl;
    public static String fallbackPbContentBaseUrl;
    public static String liveListBaseUrl;
    public static String fallbackLiveListBaseUrl;
    public static String pbDateBaseUrl;
    public static String fallbackPbDateBaseUrl;
    public static String pbLeftBaseUrl;
    public static String fallbackPbLeftBaseUrl;
    public static String adUrl;
    /** Base of a live channel's programme guide (AiMode "epg_list"); the channel id is appended. */
    public static String epgListUrl;
    /** The update check (AiMode "update"). */
    public static String updateCheckUrl;
    public static String searchUrl;
    public static String pullWordUrl;
    public static String detailHost;
    public static String planListUrl;
    public static String appIndexHost;
    /** Second-level files and their fallback. */
    public static String baseUrl;
    public static String oldBaseUrl;
    /** Base of a second-level page's programme files (AiMode "second_right"). */
    public static String secondRightBaseUrl;
    /** Which home the launcher opens (AiMode "home_type2"); the V10 home when not set. */
    public static String homeType;
    public static String menuUrl;
    public static String exitQrCodeUrl;
    public static String mainExitQrCodeUrl;
    public static String titleBackgroundUrl;
    public static String cardBackgroundUrl;
    public static String domain;
    public static String dltHost;
    public static String overrideHost;
    public static Set<String> overrideHosts = new HashSet<>();
    public static String vodPicDomain;
    public static String domainSuffix;
    public static String mkBroker;
    public static String httpsScheme = "https://";
    /** DNS-over-HTTPS servers asked by DnsResolver; the host name to resolve is appended to the Google one. */
    public static String googleDnsUrl = "https://dns.google.com/resolve?name=";
    public static String cloudflareDnsUrl = "https://1.1.1.1/dns-query";
    public static String ip;

    public static String authToken;
    public static String signingKey;
    public static String packageId = "";
    public static String defaultFormat;
    /** Raw AES key of the catch-up lists (pb_left, pd_date). */
    public static String aesKey;
    /** Seed whose digest keys the second-level files. */
    public static String keySeed;
    public static String listPrefix;
    public static String filePrefix;
    public static String vodCacheKey;
    public static String homeBackground;
    public static String currentBackground;
    public static String selectedVodId;
    public static String defaultVodId;
    /** Seed of cacheKey; the real seed is not in the tree. */
    public static String seedKey = "";
    public static String cacheKey;
    public static String macKey;

    public static boolean usingSecondary;
    public static boolean googleDnsAvailable = true;
    public static boolean useHttps;
    public static boolean panelFocused;
    public static boolean httpBackSource;
    public static boolean liveListFetched;
    public static boolean showTitleAtTop;
    public static boolean titleHidden;
    public static boolean isLive;
    public static boolean inDetail;
    public static boolean customBackgroundShown;
    public static boolean networkRequestEnabled;
    public static boolean refocusTitleOnShow;

    public static int selectedRow;
    public static int cardBackgroundMode;

    /** Seconds between the server's clock and this device's. */
    public static long timeOffset;

    public static List<String> dnsProbeHosts = new ArrayList<>();
    public static Map<String, String> dnsCache = new ConcurrentHashMap<>();
    public static List<String> primaryHosts = new ArrayList<>();
    public static List<String> backupHosts = new ArrayList<>();
    public static List<AiMode.AiBean.LaunchersUpdateBean> launcherUpdates = new ArrayList<>();

    public static View topLayout;

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
