// Stand-in for the Testin crash-report SDK, which is not served: the worker a.d.b starts for a caught exception (action 11), kept on the device.
package com.testin.agent.a;

/**
 * 已捕获异常的记录线程：生成 action 11 的记录并保存在本机。运行期间 reporter.f 为 true，d.b 不再启动新的线程。
 */
class f extends Thread {
    final int a_4;
    final String b;
    final String c;
    final d d_3;

    f(d reporter, int type, String stackTrace, String extra) {
        this.d_3 = reporter;
        this.a_4 = type;
        this.b = stackTrace;
        this.c = extra;
    }

    @Override
    public void run() {
        this.d_3.f = true;
        try {
            com.testin.agent.b.a crashInfo = com.testin.agent.e.a.a(this.d_3.d_3, this.a_4, 11, "", this.b, this.c);
            com.testin.agent.e.a.a(this.d_3.d_3, crashInfo);
        } catch (Exception ex) {
            d.a(ex);
        } finally {
            this.d_3.f = false;
        }
    }
}
