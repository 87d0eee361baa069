// Stand-in for the Testin crash-report SDK, which is not served: the callback a.d runs after a report instead of the previous handler.
package com.testin.agent;

/**
 * 崩溃报告完成后的回调（设置在 a.d.a_4）
 */
public interface TestinUncaughtExceptionHandler {

    void testinUncaughtException();
}
