/*
 * Each annotated field maps to the column of the same name in hospitalvo, keyed by id.
 * hospital_package holds the whole package list as one JSON string. A reader must parse it before
 * use, and changing the list means serializing it again. After a database load, picture is null,
 * so code that shows the images must allow for a missing array.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 体检医院的实体类。体检列表离线时从本表读取，按 userId（来自 UserVo，默认当前用户）筛选。
 * picture 是图片地址数组，数据库不支持该类型，所以只随 JSON 和 Intent 传递，不入库。
 */
@Table(name = "hospitalvo")
public class HospitalVo extends UserVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key, so the table holds at most one row per hospital id.
     */
    @Column(name = "id", isId = true)
    private String id;//医院id
    @Column(name = "title")
    private String title;//医院名称
    @Column(name = "level")
    private String level;//医院等级
    @Column(name = "address")
    private String address;//地址
    /**
     * Stored as text, so the check for "0" is a string comparison; comparing with the number 0
     * needs parsing first.
     */
    @Column(name = "star")
    private String star;//星级，"0" 表示暂无评分
    @Column(name = "icon")
    private String icon;//列表图标
    @Column(name = "services")
    private String services;//服务项目
    @Column(name = "work_time")
    private String work_time;//体检时间
    @Column(name = "content")
    private String content;//医院介绍
    /**
     * Split on that character to separate the parts: "A转B" gives main number A and extension B.
     * Without the character, the whole string is the number.
     */
    @Column(name = "phone")
    private String phone;//联系电话，分机号用"转"隔开
    /**
     * 医院的优惠套餐，PackageVo 数组的 JSON 文本。
     */
    @Column(name = "hospital_package")
    private String hospital_package;
    /**
     * Arrays are Serializable, so the pictures go along when the object is passed in an Intent,
     * even though they never reach the table.
     */
    private String[] picture;//医院图片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHospital_package() {
        return hospital_package;
    }

    public void setHospital_package(String hospital_package) {
        this.hospital_package = hospital_package;
    }

    /**
     * Returns the array itself, so changing its elements changes this object.
     */
    public String[] getPicture() {
        return picture;
    }

    public void setPicture(String[] picture) {
        this.picture = picture;
    }
}
