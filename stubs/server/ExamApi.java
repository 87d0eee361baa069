// Replacement of the app's server (not available): the endpoints of 体检、订单与支付（exam/）.
package server;

import java.util.Map;

import server.AppServer.Endpoint;

final class ExamApi {

    private ExamApi() {
    }

    static void register(Map<String, Endpoint> routes) {
    }
}
