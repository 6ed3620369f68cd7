/* Stand-in for the app's servers, part of LocalServer: the live list, EPG, ads and TVBus channel URLs (live TV). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET live/list/&lt;id&gt;.txt: the live list (data/live/list.json, an AppListData) AES-encrypted under the key
 * ContentFetcher.fetchLiveList decrypts with, Base64 · GET live/epg/&lt;channel&gt;: the channel's programme
 * guide, hourly programmes from 6 h before to 6 h after the current hour, names from data/live/epg.json
 * (404 for a channel without one) · POST live/ad: the ad list (data/live/ads.json) · GET
 * live/timeshift/&lt;channel&gt;: without starttime the catch-up playlist of the last 4 hours (one entry per hour,
 * each "&lt;url&gt;?starttime=&lt;epoch s&gt;"), with starttime the stream · GET live/stream/&lt;name&gt; and
 * tvbus/&lt;channel&gt; (where the TVBus stand-in sends its players): the stream. Streams answer with a
 * redirect to stream/&lt;name&gt;, the server's silent WAV. Every request is kept in REQUESTS.
 */
public final class LiveRoutes {
    static final String LIVE_LIST_KEY = "BBo7MOTb9X99YKIC";
    /** Paths (with query) of the requests these routes answered, oldest first. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private LiveRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
        http.createContext("/live/list/", ex -> {
            record(ex);
            String json = server.text("live/list.json");
            try {
                LocalServer.send(ex, 200, LocalServer.encrypt(LIVE_LIST_KEY, json));
            } catch (Exception e) {
                LocalServer.send(ex, 500, e.toString());
            }
        });
        http.createContext("/live/epg/", ex -> {
            record(ex);
            String channel = last(ex);
            Matcher names = Pattern.compile("\"" + Pattern.quote(channel) + "\"\\s*:\\s*\\[([^\\]]*)\\]")
                    .matcher(server.text("live/epg.json"));
            if (!names.find()) {
                LocalServer.send(ex, 404, "no guide for " + channel);
                return;
            }
            LocalServer.send(ex, 200, guide(names.group(1).replaceAll("\\s*\"\\s*", "").split(",")));
        });
        http.createContext("/live/ad", ex -> {
            record(ex);
            LocalServer.send(ex, 200, server.text("live/ads.json"));
        });
        http.createContext("/live/timeshift/", ex -> {
            record(ex);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null && query.contains("starttime=")) {
                stream(ex, "timeshift-" + last(ex));
                return;
            }
            String url = "http://127.0.0.1:" + server.port() + ex.getRequestURI().getPath();
            long hour = System.currentTimeMillis() / 3_600_000L * 3600L;
            StringBuilder list = new StringBuilder("#EXTM3U\n");
            for (int h = 4; h >= 0; h--) {
                list.append("#EXTINF:3600,\n").append(url).append("?starttime=").append(hour - h * 3600L).append('\n');
            }
            LocalServer.send(ex, 200, list.toString());
        });
        http.createContext("/live/stream/", ex -> {
            record(ex);
            stream(ex, last(ex));
        });
        http.createContext("/tvbus/", ex -> {
            record(ex);
            stream(ex, "tvbus-" + last(ex));
        });
    }

    /** Programmes of one hour each, from 6 h before to 6 h after the current hour; names repeat by hour of day. */
    private static String guide(String[] names) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long hour = System.currentTimeMillis() / 3_600_000L * 3_600_000L;
        StringBuilder json = new StringBuilder("{\"epglist\":[");
        for (int h = -6; h <= 6; h++) {
            Date start = new Date(hour + h * 3_600_000L);
            Date end = new Date(hour + (h + 1) * 3_600_000L);
            int ofDay = Integer.parseInt(new SimpleDateFormat("H", Locale.US).format(start));
            json.append(h > -6 ? "," : "").append("{\"name\":\"").append(names[ofDay % names.length])
                    .append("\",\"startime\":\"").append(format.format(start))
                    .append("\",\"endtime\":\"").append(format.format(end)).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static void stream(HttpExchange ex, String name) throws IOException {
        ex.getResponseHeaders().set("Location", "/stream/" + name);
        LocalServer.send(ex, 302, "");
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void record(HttpExchange ex) {
        REQUESTS.add(ex.getRequestURI().toString());
    }
}
