// Stand-in for the Testin crash-report SDK, which is not served: the callback a.d runs after a report.
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {

    void testinUncaughtException();
}
