package http;

import android.app.Application;

import com.hjq.http.config.IRequestHandler;

/**
 * EasyHttp's request handler for the app (nothing issues EasyHttp requests).
 */
public class HttpHandler implements IRequestHandler {
    private final Application application;

    public HttpHandler(Application application) {
        this.application = application;
    }
}
