// Stand-in for the Testin crash-report SDK, which is not served: the records kept on the device; it keeps none.
package com.testin.agent.b;

import android.content.Context;

import com.testin.agent.c.m;

public class c {

    public c(Context context) {
    }

    public m b() {
        return null;
    }

    public void a(int id) {
    }

    public void b(int id) {
    }
}
