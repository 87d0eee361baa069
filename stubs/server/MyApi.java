// Replacement of the app's server (not available): the endpoints of 我的（my/）.
package server;

import java.util.Map;

import server.AppServer.Endpoint;

final class MyApi {

    private MyApi() {
    }

    static void register(Map<String, Endpoint> routes) {
    }
}
