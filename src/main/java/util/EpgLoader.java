package util;

import java.io.IOException;

import app.dns.AppConfig;
import app.dns.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a channel's programme guide (Model_EPG_list JSON) from AppConfig.epgListUrl + channel id.
 * Blocking: call it off the main thread; the callback runs on the calling thread.
 */
public class EpgLoader {
    public interface Callback {
        void onSuccess(String json, String channelId);

        void onFailure(String msg, String channelId, int code);
    }

    public static void load(String channelId, Callback callback) {
        Request request = new Request.Builder().url(AppConfig.epgListUrl + channelId).get().build();
        try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string(), channelId);
            } else {
                callback.onFailure(response.message(), channelId, response.code());
            }
        } catch (IOException e) {
            callback.onFailure(String.valueOf(e.getMessage()), channelId, -1);
        }
    }
}
