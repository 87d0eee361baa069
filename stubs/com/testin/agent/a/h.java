// Stand-in for the Testin crash-report SDK, which is not served: the settings a.d reads.
package com.testin.agent.a;

import android.content.Context;

/**
 * 上报设置，由 TestinAgent.init 填写
 */
public class h {

    /** 上报设置 */
    public static h a = new h();
    /** application context */
    public static Context b;
    public static String appKey = "";
    public static String channel = "";
    /** 本地调试：保存的记录同时写入 logcat */
    public static boolean localDebug;

    /**
     * 应用从未要求仅在 Wi-Fi 下上报
     */
    public boolean isReportOnlyWifi() {
        return false;
    }
}
