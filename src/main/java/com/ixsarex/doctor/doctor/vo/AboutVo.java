/*
 * Holds the about-page data: an HTML introduction and a QR-code image address, both plain strings
 * with getters and setters and no checks.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 关于我们（aboutappURL返回的数据）
 */
public class AboutVo {

    private String content;//介绍（html）
    private String wx_url;//公众号二维码图片地址

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }
}
