/* Stand-in for the app's servers, part of LocalServer: the V10 home's pages, second-level files and images. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class HomeRoutes {
    /** The settings' "keySeed": the second-level files are keyed by chars 8..23 of its MD5 hex. */
    static final String KEY_SEED = "v10-second-level";
    /** A file name as the app asks for it: &lt;filePrefix&gt;_&lt;id&gt;_&lt;language&gt;.txt. */
    private static final Pattern FILE = Pattern.compile(".*/[^/_]+_(\\d+)_[^/]+\\.txt");

    private HomeRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
        // A title's page (home_item_content base): <id>_<language>.json, for recommend (8888) and each guide title.
        try {
            Matcher id = Pattern.compile("\"id\":(\\d+)").matcher("{\"id\":8888}" + server.text("home/guide.json"));
            while (id.find()) {
                String page = "home/page_" + id.group(1) + ".json";
                http.createContext("/home/" + id.group(1) + "_", ex -> sendText(server, ex, page, false));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Second-level files (second_left and its fallback second_left_aws) and their programmes (second_right).
        http.createContext("/v10/second/", ex -> encrypted(server, ex, "home/second_"));
        http.createContext("/v10/second_aws/", ex -> encrypted(server, ex, "home/second_"));
        http.createContext("/v10/programs/", ex -> encrypted(server, ex, "home/programs_"));
        http.createContext("/v10/img/", HomeRoutes::image);
        http.createContext("/v10/launcher.apk", HomeRoutes::apk);
        http.createContext("/v10/menu", ex -> LocalServer.send(ex, 200, "<html><body>menu</body></html>"));
    }

    private static void encrypted(LocalServer server, HttpExchange ex, String prefix) throws IOException {
        Matcher file = FILE.matcher(ex.getRequestURI().getPath());
        if (!file.matches()) {
            LocalServer.send(ex, 404, "not found");
            return;
        }
        sendText(server, ex, prefix + file.group(1) + ".json", true);
    }

    private static void sendText(LocalServer server, HttpExchange ex, String path, boolean encrypt) throws IOException {
        String text = server.text(path);
        if (text == null) {
            LocalServer.send(ex, 404, "not found");
            return;
        }
        try {
            LocalServer.send(ex, 200, encrypt ? LocalServer.encrypt(key(), text) : text);
        } catch (Exception e) {
            LocalServer.send(ex, 500, e.toString());
        }
    }

    static String key() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).substring(8, 24);
    }

    /** GET v10/img/&lt;name&gt;.png: a plain one-colour 64x36 PNG, its colour taken from the name. */
    private static void image(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(ex.getRequestURI().getPath().hashCode()).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    /** GET v10/launcher.apk: a zip holding an empty manifest (no installer here checks it). */
    private static void apk(HttpExchange ex) throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
        }
        send(ex, "application/vnd.android.package-archive", apk.toByteArray());
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
