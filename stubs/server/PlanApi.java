// Replacement of the app's server (not available): the endpoints of 计划（plan/）.
package server;

import java.util.Map;

import server.AppServer.Endpoint;

final class PlanApi {

    private PlanApi() {
    }

    static void register(Map<String, Endpoint> routes) {
    }
}
