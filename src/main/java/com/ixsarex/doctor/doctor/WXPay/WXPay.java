/*
 * Sends a WeChat payment request built from the server's prepay data. initPay must run first. It
 * stores the activity used for toasts and creates and registers the IWXAPI that pay uses. pay then
 * checks the installed client's supported API level, and only if that passes and data is present
 * does it fill a PayReq and send it.
 */
package com.ixsarex.doctor.doctor.WXPay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.WXPayVo;

public class WXPay {

    /** 微信支付业务：APP_ID */
    private static final String WEIXIN_APP_ID = "YOUR_WX_APP_ID";
    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    private IWXAPI api;
    Activity activity;

    /**
     * 微信支付注册初始化
     */
    public void initPay(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID);
        api.registerApp(WEIXIN_APP_ID);
    }

    public void pay(WXPayVo wxPayVo) {
        // 微信客户端支持支付的最低版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            if (wxPayVo != null) {
                PayReq req = new PayReq();
                req.appId = WEIXIN_APP_ID;
                req.partnerId = wxPayVo.getMch_id();
                req.prepayId = wxPayVo.getPrepay_id();
                req.nonceStr = wxPayVo.getNonce_str();
                req.timeStamp = wxPayVo.getTimestamp();
                // Only appId, packageValue and extData are set here; every other field is copied
                // unchanged from wxPayVo.
                req.packageValue = "Sign=WXPay";
                req.sign = wxPayVo.getSign();
                req.extData = "app data";
                Toast.makeText(activity, R.string.tune_up_pay, Toast.LENGTH_SHORT).show();
                // The tune-up toast shows before sendReq, so it appears even if the request is not
                // handled.
                api.sendReq(req);
            } else {
                Toast.makeText(activity, R.string.get_prepayid_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.no_support_pay, Toast.LENGTH_SHORT).show();
        }

    }
}
