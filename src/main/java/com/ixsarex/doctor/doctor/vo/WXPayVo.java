/*
 * Holds what the server returns after creating a WeChat Pay order. Every value is a string kept
 * exactly as sent. The signature covers values such as the prepay id, nonce string and timestamp,
 * so changing any of them before the payment call makes the signature fail to match.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 微信支付统一下单返回（order_wxpay）
 */
public class WXPayVo {

    private String mch_id;//商户号
    private String prepay_id;//预支付交易会话ID
    private String nonce_str;//随机字符串
    private String timestamp;//时间戳
    private String sign;//签名

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
