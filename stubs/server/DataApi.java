// Replacement of the app's server (not available): the endpoints of 数据（data/）.
package server;

import java.util.Map;

import server.AppServer.Endpoint;

final class DataApi {

    private DataApi() {
    }

    static void register(Map<String, Endpoint> routes) {
    }
}
