/*
 * Maps one row of the carousel table for the xUtils ORM, with carousel_id as the id column.
 * brand_id and goods_id are plain String references to a brand and a goods entry, not nested
 * objects. It holds two URL strings, mainUrl and carousel_url, next to a single File bean. Each
 * field is exposed only through a plain getter and setter.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "carousel")
public class Carousel implements Serializable {
    @Column(name = "carousel_id",isId = true)
    private String carousel_id;
    @Column(name = "brand_id")
    private String brand_id;
    @Column(name = "goods_id")
    private String goods_id;
    @Column(name = "carousel_name")
    private String carousel_name;
    @Column(name = "mainUrl")
    private String mainUrl;
    /**
     * Kept as a String, and no allowed values are checked here.
     */
    @Column(name = "carousel_flag")
    private String carousel_flag;
    @Column(name = "carousel_url")
    private String carousel_url;
    /**
     * A single File bean of this package (java.io.File is not imported), unlike the File lists
     * kept by Brand and Goods.
     */
    @Column(name = "carouselFile")
    private File carouselFile;

    public String getCarousel_url() {
        return carousel_url;
    }

    public void setCarousel_url(String carousel_url) {
        this.carousel_url = carousel_url;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public File getCarouselFile() {
        return carouselFile;
    }

    public void setCarouselFile(File carouselFile) {
        this.carouselFile = carouselFile;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getCarousel_id() {
        return carousel_id;
    }

    public void setCarousel_id(String carousel_id) {
        this.carousel_id = carousel_id;
    }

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

    public String getCarousel_name() {
        return carousel_name;
    }

    public void setCarousel_name(String carousel_name) {
        this.carousel_name = carousel_name;
    }

    public String getCarousel_flag() {
        return carousel_flag;
    }

    public void setCarousel_flag(String carousel_flag) {
        this.carousel_flag = carousel_flag;
    }
}
