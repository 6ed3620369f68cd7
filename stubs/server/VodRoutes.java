/* Stand-in for the app's servers, part of LocalServer: the VOD detail, pull words, search and catalogue. */
package server;

import com.sun.net.httpserver.HttpServer;

final class VodRoutes {
    private VodRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
    }
}
