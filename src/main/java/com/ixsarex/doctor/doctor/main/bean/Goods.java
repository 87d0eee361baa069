/*
 * Maps one row of the goods table for the xUtils ORM, keyed by goods_id and linked to its brand
 * through brand_id, with nearly every price, count and flag kept as a String. Apart from the
 * getters and setters, getPrice is the only method with logic. It reads the "login"
 * SharedPreferences, copies brand_id and goods_discount into static BaseMsg fields, picks a
 * discount percentage and applies it to goods_market_price. It therefore needs goods_market_price
 * to hold a number. Any code that reads BaseMsg afterwards sees the values getPrice loaded last.
 */
package com.ixsarex.doctor.doctor.main.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixsarex.doctor.doctor.util.BaseMsg;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "goods")
public class Goods implements Serializable {
    @Column(name = "goods_id",isId = true)
    private String goods_id;
    @Column(name = "brand_id")
    private String brand_id;
    @Column(name = "goods_name")
    private String goods_name;
    /**
     * goods_new_price, goods_old_price, goods_promote_price, goods_shop_price and
     * goods_market_price are separate Strings. Only goods_market_price feeds getPrice, and nothing
     * here converts or compares the others.
     */
    @Column(name = "goods_new_price")
    private String goods_new_price;
    @Column(name = "goods_old_price")
    private String goods_old_price;
    @Column(name = "goods_keyword")
    private String goods_keyword;
    @Column(name = "goods_description")
    private String goods_description;
    @Column(name = "goods_introduce")
    private String goods_introduce;
    @Column(name = "goods_express_price")
    private String goods_express_price;
    @Column(name = "goods_delivery_address")
    private String goods_delivery_address;
    @Column(name = "goods_visits")
    private String goods_visits;
    @Column(name = "goods_explain")
    private String goods_explain;
    @Column(name = "goods_type")
    private String goods_type;
    @Column(name = "goods_promote_price")
    private String goods_promote_price;
    /**
     * The start and end times are Strings, and no format is parsed or checked here.
     */
    @Column(name = "goods_promote_start_time")
    private String goods_promote_start_time;
    @Column(name = "goods_promote_end_time")
    private String goods_promote_end_time;
    /**
     * A String flag, not a boolean. getPrice consults neither it nor the promote times, so a
     * promotion has no effect on the computed price.
     */
    @Column(name = "goods_is_promote")
    private String goods_is_promote;
    @Column(name = "goods_apply_location")
    private String goods_apply_location;
    @Column(name = "goods_shop_price")
    private String goods_shop_price;
    @Column(name = "goods_market_price")
    private String goods_market_price;
    @Column(name = "goods_pram")
    private String goods_pram;
    @Column(name = "goods_spec")
    private String goods_spec;
    @Column(name = "goods_is_recommend")
    private String goods_is_recommend;
    @Column(name = "url")
    private String url;
    /**
     * goods_number and goods_visits are Strings, so counting or incrementing them requires parsing
     * first.
     */
    @Column(name = "goods_number")
    private String goods_number;
    /**
     * This item's own percentage. getPrice uses it only when brand_id differs from the brand
     * stored in preferences, and treats an empty, null or "0" value as 100.
     */
    @Column(name = "goods_discount")
    private String goods_discount;
    @Column(name = "goods_star")
    private String goods_star;
    /**
     * Holds a whole Sort object rather than a sort id. Sort implements Serializable, so this field
     * does not block serializing a Goods.
     */
    @Column(name = "goodsSort")
    private Sort goodsSort;
    /**
     * File resolves to this package's bean because java.io.File is not imported.
     */
    @Column(name = "goodsFile")
    private List<File> goodsFile;
    /**
     * brand_msg is a plain String held next to brand_id, and nothing here derives one from the
     * other.
     */
    @Column(name = "brand_msg")
    private String brand_msg;
    @Column(name = "goods_is_goods")
    private String goods_is_goods;
    private String goods_spec1;

    public String getGoods_discount() {
        return goods_discount;
    }

    public void setGoods_discount(String goods_discount) {
        this.goods_discount = goods_discount;
    }

    public String getGoods_spec1() {
        return goods_spec1;
    }

    public void setGoods_spec1(String goods_spec1) {
        this.goods_spec1 = goods_spec1;
    }

    /**
     * goods_is_goods and goods_is_recommend are Strings, and nothing here defines their accepted
     * values.
     */
    public String getGoods_is_goods() {
        return goods_is_goods;
    }

    public void setGoods_is_goods(String goods_is_goods) {
        this.goods_is_goods = goods_is_goods;
    }

    public String getBrand_msg() {
        return brand_msg;
    }

    public void setBrand_msg(String brand_msg) {
        this.brand_msg = brand_msg;
    }

    public List<File> getGoodsFile() {
        return goodsFile;
    }

