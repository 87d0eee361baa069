// Replacement of the app's server (not available): the endpoints of 商城、购物车、订单列表、评价、积分（mall/、my/myorder…）.
package server;

import java.util.Map;

import server.AppServer.Endpoint;

final class MallApi {

    private MallApi() {
    }

    static void register(Map<String, Endpoint> routes) {
    }
}
