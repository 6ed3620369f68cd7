/* Stand-in for the app's servers, part of LocalServer: the DynaApi and Star homes' tab pages, second-level lists and pending-programme lists. */
package server;

import com.sun.net.httpserver.HttpServer;

final class HomeTabRoutes {
    private HomeTabRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
    }
}
