// Stand-in for the TVBus P2P live engine (com.tvbus.engine.TVCore, native SDK, not served by any
// registry). No P2P: init reports success, and start(url) hands the channel to the HTTP server the
// engine was given as its auth URL, at <origin>/tvbus/<channel>.
package com.tvbus.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class TVCore {
    private static TVCore instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String authUrl;
    private TVListener listener;

    public static synchronized TVCore getInstance() {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    public void setAuthUrl(String url) {
        authUrl = url;
    }

    public void setUsername(String username) {
    }

    public void setPassword(String password) {
    }

    public void setDomainSuffix(String suffix) {
    }

    public void setMKBroker(String broker) {
    }

    public void setTVListener(TVListener tvListener) {
        listener = tvListener;
    }

    public void setPlayPort(int port) {
    }

    public void setServPort(int port) {
    }

    public void setRunningMode(int mode) {
    }

    /** Returns 0 (ready) and reports onInited {"tvcore":0}. */
    public int init(Context context) {
        TVListener target = listener;
        handler.post(() -> target.onInited("{\"tvcore\":0}"));
        return 0;
    }

    /** The real engine blocks here while it runs; the stand-in has no loop to run. */
    public void run() {
    }

    /** Reports onPrepared with the server's HTTP address of the channel named by a tvbus:// URL. */
    public void start(String url) {
        Uri auth = Uri.parse(authUrl);
        String stream = auth.getScheme() + "://" + auth.getEncodedAuthority() + "/tvbus/"
                + Uri.encode(url.substring(url.indexOf("://") + 3));
        TVListener target = listener;
        try {
            String json = new JSONObject().put("http", stream).put("hls", stream).toString();
            handler.post(() -> target.onPrepared(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
    }
}
