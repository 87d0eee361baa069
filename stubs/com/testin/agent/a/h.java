// Stand-in for the Testin crash-report SDK, which is not served: the settings a.d reads.
package com.testin.agent.a;

import android.content.Context;

public class h {

    public static h a = new h();
    public static Context b;

    public boolean isReportOnlyWifi() {
        return false;
    }
}
