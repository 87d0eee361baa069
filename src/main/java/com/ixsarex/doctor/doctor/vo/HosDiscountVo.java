/*
 * Extends UserVo with one discount message string, returned exactly as last set and null before
 * that.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 
 * 医院折扣VO类
 */
public class HosDiscountVo extends UserVo {

    private String hos_discount_msg;

    public String getHos_discount_msg() {
	return hos_discount_msg;
    }

    public void setHos_discount_msg(String hos_discount_msg) {
	this.hos_discount_msg = hos_discount_msg;
    }

}
