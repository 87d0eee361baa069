/*
 * Evaluation record layered on UserVo. It adds order, hospital and brand ids, two free-text
 * contents and seven float ratings, each behind a plain getter and setter. Nothing in this class
 * combines, limits or checks the ratings.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 评价VO类
 * 
 *
 */
public class EvaluateVo extends UserVo implements Serializable{

    /**
     * The ids are strings, so an unset id reads as null rather than zero.
     */
    private String order_id;
    private String hospital_id;
    /**
     * A rating that is never set reads 0.0f, which looks the same as an explicit zero. The setters
     * accept any float, including negative values and NaN.
     */
    private float star;
    /**
     * content and content_ are separate fields with separate accessors, so writing one never
     * changes the other.
     */
    private String content;
    private float star_hos_service;
    private float star_hos_evl;
    private float star_hos_trs;
    private String brand_id;
    /**
     * These three ratings follow the same rules as star: float, default 0.0f, and stored without a
     * range check.
     */
    private float shangpinmiaoshu;
    private float wuliufuwu;
    private float zonghepingjia;
    private String content_;

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public float getShangpinmiaoshu() {
        return shangpinmiaoshu;
    }

    public void setShangpinmiaoshu(float shangpinmiaoshu) {
        this.shangpinmiaoshu = shangpinmiaoshu;
    }

    public float getWuliufuwu() {
        return wuliufuwu;
    }

    public void setWuliufuwu(float wuliufuwu) {
        this.wuliufuwu = wuliufuwu;
    }

    public float getZonghepingjia() {
        return zonghepingjia;
    }

    public void setZonghepingjia(float zonghepingjia) {
        this.zonghepingjia = zonghepingjia;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public float getStar_hos_service() {
        return star_hos_service;
    }

    public void setStar_hos_service(float star_hos_service) {
        this.star_hos_service = star_hos_service;
    }

    public float getStar_hos_evl() {
        return star_hos_evl;
    }

    public void setStar_hos_evl(float star_hos_evl) {
        this.star_hos_evl = star_hos_evl;
    }

    public float getStar_hos_trs() {
        return star_hos_trs;
    }

    public void setStar_hos_trs(float star_hos_trs) {
        this.star_hos_trs = star_hos_trs;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
