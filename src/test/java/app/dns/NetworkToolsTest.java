/*
 * Tests the DNS-over-HTTPS resolver, the request-parameter builders, the content fetcher, the file
 * downloader and the HTTP helper against an in-process HttpServer bound to a free loopback port.
 * Each test sets a Reply lambda that turns an exchange into a body, points an AppConfig URL at the
 * server, starts an asynchronous call and then polls with await until a callback writes result[0].
 * The AES/ECB helpers match the app's scheme, so tests can build encrypted replies and read
 * encrypted headers. stopServer puts back the AppConfig statics these tests change, so values do
 * not carry over into the next test.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.HttpUtils;
import callback.RequestCallback;
import com.ai.jni.JniApi;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkToolsTest {
    /**
     * Builds the response body for one exchange. Returning null, or throwing, makes the shared
     * handler answer with status 500.
     */
    private interface Reply {
        String body(HttpExchange ex) throws Exception;
    }

    private final String googleDns = AppConfig.googleDnsUrl;
    private final String cloudflareDns = AppConfig.cloudflareDnsUrl;
    private HttpServer server;
    /**
     * Volatile because the server's pool threads read it while the test thread assigns it.
     */
    private volatile Reply reply;
    /**
     * One-element array so the anonymous callbacks can write to it from other threads. It holds a
     * success value, a "failed: " string or an exception, and await polls it.
     */
    private final Object[] result = new Object[1];

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, which url() reads back. A backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                String body = reply.body(ex);
                // A null body becomes a 500 with no body. Any other body is sent as a 200 with its
                // exact byte length, so "A" gives 200 with length 1. An empty body passes -1,
                // which HttpServer treats as no body.
                byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(body == null ? 500 : 200, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
            } catch (Exception e) {
                // Any exception from the Reply, such as a missing header or bad JSON, is turned
                // into a 500, so the client sees a failure instead of waiting.
                ex.sendResponseHeaders(500, -1);
            } finally {
                // Closing in finally ends the exchange on every path, so the client's request
                // completes.
                ex.close();
            }
        });
        // A cached pool lets a Reply that blocks on a latch run on its own thread instead of the
        // server's dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The resolver tests write to this static cache, so it is emptied between tests.
        AppConfig.dnsCache.clear();
        AppConfig.vodPicDomain = null;
        AppConfig.googleDnsAvailable = true;
        AppConfig.cfControlUrls = new java.util.ArrayList<>();
        AppConfig.liveListBaseUrl = null;
        AppConfig.fallbackLiveListBaseUrl = null;
        AppConfig.fallbackPbContentBaseUrl = null;
        AppConfig.googleDnsUrl = googleDns;
        AppConfig.cloudflareDnsUrl = cloudflareDns;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Runs at most 250 rounds of idling the main looper and sleeping 20 ms, about 5 s in all.
     * Callbacks posted to the main thread only run when the looper is idled. The final assert
     * fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The key string's bytes are used directly as the AES key, so a 16-character key gives
     * AES-128. ECB mode needs no IV.
     */
    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * Base64-decodes the text, decrypts it with JniApi.COMM_KEY and builds a string with the
     * platform charset.
     */
    private static String commDecrypt(String b64) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, JniApi.COMM_KEY, Base64.decode(b64, Base64.DEFAULT)));
    }

    /**
     * Shared by the DNS tests. The "failed: " prefix lets assertions tell failures from addresses.
     */
    private final DnsResolver.DnsCallback dnsCallback = new DnsResolver.DnsCallback() {
        public void onSuccess(String ip) { result[0] = ip; }
        public void onFailure(String error) { result[0] = "failed: " + error; }
    };

    private final ContentFetcher.Callback callback = new ContentFetcher.Callback() {
        public void onSuccess(String content) { result[0] = content; }
        public void onFailure(String error) { result[0] = "failed: " + error; }
    };

    @Test
    public void headersCarryEncryptedPathAndTime() throws Exception {
        // The header is expected to carry JSON with realPath and utctime, encrypted with COMM_KEY
        // and Base64-encoded.
        Headers headers = RequestParams.buildHeaders("A", "1700000000");
        JSONObject enc = new JSONObject(commDecrypt(headers.get("X-Encrypted-Data")));
        assertEquals("A", enc.getString("realPath"));
        assertEquals("1700000000", enc.getString("utctime"));
        assertTrue(headers.get("User-Agent").contains("Chrome/76"));
    }

    @Test
    public void baseBodyHoldsServerTimeEncryptedKeyAndAppId() throws Exception {
        // The previous mac and session id are saved here and restored after the body is built.
        String mac = AppConfig.DeviceInfo.mac, session = AppConfig.SessionInfo.sessionId;
        AppConfig.DeviceInfo.mac = "aa:bb:cc:dd:ee:ff";
        AppConfig.SessionInfo.sessionId = "k1";
        AppConfig.DeviceInfo.packageName = "com.yby.v10.chaoneng";
        // An offset of 100 s should be added to the current epoch seconds. It is reset before the
        // asserts run, so a failing assert cannot leave it set.
        AppConfig.timeOffset = 100;
        JSONObject body = new JSONObject(RequestParams.buildBaseBody());
        AppConfig.timeOffset = 0;
        AppConfig.DeviceInfo.mac = mac;
        AppConfig.SessionInfo.sessionId = session;
        // encryptedTimestamp is only Base64 of the decimal seconds, with no cipher, so decoding it
        // is enough.
        long utc = Long.parseLong(new String(Base64.decode(body.getString("encryptedTimestamp"), Base64.DEFAULT)));
        // A delta of 2 allows for the clock ticking between build and check. For example, built at
        // 1000 + 100 = 1100, the check may read 1100 or 1101.
        assertEquals(System.currentTimeMillis() / 1000 + 100, utc, 2);
        // encryptedKey is the string "mac,sessionId" encrypted with COMM_KEY.
        assertEquals("aa:bb:cc:dd:ee:ff,k1", commDecrypt(body.getString("encryptedKey")));
        assertEquals("com.yby.v10.chaoneng", body.getString("appid"));
    }

    @Test
    public void languageFollowsTheLocaleTamilIncluded() {
        // The default Locale is JVM-wide, so it is restored in finally.
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // Simplified Chinese maps to "zh_CN" and Tamil India to the resource-style "ta-rIN".
            // An unlisted locale such as France falls back to "zh_HK".
            assertEquals("zh_CN", RequestParams.getLanguage());
            Locale.setDefault(new Locale("ta", "IN"));
            assertEquals("ta-rIN", RequestParams.getLanguage());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("zh_HK", RequestParams.getLanguage());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void googleAnswerCachesTheAddressNotTheCname() throws Exception {
        // A type 5 (CNAME) record comes before the type 1 (A) record. The resolver must skip it
        // and report and cache only the address.
        reply = ex -> "{\"Answer\":[{\"type\":5,\"data\":\"cdn.example.net.\"},{\"type\":1,\"data\":\"127.0.0.1\"}]}";
        // The resolver appends the host name to this prefix.
        AppConfig.googleDnsUrl = url("/resolve?name=");
        DnsResolver.resolveViaGoogle("img.example", dnsCallback);
        await(() -> result[0] != null);
        assertEquals("127.0.0.1", result[0]);
        assertEquals("127.0.0.1", AppConfig.dnsCache.get("img.example"));
    }

    @Test
    public void googleFailureFallsBackToCloudflare() throws Exception {
        // Only /dns-query with a query starting "name=cf.example&type=A" gets an answer. The
        // googleDnsUrl path returns null and so a 500, which forces the fallback.
        reply = ex -> ex.getRequestURI().getPath().equals("/dns-query") && ex.getRequestURI().getQuery().startsWith("name=cf.example&type=A")
                ? "{\"Answer\":[{\"type\":1,\"data\":\"127.0.0.1\"}]}" : null;
        AppConfig.googleDnsUrl = url("/resolve?name=");
        AppConfig.cloudflareDnsUrl = url("/dns-query");
        DnsResolver.resolveGoogleFallback("cf.example", dnsCallback);
        await(() -> result[0] != null);
        assertEquals("127.0.0.1", result[0]);
        assertEquals("127.0.0.1", AppConfig.dnsCache.get("cf.example"));
        // A failed first lookup sets googleDnsAvailable to false. stopServer sets it back to true.
        assertFalse(AppConfig.googleDnsAvailable);
    }

    @Test
    public void syncLookupReturnsAndCachesTheAddress() {
        reply = ex -> "{\"Answer\":[{\"type\":1,\"data\":\"127.0.0.1\"}]}";
        AppConfig.googleDnsUrl = url("/resolve?name=");
        // resolveHostSync blocks the calling thread until it has the answer, so no await is
        // needed.
        assertEquals("127.0.0.1", DnsResolver.resolveHostSync("sync.example"));
        assertEquals("127.0.0.1", AppConfig.dnsCache.get("sync.example"));
    }

    @Test
    public void mirrorProbePicksTheReachableHost() throws Exception {
        // The probe dials port 80 (then 443); CI runs as root, so the test can listen there.
        try (ServerSocket ignored = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
            AppConfig.dnsProbeHosts = Collections.singletonList("127.0.0.1");
            DnsResolver.probeMirrorHosts();
            // The probe stores the reachable host in vodPicDomain, so the test waits for that
            // field to change.
            await(() -> "127.0.0.1".equals(AppConfig.vodPicDomain));
        }
    }

    @Test
    public void liveListIsFetchedAndDecrypted() throws Exception {
        // The live list is served as Base64 of AES-encrypted JSON, using a fixed key that differs
        // from COMM_KEY.
        byte[] enc = aes(Cipher.ENCRYPT_MODE, "BBo7MOTb9X99YKIC", "{\"data\":[]}".getBytes());
        // Only the path made from the base URL plus the language and ".txt" gets an answer.
        reply = ex -> ex.getRequestURI().getPath().equals("/live/zh_CN.txt") ? Base64.encodeToString(enc, Base64.NO_WRAP) : null;
        AppConfig.liveListBaseUrl = url("/live/");
        ContentFetcher.fetchLiveListDefault("zh_CN", callback);
        await(() -> result[0] != null);
        assertEquals("{\"data\":[]}", result[0]);
    }

    @Test
    public void fallbackLiveListAndDetailFailuresReachTheCallback() throws Exception {
        // A context more specific than "/" takes precedence, so every /pb/ request gets a 403 with
        // no body.
        server.createContext("/pb/", ex -> { ex.sendResponseHeaders(403, -1); ex.close(); });
        byte[] noBrace = aes(Cipher.ENCRYPT_MODE, "BBo7MOTb9X99YKIC", "[]".getBytes());
        // A "bad.txt" path gets "A", which is not valid ciphertext. Any other path gets ciphertext
        // that decrypts to a JSON array rather than an object. Both cases must reach onFailure.
        reply = ex -> ex.getRequestURI().getPath().endsWith("bad.txt") ? "A" : Base64.encodeToString(noBrace, Base64.NO_WRAP);
        AppConfig.fallbackLiveListBaseUrl = url("/live/");
        AppConfig.fallbackPbContentBaseUrl = url("/pb/");
        for (String pkg : new String[]{"bad", "list"}) {
            // Cleared each round so await waits for this round's callback, not the previous one.
            result[0] = null;
            ContentFetcher.fetchLiveList(pkg, true, callback);
            await(() -> result[0] != null);
            assertTrue(result[0].toString().startsWith("failed: "));
        }
        result[0] = null;
        // With the fallback flag set, the detail request goes to fallbackPbContentBaseUrl. The 403
        // is then reported with its status code.
        ContentFetcher.fetchPbContent(true, callback, "a", "12");
        await(() -> result[0] != null);
        assertEquals("failed: pb content not ok 403", result[0]);
    }

    @Test
    public void encryptedPostIsDecodedWithTheControlKey() throws Exception {
        // Control replies are encrypted with another fixed key, not COMM_KEY.
        byte[] enc = aes(Cipher.ENCRYPT_MODE, "adfbdkjj6hkjsdfj", "{\"code\":0}".getBytes());
        // The request is answered only when its X-Encrypted-Data header decrypts to realPath "G"
        // and the method is POST. A missing header throws inside the Reply and so also gives a
        // 500.
        reply = ex -> new JSONObject(commDecrypt(ex.getRequestHeaders().getFirst("X-Encrypted-Data"))).getString("realPath").equals("G")
                && ex.getRequestMethod().equals("POST") ? Base64.encodeToString(enc, Base64.NO_WRAP) : null;
        AppConfig.cfControlUrls = Collections.singletonList(url("/cf"));
        ContentFetcher.postJson("{}", "G", callback);
        await(() -> result[0] != null);
        assertEquals("{\"code\":0}", result[0]);
    }

    @Test
    public void driveTextIsDownloadedWithoutLineBreaks() throws Exception {
        // The downloader appends a fixed host path and query to httpsScheme. With the scheme set
        // to the server URL ending in "/", that host path arrives as the request path.
        reply = ex -> ex.getRequestURI().toString().equals("/drive.google.com/uc?export=download&id=f1") ? "line1\nline2\n" : null;
        AppConfig.httpsScheme = url("/");
        app.update.FileDownloader.downloadText("f1", new app.update.FileDownloader.DownloadCallback() {
            public void onSuccess(String response) { result[0] = response; }
            public void onError(Exception e) { result[0] = e; }
        });
        // Restored before waiting, so the static is not left pointing at the test server.
        AppConfig.httpsScheme = "https://";
        await(() -> result[0] != null);
        // Line breaks are removed from the download, so "line1\nline2\n" becomes "line1line2".
        assertEquals("line1line2", result[0]);
    }

    @Test
    public void getRequestSendsHeadersAndAnswersOnTheMainThread() throws Exception {
        // Echoes the appid request header back as the body, which proves the header was sent.
        reply = ex -> ex.getRequestHeaders().getFirst("appid");
        HttpUtils.getRequest(url("/auth")).headers("appid", "app-7").execute(new RequestCallback() {
            public void onSuccess(String body, Call call, Response response) {
                // Records whether the callback ran on the main looper. The expected value is
                // "app-7@true".
                result[0] = body + "@" + (Looper.myLooper() == Looper.getMainLooper());
            }
        });
        await(() -> result[0] != null);
        assertEquals("app-7@true", result[0]);
    }

    @Test
    public void cancelTagStopsTheRunningCall() throws Exception {
        // arrived shows the handler is running; release holds the reply back for up to 5 s, so the
        // call is still in flight when it is cancelled.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        reply = ex -> {
            arrived.countDown();
            release.await(5, TimeUnit.SECONDS);
            return "late";
        };
        HttpUtils.getRequest(url("/slow")).tag("tab-7").execute(new RequestCallback() {
            public void onSuccess(String body, Call call, Response response) { result[0] = body; }
            public void onError(Call call, Response response, Exception e) { result[0] = e; }
        });
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // Cancelling by tag aborts the in-flight call, which OkHttp reports to onError as an
        // IOException.
        HttpUtils.getInstance().cancelTag("tab-7");
        await(() -> result[0] != null);
        // Released after the assert's wait so the blocked handler thread can finish.
        release.countDown();
        assertTrue(result[0] instanceof IOException);
    }
}
