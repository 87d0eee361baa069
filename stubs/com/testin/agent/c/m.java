// Stand-in for the Testin crash-report SDK, which is not served: one upload item.
package com.testin.agent.c;

public class m {

    public void a(String action) {
    }

    public void b(Object data) {
    }

    public Object a() {
        return null;
    }
}
