/*
 * Stand-in for the app's servers: not part of the app. A JDK-only HTTP server (com.sun.net.httpserver)
 * bound to 127.0.0.1 that answers in the wire format the app's code expects, from the data files in
 * stubs/server/data/. The licence endpoints (STB auth, cf/control) always refuse: no licence exists here.
 * Settings (system properties): server.port (0 = any free port; after start it holds the bound port,
 * which the app's settings file takes), server.data (the data folder).
 */
package server;

import com.ai.jni.JniApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LocalServer {
    public static final String PORT_PROPERTY = "server.port";
    public static final String DATA_PROPERTY = "server.data";
    /** The key AuthService decrypts the licence replies with. */
    static final String REPLY_KEY = "AES_KEY_16_BYTES";

    private final HttpServer http;
    private final Path data;

    private LocalServer(int port, Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/cf/utc", this::utc);
        http.createContext("/cf/control/", this::cfControl);
        http.createContext("/cf/auth", this::stbAuth);
        http.createContext("/home/", this::dataFile);
        http.createContext("/stream/", this::stream);
        http.createContext("/dns/resolve", this::dns);
        LiveRoutes.register(this, http);
        PlaybackRoutes.register(this, http);
        VodRoutes.register(this, http);
        SettingRoutes.register(this, http);
        HomeRoutes.register(this, http);
        HomeTabRoutes.register(this, http);
        http.start();
    }

    /** Starts on the port server.port names (default 8190, 0 = any) and writes the bound port back to it. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer(Integer.getInteger(PORT_PROPERTY, 8190),
                Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data")));
        System.setProperty(PORT_PROPERTY, String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** GET cf/utc: the server's clock in epoch seconds, in the X-Server-Time header. */
    private void utc(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Server-Time", String.valueOf(System.currentTimeMillis() / 1000));
        send(ex, 200, "");
    }

    /**
     * POST cf/control/&lt;millis&gt;: body {"encryptedTimestamp", "encryptedKey", "appid"}; encryptedKey is
     * "mac,session" under JniApi's common key (Base64; the JSON may escape its '/' as "\/"). The device
     * is named in the refusal; no device holds a licence.
     * Other paths than the licence's (the VOD detail "G") are VodRoutes'.
     */
    private void cfControl(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (VodRoutes.control(this, ex, body)) {
            return;
        }
        Matcher key = Pattern.compile("\"encryptedKey\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        if (!"POST".equals(ex.getRequestMethod()) || !key.find()) {
            send(ex, 400, "bad request");
            return;
        }
        String device;
        try {
            device = new String(aes(Cipher.DECRYPT_MODE, JniApi.COMM_KEY,
                    Base64.getDecoder().decode(key.group(1).replace("\\/", "/"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            send(ex, 400, "bad device key");
            return;
        }
        refuse(ex, "no licence for device " + device.split(",")[0]);
    }

    /** GET cf/auth?appid=..: the ops-mode STB auth; no app id holds a licence. */
    private void stbAuth(HttpExchange ex) throws IOException {
        Matcher appid = Pattern.compile("(?:^|&)appid=([^&]*)").matcher(String.valueOf(ex.getRequestURI().getRawQuery()));
        refuse(ex, "no licence for app " + (appid.find() ? appid.group(1) : ""));
    }

    /** A StbAuthModel reply with code 0 and permit 0 (not licensed), AES under REPLY_KEY, Base64. */
    private void refuse(HttpExchange ex, String msg) throws IOException {
        String json = "{\"code\":0,\"msg\":\"" + msg.replaceAll("[\"\\\\]", "") + "\",\"data\":{\"permit\":0,"
                + "\"token\":\"\",\"url\":\"\",\"mediatype\":\"\",\"dlpeer\":\"\"}}";
        try {
            send(ex, 200, Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, REPLY_KEY, json.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            send(ex, 500, e.toString());
        }
    }

    /** GET home/&lt;name&gt;.json: the data file of that name (home/guide.json is the first-level title list). */
    private void dataFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Path file = data.resolve(path);
        if (!path.matches("home/[A-Za-z0-9_]+\\.json") || !Files.isRegularFile(file)) {
            send(ex, 404, "not found");
            return;
        }
        send(ex, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** GET stream/&lt;anything&gt;: a short silent WAV (16-bit mono PCM, 8 kHz, 3 s) that the players can open. */
    private void stream(HttpExchange ex) throws IOException {
        int rate = 8000, bytes = rate * 2 * 3;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytes).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes);
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = ex.getResponseBody()) {
            out.write(wav.array());
        }
    }

    /** GET dns/resolve?name=..: DNS-over-HTTPS JSON, the name's IPv4 addresses as this machine resolves them. */
    private void dns(HttpExchange ex) throws IOException {
        Matcher name = Pattern.compile("(?:^|&)name=([^&]*)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
        StringBuilder answers = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(name.find() ? name.group(1) : "")) {
                if (address instanceof java.net.Inet4Address) {
                    answers.append(answers.length() == 0 ? "" : ",").append("{\"name\":\"").append(name.group(1))
                            .append("\",\"type\":1,\"data\":\"").append(address.getHostAddress()).append("\"}");
                }
            }
        } catch (java.net.UnknownHostException e) {
            send(ex, 200, "{\"Status\":3}");
            return;
        }
        send(ex, 200, "{\"Status\":0,\"Answer\":[" + answers + "]}");
    }

    /** A data file's text with "{port}" replaced by the bound port; null when there is no such file. */
    String text(String relativePath) throws IOException {
        Path file = data.resolve(relativePath);
        if (!file.normalize().startsWith(data.normalize()) || !Files.isRegularFile(file)) {
            return null;
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{port}", String.valueOf(port()));
    }

    /** AES/ECB/PKCS5 under a 16-character key, Base64: the encrypted form the app's lists come in. */
    static String encrypt(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] aes(int mode, String key, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(in);
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
