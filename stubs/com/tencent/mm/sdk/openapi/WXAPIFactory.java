// Stand-in for the WeChat SDK, which is not served: a billing stand-in that answers every pay request as unpaid (user cancelled, errCode -2).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 微信接口的替身。这里没有微信客户端，也不收款：sendReq(PayReq) 像微信那样启动本应用的
 * "<包名>.wxapi.WXPayEntryActivity"（FLAG_ACTIVITY_NEW_TASK，结果放在 extras 里），
 * 结果是类型 5 的 PayResp，errCode 为 -2（用户取消）。
 *
 * setNextPayResult(int) 仅供测试：测试自己调用它，才能让下一次支付得到别的 errCode（如 0）。
 * errCode 为 0 时先像微信那样向商户登记的通知地址（系统属性 doctor.server 下的 wxpay_notify）
 * 发到账通知（prepay_id、result_code=SUCCESS、transaction_id），再启动结果页面。
 */
public class WXAPIFactory {

    /** 微信客户端支持支付的版本 */
    private static final int SUPPORT_API = 570425345;
    private static final int ERR_USER_CANCEL = -2;

    private static final String EXTRA_TYPE = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "wxapi_payresp_extdata";

    private static Integer nextPayResult;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /**
     * 仅供测试（for tests only）：下一次支付返回的 errCode，用过一次后恢复为 -2（用户取消）。
     */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int errCode = nextPayResult == null ? ERR_USER_CANCEL : nextPayResult;
        nextPayResult = null;
        return errCode;
    }

    private static class Api implements IWXAPI {

        private final Context context;

        Api(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, payReq.getType());
            intent.putExtra(EXTRA_ERR_CODE, takePayResult());
            intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, payReq.extData);
            if (intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL) == 0) {
                notifyPaid(payReq.prepayId);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }

    /** 微信支付的到账通知：POST 到商户的 wxpay_notify */
    private static void notifyPaid(String prepayId) {
        try {
            String url = System.getProperty("doctor.server", "http://127.0.0.1:8089/api/") + "wxpay_notify";
            String body = "prepay_id=" + URLEncoder.encode(prepayId == null ? "" : prepayId, "UTF-8")
                    + "&result_code=SUCCESS&transaction_id=" + System.currentTimeMillis();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
            c.disconnect();
        } catch (Exception e) {
            // 通知发不出去时订单在服务器上仍是未支付
        }
    }
}
