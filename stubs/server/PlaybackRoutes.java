/* Stand-in for the app's servers, part of LocalServer: the catch-up groups, dates and programmes. */
package server;

import com.sun.net.httpserver.HttpServer;

final class PlaybackRoutes {
    private PlaybackRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
    }
}
