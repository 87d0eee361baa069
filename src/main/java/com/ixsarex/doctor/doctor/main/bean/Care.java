/*
 * Holds the brand id, goods id and type for one core-care entry as plain strings with getters and
 * setters; being Serializable, it can be passed in an Intent extra.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;

/**
 * 首页核心关怀（心理关爱、关爱父母）的跳转信息，由coreCare接口返回。
 * type与轮播图的carousel_flag同义："1"品牌，"3"商城商品，其他为套餐。
 */
public class Care implements Serializable {
    private String brand_id;
    private String goods_id;
    private String type;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
