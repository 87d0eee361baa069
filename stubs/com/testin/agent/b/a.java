// Stand-in for the Testin crash-report SDK, which is not served: one crash record.
package com.testin.agent.b;

/**
 * 一条崩溃记录
 */
public class a {

    /** 崩溃类型（0 = 未捕获异常） */
    public final int type;
    /** 10 = submit（崩溃），11 = exception（已捕获异常） */
    public final int action;
    public final String tag;
    public final String stackTrace;
    public final String extra;
    /** 毫秒 */
    public final long time;

    public a(int type, int action, String tag, String stackTrace, String extra, long time) {
        this.type = type;
        this.action = action;
        this.tag = tag == null ? "" : tag;
        this.stackTrace = stackTrace == null ? "" : stackTrace;
        this.extra = extra == null ? "" : extra;
        this.time = time;
    }

    /**
     * @return action
     */
    public int c() {
        return action;
    }
}
