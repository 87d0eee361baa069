// Stand-in for the Baidu push SDK, which is not served: starting the push service does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 百度推送入口。这里没有推送服务，startWork 不做任何事。
 */
public class PushManager {

    private PushManager() {
    }

    /**
     * Nothing is registered, unlike the Baidu SDK, which binds the device to the push service
     * using apiKey.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
