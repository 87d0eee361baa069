/*
 * Serializable line of an order being built. It holds goods and brand ids and names, discount,
 * quantity, shop and market prices, a remark, an appoint price and a spec message, all as strings
 * behind plain accessors.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 生成订单内容VO类
 * 
 *
 */
public class OrderContentVo implements Serializable {

    private String goods_id;
    private String brand_id;
    private String goods_name;
    private String brand_name;
    /**
     * Discount, quantity and prices are strings, so callers must parse them before arithmetic;
     * empty or non-numeric values are kept without complaint.
     */
    private String goods_discount;
    private String goods_quantity;
    private String goods_shop_price;
    private String goods_market_price;
    private String goods_remark;
    private String appoint_price;
    private String goods_spec_msg;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getGoods_discount() {
        return goods_discount;
    }

    public void setGoods_discount(String goods_discount) {
        this.goods_discount = goods_discount;
    }

    public String getGoods_quantity() {
        return goods_quantity;
    }

    public void setGoods_quantity(String goods_quantity) {
        this.goods_quantity = goods_quantity;
    }

    public String getGoods_shop_price() {
        return goods_shop_price;
    }

    public void setGoods_shop_price(String goods_shop_price) {
        this.goods_shop_price = goods_shop_price;
    }

    public String getGoods_market_price() {
        return goods_market_price;
    }

    public void setGoods_market_price(String goods_market_price) {
        this.goods_market_price = goods_market_price;
    }

    public String getGoods_remark() {
        return goods_remark;
    }

    public void setGoods_remark(String goods_remark) {
        this.goods_remark = goods_remark;
    }

    public String getAppoint_price() {
	return appoint_price;
    }

    public void setAppoint_price(String appoint_price) {
	this.appoint_price = appoint_price;
    }

    public String getGoods_spec_msg() {
	// This is the only getter that never returns null. An unset or null spec message reads as "",
	// so it can be shown or concatenated without a check, while every other getter returns null
	// when unset.
	return goods_spec_msg == null?"":goods_spec_msg;
    }

    public void setGoods_spec_msg(String goods_spec_msg) {
	// Stores null as given; the empty-string substitution happens only on read, so the field
	// itself can still be null.
	this.goods_spec_msg = goods_spec_msg;
    }
}
