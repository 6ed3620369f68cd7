/* Stand-in for the app's servers, part of LocalServer: the live list, EPG, ads and TVBus channel URLs (live TV). */
package server;

import com.sun.net.httpserver.HttpServer;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
    }
}
