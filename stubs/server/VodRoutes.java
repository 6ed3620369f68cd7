/* Stand-in for the app's servers, part of LocalServer: the VOD detail, pull words, search and catalogue. */
package server;

import com.ai.jni.JniApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The catalogue (data/vod/catalogue.json) served four ways: the detail on cf/control for path "G"
 * (a ContentInfo, encrypted as ContentFetcher.postJson decrypts it), the api14 detail GET
 * (an ApiResponse, code 10000), the word split of a name (KeyName items) and the search
 * (SearchResModel_Speech: titles whose name holds the query or whose initials start with it,
 * one page of page/size). Each title's episodes are made from its count: fast line
 * "http://127.0.0.1:port/stream/vod-id-n", routine line "dl://p2p-id-n" (the P2P engine's stream id).
 */
final class VodRoutes {
    /** The key ContentFetcher decrypts the cf/control replies with. */
    static final String DETAIL_KEY = "adfbdkjj6hkjsdfj";

    private VodRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
        http.createContext("/api14/vod/detail", ex -> {
            JsonObject title = title(server, query(ex).get("id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", title == null ? 10001 : 10000);
            if (title != null) {
                reply.add("data", detail(server, title));
            }
            LocalServer.send(ex, 200, reply.toString());
        });
        http.createContext("/vod/pullword", ex -> {
            String source = String.valueOf(query(ex).getOrDefault("source", ""));
            JsonArray words = new JsonArray();
            for (int i = 0; i + 1 < source.length(); i += 2) {
                JsonObject word = new JsonObject();
                word.addProperty("t", source.substring(i, i + 2));
                words.add(word);
            }
            LocalServer.send(ex, 200, words.toString());
        });
        http.createContext("/vod/search", ex -> {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String data = form.getOrDefault("data", "").toUpperCase();
            int page = Integer.parseInt(form.getOrDefault("page", "1"));
            int size = Integer.parseInt(form.getOrDefault("size", "20"));
            JsonArray found = new JsonArray();
            for (JsonElement e : catalogue(server)) {
                JsonObject title = e.getAsJsonObject();
                if (!data.isEmpty() && (title.get("name").getAsString().contains(data)
                        || title.get("initials").getAsString().startsWith(data))) {
                    found.add(title);
                }
            }
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
                JsonObject title = found.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "name", "image", "type", "category", "link"}) {
                    item.add(key, title.get(key));
                }
                pageItems.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", pageItems);
            LocalServer.send(ex, 200, reply.toString());
        });
    }

    /**
     * cf/control for a path other than the licence's "A": "G" answers the detail of the body's
     * sid. Returns false (not handled) for every other path.
     */
    static boolean control(LocalServer server, HttpExchange ex, String body) throws IOException {
        String path;
        try {
            String header = ex.getRequestHeaders().getFirst("X-Encrypted-Data");
            path = JsonParser.parseString(new String(LocalServer.aes(Cipher.DECRYPT_MODE, JniApi.COMM_KEY,
                    Base64.getDecoder().decode(header)), StandardCharsets.UTF_8)).getAsJsonObject().get("realPath").getAsString();
        } catch (Exception e) {
            return false;
        }
        if (!"G".equals(path)) {
            return false;
        }
        JsonElement sid = JsonParser.parseString(body).getAsJsonObject().get("sid");
        JsonObject title = title(server, sid == null ? null : sid.getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", title == null ? 1 : 0);
        reply.addProperty("msg", title == null ? "no such title" : "ok");
        if (title != null) {
            reply.add("data", detail(server, title));
        }
        try {
            LocalServer.send(ex, 200, LocalServer.encrypt(DETAIL_KEY, reply.toString()));
        } catch (Exception e) {
            LocalServer.send(ex, 500, e.toString());
        }
        return true;
    }

    private static JsonArray catalogue(LocalServer server) throws IOException {
        return JsonParser.parseString(server.text("vod/catalogue.json")).getAsJsonArray();
    }

    private static JsonObject title(LocalServer server, String id) throws IOException {
        for (JsonElement e : catalogue(server)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The title's detail with its episode list made from the count and lines. */
    private static JsonObject detail(LocalServer server, JsonObject title) {
        JsonObject detail = title.getAsJsonObject("detail").deepCopy();
        int count = title.get("episodes").getAsInt();
        JsonArray list = new JsonArray();
        for (int n = 1; n <= count; n++) {
            JsonObject episode = new JsonObject();
            String stream = "vod-" + title.get("id").getAsString() + "-" + n;
            episode.addProperty("title", count == 1 ? "正片" : String.format("%02d", n));
            episode.addProperty("name", count == 1 ? "正片" : "第" + n + "集");
            episode.addProperty("url", "");
            episode.addProperty("otherurl", title.get("fast").getAsBoolean() ? "http://127.0.0.1:" + server.port() + "/stream/" + stream : "");
            episode.addProperty("dlurl", title.get("routine").getAsBoolean() ? "dl://p2p-" + title.get("id").getAsString() + "-" + n : "");
            list.add(episode);
        }
        detail.add("list", list);
        return detail;
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(String.valueOf(ex.getRequestURI().getRawQuery()));
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
