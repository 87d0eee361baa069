/*
 * Order record that is both a Serializable object and, through the xUtils @Table and @Column
 * annotations, a row in the local "orderv2" table. Only the annotated fields become columns. The
 * unannotated ones (subject, handling, spec, invoice, remark, discount, score, sign and the public
 * fields) live only in memory and in serialized form, so they are empty on an instance read back
 * from the table. order_num, not order_id, is the key, so two instances with the same order number
 * map to one row. All values are Strings, including prices, quantities and status codes.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "orderv2")
public class OrderV2Vo extends UserVo implements Serializable {
    @Column(name = "order_id")
    private String order_id;
    /**
     * isId = true makes order_num the table key; it must be set before saving, and saving another
     * instance with the same number targets the same row instead of adding a new one.
     */
    @Column(name = "order_num", isId = true)
    private String order_num;
    @Column(name = "order_quantity")
    private String order_quantity;
    private String order_subject;
    private String order_handle_status;
    private String order_handle_content;
    private String order_spec;
    @Column(name = "order_type")
    private String order_type;//1——商品  2——套餐
    @Column(name = "order_pay_status")
    private String order_pay_status;//支付状态：0 未支付 1 已支付 2 申请退款 3同意退款（关闭订单）4 拒绝退款 5.撤销退款申请
    @Column(name = "order_peoples")
    private String order_peoples;
    @Column(name = "goods_is_goods")
    private String goods_is_goods;
    @Column(name = "brand_msg")
    private String brand_msg;
    @Column(name = "brand_id")
    private String brand_id;
    @Column(name = "goods_msg")
    private String goods_msg;
    @Column(name = "goods_id")
    private String goods_id;
    /**
     * Kept only on the object; it is not a column.
     */
    private String sign;
    private String order_use_score;
    private String order_invoice_type;
    private String order_invoice_title;
    private String order_remark;
    @Column(name = "order_all_price")
    private String order_all_price;
    private String order_market_price;
    private String order_discount;
    @Column(name = "created_at")
    private String created_at;
    @Column(name = "order_content")
    private String order_content;
    public String user_tech_id;
    /**
     * Carried only in memory and may be null, since nothing initialises it; for Java serialization
     * to succeed, the list placed here must itself be serializable.
     */
    public List<String> goodscar_id;
    /**
     * Starts as false on every new instance and is not a column, so an instance loaded from the
     * database has false here whatever order_type holds.
     */
    public boolean isPackage = false;


    public String getOrder_use_score() {
        return order_use_score;
    }

    public void setOrder_use_score(String order_use_score) {
        this.order_use_score = order_use_score;
    }

    public String getOrder_subject() {
        return order_subject;
    }

    public void setOrder_subject(String order_subject) {
        this.order_subject = order_subject;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_spec() {
        return order_spec;
    }

    public void setOrder_spec(String order_spec) {
        this.order_spec = order_spec;
    }

    public String getOrder_content() {
        return order_content;
    }

    public void setOrder_content(String order_content) {
        this.order_content = order_content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getOrder_handle_status() {
        return order_handle_status;
    }

    public void setOrder_handle_status(String order_handle_status) {
        this.order_handle_status = order_handle_status;
    }

    public String getOrder_handle_content() {
        return order_handle_content;
    }

    public void setOrder_handle_content(String order_handle_content) {
        this.order_handle_content = order_handle_content;
    }

    public String getGoods_is_goods() {
        return goods_is_goods;
    }

    public void setGoods_is_goods(String goods_is_goods) {
        this.goods_is_goods = goods_is_goods;
    }

    public String getOrder_pay_status() {
        return order_pay_status;
    }

    public void setOrder_pay_status(String order_pay_status) {
        this.order_pay_status = order_pay_status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrder_peoples() {
        return order_peoples;
    }

    public void setOrder_peoples(String order_peoples) {
        this.order_peoples = order_peoples;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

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

    public String getGoods_msg() {
        return goods_msg;
    }

    public void setGoods_msg(String goods_msg) {
        this.goods_msg = goods_msg;
    }

    public String getBrand_msg() {
        return brand_msg;
    }

    public void setBrand_msg(String brand_msg) {
        this.brand_msg = brand_msg;
    }

    public String getOrder_all_price() {
        return order_all_price;
    }

    public void setOrder_all_price(String order_all_price) {
        this.order_all_price = order_all_price;
    }

    public String getOrder_market_price() {
        return order_market_price;
    }

    public void setOrder_market_price(String order_market_price) {
        this.order_market_price = order_market_price;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public String getOrder_invoice_type() {
        return order_invoice_type;
    }

    public void setOrder_invoice_type(String order_invoice_type) {
        this.order_invoice_type = order_invoice_type;
    }

    public String getOrder_invoice_title() {
        return order_invoice_title;
    }

    public void setOrder_invoice_title(String order_invoice_title) {
        this.order_invoice_title = order_invoice_title;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public void setOrder_remark(String order_remark) {
        this.order_remark = order_remark;
    }
}
