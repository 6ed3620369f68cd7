package app.dns;

import okhttp3.OkHttpClient;

/**
 * The OkHttpClient shared by HttpHelper and the home screens' plain requests.
 */
public class HttpClientProvider {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
