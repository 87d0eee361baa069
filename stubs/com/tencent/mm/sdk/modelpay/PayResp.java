// Stand-in for the WeChat SDK, which is not served: the pay response (type 5) the billing stand-in delivers.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果
 */
public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
