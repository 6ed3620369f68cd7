/* Stand-in for the app's servers, part of LocalServer: the catch-up groups, dates and programmes. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Under the settings' pb_left, pb_date and pb_content bases (the file's own keys aesKey, signingKey and
 * packageId give the keys and the package): GET pb/left/&lt;packageId&gt;_&lt;lang&gt;.txt = the groups of
 * data/playback/groups.json; GET pb/date/&lt;packageId&gt;_&lt;lang&gt;.txt = the last seven dates, today first,
 * both AES under aesKey; GET pb/content/&lt;channelId&gt;_&lt;date&gt;.txt (one of those dates) = the day of
 * data/playback/day.json filled in for that channel and date, AES under md5(signingKey)[8,24).
 */
final class PlaybackRoutes {
    private PlaybackRoutes() {
    }

    static void register(LocalServer server, HttpServer http) throws IOException {
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/settings.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        String listKey = settings.get("aesKey").getAsString();
        String listFile = "/pb/(left|date)/" + Pattern.quote(settings.get("packageId").getAsString()) + "_\\w+\\.txt";
        String contentKey = md5(settings.get("signingKey").getAsString()).substring(8, 24);
        http.createContext("/pb/left/", ex -> reply(ex, ex.getRequestURI().getPath().matches(listFile), listKey,
                server.text("playback/groups.json")));
        http.createContext("/pb/date/", ex -> {
            StringBuilder json = new StringBuilder();
            for (String date : lastSevenDays()) {
                json.append(json.length() == 0 ? "[" : ",").append("{\"date\":\"").append(date).append("\"}");
            }
            reply(ex, ex.getRequestURI().getPath().matches(listFile), listKey, json.append("]").toString());
        });
        http.createContext("/pb/content/", ex -> {
            Matcher day = Pattern.compile("/pb/content/(\\w+)_([0-9-]+)\\.txt").matcher(ex.getRequestURI().getPath());
            boolean found = day.matches() && lastSevenDays().contains(day.group(2));
            String text = server.text("playback/day.json");
            reply(ex, found, contentKey, found && text != null
                    ? text.replace("{channel}", day.group(1)).replace("{date}", day.group(2)) : text);
        });
    }

    private static List<String> lastSevenDays() {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(LocalDate.now().minusDays(i).toString());
        }
        return days;
    }

    private static void reply(HttpExchange ex, boolean found, String key, String text) throws IOException {
        if (!found || text == null) {
            LocalServer.send(ex, 404, "not found");
            return;
        }
        try {
            LocalServer.send(ex, 200, LocalServer.encrypt(key, text));
        } catch (Exception e) {
            LocalServer.send(ex, 500, e.toString());
        }
    }

    private static String md5(String text) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
