// Stand-in for the Testin crash-report SDK, which is not served: network check and report address.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态与上报地址
 */
public class c {

    /** 这里没有上报服务器，k.a 从不连接这个地址 */
    private static final String HOST = "http://localhost";

    private c() {
    }

    /**
     * @return 是否有可用网络
     */
    public static boolean a(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String a(String path) {
        return HOST + path;
    }
}
