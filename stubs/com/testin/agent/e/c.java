// Stand-in for the Testin crash-report SDK, which is not served: network check and report address; there is no network to report to.
package com.testin.agent.e;

import android.content.Context;

public class c {

    private c() {
    }

    public static boolean a(Context context) {
        return false;
    }

    public static String a(String path) {
        return path;
    }
}
