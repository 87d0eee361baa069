// Stand-in for the Testin crash-report SDK, which is not served: init puts the crash handler a.d in place; nothing is reported.
package com.testin.agent;

import android.content.Context;

import com.testin.agent.a.d;

public class TestinAgent {

    private TestinAgent() {
    }

    public static void init(Context context, String appKey, String channel) {
        Thread.setDefaultUncaughtExceptionHandler(d.a(context));
    }

    public static void setLocalDebug(boolean debug) {
    }
}
