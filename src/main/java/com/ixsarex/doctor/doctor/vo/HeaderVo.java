/*
 * The code stays a String, so callers compare it as text such as "200", not as a number.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 返回数据的 header
 * {"header":{"code":"200"},"data":...}
 */
public class HeaderVo {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
