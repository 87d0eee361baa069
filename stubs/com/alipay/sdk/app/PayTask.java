// Stand-in for the Alipay SDK, which is not served: a billing stand-in that answers every payment as unpaid (6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 支付宝支付的替身。这里没有支付宝，也不收款：pay() 立即返回
 * "resultStatus={6001};result={};memo={用户取消}"。
 *
 * setNextResultStatus(String) 仅供测试：测试自己调用它，才能让下一次支付得到别的状态；
 * "9000" 时 result 为传入的 orderInfo，并像支付宝那样先向订单串里的 notify_url 发到账通知
 * （out_trade_no、total_fee、trade_status=TRADE_SUCCESS、trade_no）。
 */
public class PayTask {

    private static final String CANCELLED = "6001";
    private static final String SUCCESS = "9000";

    private static String nextResultStatus;

    /**
     * The activity is ignored here; the Alipay SDK uses it to open its payment screen.
     */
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
        // Returns without showing any Alipay screen, whereas the SDK's pay blocks until the user
        // has paid or left.
        String status = takeResultStatus();
        if (SUCCESS.equals(status) && orderInfo != null) {
            notifyPaid(orderInfo);
        }
        String result = SUCCESS.equals(status) && orderInfo != null ? orderInfo : "";
        String memo = CANCELLED.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
    }

    /** 支付宝的异步通知：POST 到 notify_url */
    private static void notifyPaid(String orderInfo) {
        String notifyUrl = field(orderInfo, "notify_url");
        if (notifyUrl == null) {
            return;
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS&trade_no=" + System.currentTimeMillis();
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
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

    /** 订单串 key="value"&... 中的一个值 */
    private static String field(String orderInfo, String key) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=\"") && pair.endsWith("\"")) {
                return pair.substring(key.length() + 2, pair.length() - 1);
            }
        }
        return null;
    }
}
