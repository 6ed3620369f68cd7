package http;

import com.hjq.http.config.IRequestServer;

/**
 * EasyHttp's server settings for the app (nothing issues EasyHttp requests).
 */
public class HttpServer implements IRequestServer {
}
