// Stand-in for the Testin crash-report SDK, which is not served: report time, Wi-Fi check and stack-trace text.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.a.h;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 上报时间、Wi-Fi 状态与异常堆栈文本
 */
public class g {

    private static volatile long reportTime = System.currentTimeMillis();

    private g() {
    }

    /**
     * 记下上报时间，null = 现在
     */
    public static void a(Long time) {
        reportTime = time == null ? System.currentTimeMillis() : time;
    }

    /**
     * @return 上次记下的上报时间
     */
    static long b() {
        return reportTime;
    }

    /**
     * @return 当前是否连着 Wi-Fi
     */
    public static boolean h() {
        Context context = h.b;
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String a(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
