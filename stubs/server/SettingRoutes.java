/* Stand-in for the app's servers, part of LocalServer: the download plans, update check and APK. */
package server;

import com.sun.net.httpserver.HttpServer;

final class SettingRoutes {
    private SettingRoutes() {
    }

    static void register(LocalServer server, HttpServer http) {
    }
}
