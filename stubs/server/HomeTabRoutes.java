/* Stand-in for the app's servers, part of LocalServer: the DynaApi and Star homes' tab pages, second-level lists and pending-programme lists. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET hometab/guide.json: the title list as a Star home's server gives it (recommend 8888 first, ids 47 and "4K").
 * GET vodrecommend/main_&lt;id&gt;_&lt;language&gt;.json (the settings' app index host): a tab's page,
 * data/hometab/main_&lt;id&gt;.json or else the V10 page of that title (home/page_&lt;id&gt;.json).
 * POST hometab/vodlist (form classid=..): the second-level list of that class as a SecondModelBean,
 * {"code":0,"data":home/second_&lt;classid&gt;.json}; 404 for a class without one.
 * GET listsinne/&lt;prefix&gt;_&lt;id&gt;.json: pending-programme list &lt;id&gt;, the programmes of
 * home/programs_&lt;id&gt;.json as a Second_info_Model, AES under LIST_KEY (AppConstants.listKey).
 */
public final class HomeTabRoutes {
    /** The settings' AppConstants.listKey: the pending-programme lists are encrypted with it. */
    public static final String LIST_KEY = "hometab-list-key";

    private HomeTabRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
        http.createContext("/hometab/guide.json", ex -> reply(ex, server.text("hometab/guide.json")));
        http.createContext("/vodrecommend/", ex -> {
            Matcher page = Pattern.compile("/vodrecommend/main_(\\d+)_[A-Za-z_-]+\\.json").matcher(ex.getRequestURI().getPath());
            String text = page.matches() ? server.text("hometab/main_" + page.group(1) + ".json") : null;
            if (text == null && page.matches()) {
                text = server.text("home/page_" + page.group(1) + ".json");
            }
            reply(ex, text);
        });
        http.createContext("/hometab/vodlist", ex -> {
            Matcher id = Pattern.compile("(?:^|&)classid=(\\d+)").matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String list = id.find() ? server.text("home/second_" + id.group(1) + ".json") : null;
            reply(ex, list == null ? null : "{\"code\":0,\"data\":" + list + "}");
        });
        http.createContext("/listsinne/", ex -> {
            Matcher id = Pattern.compile("/listsinne/[^/_]+_(\\d+)\\.json").matcher(ex.getRequestURI().getPath());
            String programs = id.matches() ? server.text("home/programs_" + id.group(1) + ".json") : null;
            try {
                reply(ex, programs == null ? null : LocalServer.encrypt(LIST_KEY, "{\"list\":[{\"programs\":" + programs + "}]}"));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                LocalServer.send(ex, 500, e.toString());
            }
        });
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        if (text == null) {
            LocalServer.send(ex, 404, "not found");
        } else {
            LocalServer.send(ex, 200, text);
        }
    }
}
