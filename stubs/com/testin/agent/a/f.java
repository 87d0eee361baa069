// Stand-in for the Testin crash-report SDK, which is not served: the worker a.d.b starts for a caught exception; it does nothing.
package com.testin.agent.a;

class f extends Thread {

    f(d reporter, int type, String stackTrace, String extra) {
    }
}
