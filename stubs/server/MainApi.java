// Replacement of the app's server (not available): the endpoints of 首页（main/）.
package server;

import java.util.Map;

import server.AppServer.Endpoint;

final class MainApi {

    private MainApi() {
    }

    static void register(Map<String, Endpoint> routes) {
    }
}
