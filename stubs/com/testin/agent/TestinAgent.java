// Stand-in for the Testin crash-report SDK, which is not served: init puts the crash handler a.d in place; reports are kept on the device.
package com.testin.agent;

import android.content.Context;

import com.testin.agent.a.d;
import com.testin.agent.a.h;

/**
 * 崩溃收集入口。init 把 a.d 设为默认的未捕获异常处理器（它在构造时记下原来的处理器，报告后交还给它）。
 * 这里没有上报服务器，崩溃记录保存在本机。
 */
public class TestinAgent {

    private TestinAgent() {
    }

    public static void init(Context context, String appKey, String channel) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        h.b = app;
        h.appKey = appKey == null ? "" : appKey;
        h.channel = channel == null ? "" : channel;
        d handler = d.a(app);
        // d 只创建一次；再次 init 时它已是默认处理器，不能再包一层
        if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * 为 true 时，保存的崩溃记录同时写入 logcat
     */
    public static void setLocalDebug(boolean debug) {
        h.localDebug = debug;
    }
}
