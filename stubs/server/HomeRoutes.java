/* Stand-in for the app's servers, part of LocalServer: the V10 home's pages, second-level files and images. */
package server;

import com.sun.net.httpserver.HttpServer;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
    }
}
