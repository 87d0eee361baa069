// Stand-in for the Testin crash-report SDK, which is not served: the upload, which has no server here.
package com.testin.agent.a;

/**
 * 上报请求。这里没有上报服务器，不联网，返回空答复，调用方因此把记录保存在本机。
 */
class k {

    private k() {
    }

    static String a(String url, String body, String action, int timeout) {
        return "";
    }
}
