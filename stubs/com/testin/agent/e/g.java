// Stand-in for the Testin crash-report SDK, which is not served: report time, Wi-Fi check and stack-trace text.
package com.testin.agent.e;

public class g {

    private g() {
    }

    public static void a(Long time) {
    }

    public static boolean h() {
        return false;
    }

    public static String a(Throwable throwable) {
        return "";
    }
}
