package app.player.control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dns.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a catch-up address's playlist and returns the start times (epoch seconds, in order) of its
 * entries, each written as starttime=N. Blocking: call it off the main thread.
 */
public class EpgUrlParser {
    private static final Pattern START = Pattern.compile("[?&]starttime=(\\d+)");

    public static List<String> parseStartTimes(String url) {
        List<String> times = new ArrayList<>();
        try (Response response = HttpClientProvider.getClient()
                .newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (response.isSuccessful()) {
                for (String line : response.body().string().split("\n")) {
                    Matcher m = START.matcher(line);
                    if (!line.startsWith("#") && m.find()) {
                        times.add(m.group(1));
                    }
                }
            }
        } catch (IOException e) {
            // no playlist: no start times
        }
        return times;
    }
}
