/*
 * Plain holder for a notify url, a partner, a seller id and a sign, all strings that the getters
 * and setters read and write with no checking or conversion.
 */
package com.ixsarex.doctor.doctor.vo;

public class AliPayVo {
    private String alipay_notify_url;
    private String alipay_partner;
    private String alipay_seller_id;
    /**
     * Held exactly as set and null until then; nothing in this class builds or checks it.
     */
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAlipay_notify_url() {
        return alipay_notify_url;
    }

    public void setAlipay_notify_url(String alipay_notify_url) {
        this.alipay_notify_url = alipay_notify_url;
    }

    public String getAlipay_partner() {
        return alipay_partner;
    }

    public void setAlipay_partner(String alipay_partner) {
        this.alipay_partner = alipay_partner;
    }

    public String getAlipay_seller_id() {
        return alipay_seller_id;
    }

    public void setAlipay_seller_id(String alipay_seller_id) {
        this.alipay_seller_id = alipay_seller_id;
    }
}
