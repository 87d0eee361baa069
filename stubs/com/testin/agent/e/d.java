// Stand-in for the Testin crash-report SDK, which is not served: the report mode and timeout.
package com.testin.agent.e;

import android.content.Context;

/**
 * 上报方式与超时
 */
public class d {

    private d() {
    }

    /**
     * @return 0 = 尝试上报（不成功时保存），1 = 只保存
     */
    public static int b(Context context) {
        return 0;
    }

    /**
     * @return 上报超时，毫秒
     */
    public static int j(Context context) {
        return 30000;
    }
}
