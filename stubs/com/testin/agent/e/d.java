// Stand-in for the Testin crash-report SDK, which is not served: the report mode and timeout.
package com.testin.agent.e;

import android.content.Context;

public class d {

    private d() {
    }

    /** 1 = 只保存（a.e 因此结束等待） */
    public static int b(Context context) {
        return 1;
    }

    public static int j(Context context) {
        return 0;
    }
}