    public void setGoodsFile(List<File> goodsFile) {
        this.goodsFile = goodsFile;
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

    public Sort getGoodsSort() {
        return goodsSort;
    }

    public void setGoodsSort(Sort goodsSort) {
        this.goodsSort = goodsSort;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_new_price() {
        return goods_new_price;
    }

    public void setGoods_new_price(String goods_new_price) {
        this.goods_new_price = goods_new_price;
    }

    public String getGoods_old_price() {
        return goods_old_price;
    }

    public void setGoods_old_price(String goods_old_price) {
        this.goods_old_price = goods_old_price;
    }

    public String getGoods_star() {
        return goods_star;
    }

    public void setGoods_star(String goods_star) {
        this.goods_star = goods_star;
    }

    public String getGoods_keyword() {
        return goods_keyword;
    }

    public void setGoods_keyword(String goods_keyword) {
        this.goods_keyword = goods_keyword;
    }

    public String getGoods_description() {
        return goods_description;
    }

    public void setGoods_description(String goods_description) {
        this.goods_description = goods_description;
    }

    public String getGoods_introduce() {
        return goods_introduce;
    }

    public void setGoods_introduce(String goods_introduce) {
        this.goods_introduce = goods_introduce;
    }

    public String getGoods_express_price() {
        return goods_express_price;
    }

    public void setGoods_express_price(String goods_express_price) {
        this.goods_express_price = goods_express_price;
    }

    public String getGoods_delivery_address() {
        return goods_delivery_address;
    }

    public void setGoods_delivery_address(String goods_delivery_address) {
        this.goods_delivery_address = goods_delivery_address;
    }

    public String getGoods_visits() {
        return goods_visits;
    }

    public void setGoods_visits(String goods_visits) {
        this.goods_visits = goods_visits;
    }

    public String getGoods_explain() {
        return goods_explain;
    }

    public void setGoods_explain(String goods_explain) {
        this.goods_explain = goods_explain;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_promote_price() {
        return goods_promote_price;
    }

    public void setGoods_promote_price(String goods_promote_price) {
        this.goods_promote_price = goods_promote_price;
    }

    public String getGoods_promote_start_time() {
        return goods_promote_start_time;
    }

    public void setGoods_promote_start_time(String goods_promote_start_time) {
        this.goods_promote_start_time = goods_promote_start_time;
    }

    public String getGoods_promote_end_time() {
        return goods_promote_end_time;
    }

    public void setGoods_promote_end_time(String goods_promote_end_time) {
        this.goods_promote_end_time = goods_promote_end_time;
    }

    public String getGoods_is_promote() {
        return goods_is_promote;
    }

    public void setGoods_is_promote(String goods_is_promote) {
        this.goods_is_promote = goods_is_promote;
    }

    public String getGoods_apply_location() {
        return goods_apply_location;
    }

    public void setGoods_apply_location(String goods_apply_location) {
        this.goods_apply_location = goods_apply_location;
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

    public String getGoods_pram() {
        return goods_pram;
    }

    public void setGoods_pram(String goods_pram) {
        this.goods_pram = goods_pram;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public String getGoods_is_recommend() {
        return goods_is_recommend;
    }

    public void setGoods_is_recommend(String goods_is_recommend) {
        this.goods_is_recommend = goods_is_recommend;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    /**
     * Returns the market price scaled by the discount percentage, formatted with two decimals. It
     * has side effects: it overwrites the static BaseMsg.brand_id and BaseMsg.goods_discount from
     * the "login" preferences. This item's goods_discount is read, never rewritten.
     */
    public String getPrice(Context context) {
        // MODE_PRIVATE keeps the file private to this app. Reading it on every call means the most
        // recently stored brand and discount are used.
        SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing key yields the empty-string default, so BaseMsg.brand_id is non-null for the
        // equals call below. A null brand_id on this item simply fails to match.
        BaseMsg.brand_id = preferences.getString("brand_id", "");
        // A missing stored discount defaults to "0", which the check below turns into no discount.
        BaseMsg.goods_discount = preferences.getString("goods_discount", "0");
        // "#0.00" always prints two decimals and at least one integer digit, with no grouping,
        // using the default locale's symbols. For example, 0.5 becomes "0.50" and 1234.5 becomes
        // "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // Items of the stored brand take the stored discount, other items their own.
        String percent = BaseMsg.brand_id .equals(brand_id) ? BaseMsg.goods_discount : goods_discount;
        // A missing or "0" discount means no discount, so it becomes "100" and the price equals
        // the market price.
        if (TextUtils.isEmpty(percent) || "0".equals(percent)) {
            percent = "100";
        }
        // Throws NumberFormatException if goods_market_price or percent is not numeric, and
        // NullPointerException if goods_market_price is null. Example: market price "200" with
        // percent "85" gives 200 × 85 / 100 = 170.0, returned as "170.00"; with percent "100" it
        // returns "200.00".
        double price = (Double.parseDouble(goods_market_price) * Double.parseDouble(percent)) / 100;
        return decimalFormat.format(price);
    }
}
