// Stand-in for the Testin crash-report SDK, which is not served: one crash record.
package com.testin.agent.b;

public class a {

    public int c() {
        return 0;
    }
}
