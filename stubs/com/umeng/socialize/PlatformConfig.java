// Stand-in for the Umeng share SDK, which is not served: the platform keys are accepted and not used.
package com.umeng.socialize;

/**
 * 第三方平台的 appkey 设置。这里没有可分享的平台，设置只是被接受。
 */
public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
