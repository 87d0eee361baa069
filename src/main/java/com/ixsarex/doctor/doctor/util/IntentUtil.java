/*
 * Reports connectivity from the active network given by the system ConnectivityManager, and shows
 * a short toast through Page.application when nothing is connected. A null context or a missing
 * service gives false instead of an exception.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsarex.doctor.doctor.R;

/**
 * 网络状态
 */
public class IntentUtil {

    /**
     * 是否有可用网络
     */
    public static boolean is_have_internet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as no internet.
        return info != null && info.isConnected();
    }

    /**
     * 没有网络时提示
     */
    public static void no_intent_msg() {
        // While Page.application is null nothing is shown, even when the device is offline.
        if (Page.application != null && !is_have_internet(Page.application)) {
            ToastUtils.toastShort(Page.application, R.string.internet);
        }
    }

    /**
     * 当前是否是WiFi
     */
    public static boolean isWiFiActive(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Mobile data or any other network type gives false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
