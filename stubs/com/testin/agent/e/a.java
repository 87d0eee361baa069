// Stand-in for the Testin crash-report SDK, which is not served: builds and keeps crash records; it keeps none.
package com.testin.agent.e;

import android.content.Context;

public class a {

    private a() {
    }

    public static com.testin.agent.b.a a(Context context, int type, int action, String tag, String stackTrace, String extra) {
        return new com.testin.agent.b.a();
    }

    public static Object a(com.testin.agent.b.a crashInfo) {
        return null;
    }

    public static Object b(com.testin.agent.b.a crashInfo) {
        return null;
    }

    public static void a(Context context, com.testin.agent.b.a crashInfo) {
    }
}
