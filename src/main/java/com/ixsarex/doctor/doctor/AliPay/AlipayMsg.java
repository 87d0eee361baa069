/*
 * Builds the unsigned order string for a mobile payment request. It joins seven caller values and
 * four fixed parameters as key="value" pairs separated by &. getSignType returns a separate
 * sign_type fragment.
 */
package com.ixsarex.doctor.doctor.AliPay;

/**
 * 支付宝订单信息
 */
public class AlipayMsg {

    /**
     * 创建订单信息
     *
     * @param subject    商品名称
     * @param body       商品详情
     * @param price      金额（元，两位小数）
     * @param outTradeNo 商户订单号
     * @param partner    签约合作者身份ID
     * @param sellerId   签约卖家支付宝账号
     * @param notifyUrl  服务器异步通知地址
     */
    public String getOrderInfo(String subject, String body, String price, String outTradeNo,
                               String partner, String sellerId, String notifyUrl) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + sellerId + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // Every argument is inserted exactly as given, with no escaping, so a quote or & inside a
        // value stays in the string as is; price must already be formatted by the caller.
        return orderInfo;
    }

    /**
     * 签名方式
     */
    public String getSignType() {
        // This fragment uses the same key="value" quoting but is not part of the getOrderInfo
        // string unless the caller joins them.
        return "sign_type=\"RSA\"";
    }
}
