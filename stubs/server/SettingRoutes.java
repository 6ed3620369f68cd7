/* Stand-in for the app's servers, part of LocalServer: the download plans, update check and APK. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * POST setting/plans: the download-speed plans (BTParameter JSON, data/setting/plans.json).
 * POST setting/update (form packname, version): a Model_Upgrade that offers data/setting/update.json's
 * version when it is newer than the one sent, with the URL, size and md5 of its APK.
 * GET setting/apk/&lt;name&gt;: that APK, a small zip the server makes from the name.
 * GET setting/host/&lt;n&gt;: a line naming the host page (the settings' hidden host keys open it).
 */
final class SettingRoutes {
    private SettingRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
        http.createContext("/setting/plans", ex -> LocalServer.send(ex, 200, server.text("setting/plans.json")));
        http.createContext("/setting/update", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String pkg = field(body, "packname");
            long sent = Long.parseLong(field(body, "version"));
            JsonObject newest = JsonParser.parseString(server.text("setting/update.json")).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("update", newest.get("versionCode").getAsLong() > sent);
            if (data.get("update").getAsBoolean()) {
                String name = pkg + "_" + newest.get("versionCode").getAsString() + ".apk";
                byte[] apk = apk(name);
                newest.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                data.addProperty("url", "http://127.0.0.1:" + server.port() + "/setting/apk/" + name);
                data.addProperty("fileSize", apk.length + "B");
                data.addProperty("md5", md5(apk));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", data);
            LocalServer.send(ex, 200, reply.toString());
        });
        http.createContext("/setting/apk/", ex -> {
            byte[] apk = apk(ex.getRequestURI().getPath().substring("/setting/apk/".length()));
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        http.createContext("/setting/host/", ex -> LocalServer.send(ex, 200, "host " + ex.getRequestURI().getPath()));
    }

    private static String field(String form, String key) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** A zip with one entry naming the file: the same bytes for the same name. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("update.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("update package " + name).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
