// Stand-in for the WeChat SDK, which is not served: a response from the (simulated) WeChat client.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的结果
 */
public abstract class BaseResp {

    /** 0 = 成功，-1 = 错误，-2 = 用户取消 */
    public int errCode;

    /**
     * The WeChat SDK's BaseResp also has errStr and transaction, which this stub lacks.
     */
    public abstract int getType();
}
