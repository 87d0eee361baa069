// Stand-in for the WeChat SDK, which is not served: a request sent to the (simulated) WeChat client.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {

    /**
     * Only the type is kept here; the WeChat SDK's BaseReq also carries a transaction string.
     */
    public abstract int getType();
}
