// Stand-in for EasyHttp's EasyConfig (com.hjq.http, not served by a registry): the HTTP settings
// EasyHttp requests would use. Nothing in the app issues EasyHttp requests.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

public class EasyConfig {
    private static EasyConfig current;

    private final OkHttpClient client;
    private boolean logEnabled;
    private IRequestHandler handler;
    private IRequestServer server;
    private int retryCount;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /** Makes this the configuration in force. */
    public void into() {
        current = this;
    }
}
