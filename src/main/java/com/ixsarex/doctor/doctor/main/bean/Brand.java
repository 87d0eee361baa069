/*
 * Describes one row of the brand table for the xUtils ORM: the @Table and @Column annotations map
 * each field to a column, and brand_id is the id column. Most values are plain Strings. The brand
 * also carries its own lists of File and Goods beans, plus a String array in
 * brand_sever_city_list. Every member is a bare getter or setter, so the object does no
 * validation, copying or parsing. It implements Serializable, and the nested File and Goods types
 * do too.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "brand")
public class Brand implements Serializable {
    /**
     * isId = true makes brand_id the id column of the brand table, so it is the value that
     * identifies the row to the ORM.
     */
    @Column(name = "brand_id",isId = true)
    private String brand_id;
    @Column(name = "brand_name")
    private String brand_name;
    @Column(name = "brand_recommend")
    private String brand_recommend;
    @Column(name = "url")
    private String url;
    /**
     * File resolves to this package's File bean, because java.io.File is not imported.
     */
    @Column(name = "brandFile")
    private List<File> brandFile;
    /**
     * The Goods list is held as given. Each Goods also carries its own brand_id, and nothing here
     * keeps the two sides in step.
     */
    @Column(name = "brandGoods")
    private List<Goods> brandGoods;
    @Column(name = "brand_introduce")
    private String brand_introduce;
    @Column(name = "brand_phone")
    private String brand_phone;
    @Column(name = "brand_range")
    private String brand_range;
    @Column(name = "brand_explain")
    private String brand_explain;
    @Column(name = "brand_star")
    private String brand_star;
    @Column(name = "brand_type")
    private String brand_type;
    @Column(name = "brand_sever")
    private String brand_sever;
    @Column(name = "brand_sever_time")
    private String brand_sever_time;
    @Column(name = "brand_description")
    private String brand_description;
    @Column(name = "brand_sever_city")
    private String brand_sever_city;
    @Column(name = "brand_sever_city_introduce")
    private String brand_sever_city_introduce;
    /**
     * This is an array, unlike the other text fields. brand_sever_city sits beside it as a single
     * String, and nothing here ties the two together.
     */
    @Column(name = "brand_sever_city_list")
    private String[] brand_sever_city_list;

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * up in this Brand.
     */
    public String[] getBrand_sever_city_list() {
        return brand_sever_city_list;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later edits to that array also
     * change this Brand.
     */
    public void setBrand_sever_city_list(String[] brand_sever_city_list) {
        this.brand_sever_city_list = brand_sever_city_list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBrand_recommend() {
        return brand_recommend;
    }

    public void setBrand_recommend(String brand_recommend) {
        this.brand_recommend = brand_recommend;
    }

    /**
     * Returns the live list, or null if it was never set, so callers that iterate it must handle
     * null.
     */
    public List<File> getBrandFile() {
        return brandFile;
    }

    public void setBrandFile(List<File> brandFile) {
        this.brandFile = brandFile;
    }

    public List<Goods> getBrandGoods() {
        return brandGoods;
    }

    public void setBrandGoods(List<Goods> brandGoods) {
        this.brandGoods = brandGoods;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_introduce() {
        return brand_introduce;
    }

    public void setBrand_introduce(String brand_introduce) {
        this.brand_introduce = brand_introduce;
    }

    public String getBrand_phone() {
        return brand_phone;
    }

    public void setBrand_phone(String brand_phone) {
        this.brand_phone = brand_phone;
    }

    public String getBrand_range() {
        return brand_range;
    }

    public void setBrand_range(String brand_range) {
        this.brand_range = brand_range;
    }

    public String getBrand_explain() {
        return brand_explain;
    }

    public void setBrand_explain(String brand_explain) {
        this.brand_explain = brand_explain;
    }

    public String getBrand_star() {
        return brand_star;
    }

    public void setBrand_star(String brand_star) {
        this.brand_star = brand_star;
    }

    public String getBrand_type() {
        return brand_type;
    }

    public void setBrand_type(String brand_type) {
        this.brand_type = brand_type;
    }

    public String getBrand_sever() {
        return brand_sever;
    }

    public void setBrand_sever(String brand_sever) {
        this.brand_sever = brand_sever;
    }

    public String getBrand_sever_time() {
        return brand_sever_time;
    }

    public void setBrand_sever_time(String brand_sever_time) {
        this.brand_sever_time = brand_sever_time;
    }

    public String getBrand_description() {
        return brand_description;
    }

    public void setBrand_description(String brand_description) {
        this.brand_description = brand_description;
    }

    public String getBrand_sever_city() {
        return brand_sever_city;
    }

    public void setBrand_sever_city(String brand_sever_city) {
        this.brand_sever_city = brand_sever_city;
    }

    public String getBrand_sever_city_introduce() {
        return brand_sever_city_introduce;
    }

    public void setBrand_sever_city_introduce(String brand_sever_city_introduce) {
        this.brand_sever_city_introduce = brand_sever_city_introduce;
    }
}
