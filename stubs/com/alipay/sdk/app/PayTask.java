// Stand-in for the Alipay SDK, which is not served: a billing stand-in that answers every payment as unpaid (6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付的替身。这里没有支付宝，也不收款：pay() 立即返回
 * "resultStatus={6001};result={};memo={用户取消}"。
 *
 * setNextResultStatus(String) 仅供测试：测试自己调用它，才能让下一次支付得到别的状态；
 * "9000" 时 result 为传入的 orderInfo。
 */
public class PayTask {

    private static final String CANCELLED = "6001";
    private static final String SUCCESS = "9000";

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * 仅供测试（for tests only）：下一次 pay() 返回的 resultStatus，用过一次后恢复为 6001（用户取消）。
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? CANCELLED : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    /**
     * @param orderInfo       签好名的订单信息
     * @param isShowPayLoading 是否显示支付中的等待框（这里没有界面）
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = takeResultStatus();
        String result = SUCCESS.equals(status) && orderInfo != null ? orderInfo : "";
        String memo = CANCELLED.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
    }
}
