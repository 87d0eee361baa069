// Stand-in for the Umeng analytics SDK, which is not served: every call is accepted and nothing is sent.
package com.umeng.analytics;

import android.content.Context;

/**
 * 统计入口。这里没有统计服务器，所有调用只是被接受，不记录也不上传。
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
