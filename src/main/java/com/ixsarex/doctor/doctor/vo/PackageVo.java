/*
 * Health-check package entry that is Serializable and, via xUtils annotations, a row in the local
 * table named "poackagevo". That exact spelling is the name used on disk, so changing it points
 * the class at a different table. Every field is a mapped column. _id is the primary key, while id
 * holds the package id as an ordinary column. Package, pricing and hospital data sit in one flat
 * record, all as Strings, with getters and setters only.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "poackagevo")
public class PackageVo extends UserVo implements Serializable {
    /**
     * Fixed serial version; keep it while the field set stays compatible, so serialized instances
     * still load.
     */
    private static final long serialVersionUID = 1L;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "start_time")
    private String start_time;
    @Column(name = "end_time")
    private String end_time;
    @Column(name = "icon")
    private String icon;
    /**
     * Current and original prices are text; anything that shows a saving from them must parse both
     * and cope with null or empty values.
     */
    @Column(name = "current_price")
    private String current_price;
    @Column(name = "original_price")
    private String original_price;
    @Column(name = "description")
    private String description;
    /**
     * Stored as a String code; nothing in this class checks it against the listed values.
     */
    @Column(name = "is_custom")
    private String is_custom;//是否定制（1：定制，2：标准）
    @Column(name = "is_recommend")
    private String is_recommend;//是否推荐（1：商铺推荐, 2：系统推荐，3：非推荐）
    /**
     * Still a mapped column, so removing the field changes the table's column set.
     */
    @Column(name = "is_base_pack")
    private String is_base_pack;//是否套餐的基础项目（1：是, 2：不是）(废弃)
    /**
     * isId marks _id as the key, distinct from the id column below, so a lookup by package id must
     * query the id column rather than use findById.
     */
    @Column(name = "_id", isId = true)
    private String _id;
    /**
     * decription and description are two separate columns with separate accessors; setting one
     * does not fill the other.
     */
    @Column(name = "decription")
    private String decription;//套餐介绍
    /**
     * A single String, so several ids are packed into it in whatever format the writer chose;
     * nothing here splits it.
     */
    @Column(name = "package_ids")
    private String package_ids;//所包含的对应项目id
    @Column(name = "id")
    private String id;//套餐id
    @Column(name = "picture")
    private String picture;
    @Column(name = "hospital_id")
    private String hospital_id;
    @Column(name = "hospital_level")
    private String hospital_level;
    @Column(name = "hospital_title")
    private String hospital_title;
    @Column(name = "hospital_work_time")
    private String hospital_work_time;
    /**
     * Holds the code, while package_type_title holds its display text; the two are set
     * independently and can disagree.
     */
    @Column(name = "package_type")
    private String package_type;//1:备选  2:定制
    @Column(name = "package_type_title")
    private String package_type_title;//备选  定制字面默认值
    /**
     * Discount as text; it is not derived from the two price fields and is not checked against
     * them.
     */
    @Column(name = "discount")
    private String discount;
    @Column(name = "package_type_id")
    private String package_type_id;
    @Column(name = "medical_projects_id")
    private String medical_projects_id;
    @Column(name = "pid")
    private String pid;
    @Column(name = "hospital_services")
    private String hospital_services;
    @Column(name = "hospital_address")
    private String hospital_address;
    /**
     * Stored and returned as given; nothing here validates it as a URL.
     */
    @Column(name = "package_detail_url")
    private String package_detail_url;//跳转的webview url
    /**
     * The package rating and hospital_star are separate columns, both text, so parse before
     * comparing or sorting.
     */
    @Column(name = "star")
    private String star;//星级
    @Column(name = "hospital_star")
    private String hospital_star;//医院星级

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getHospital_star() {
        return hospital_star;
    }

    public void setHospital_star(String hospital_star) {
        this.hospital_star = hospital_star;
    }

    public String getPackage_type_title() {
        return package_type_title;
    }

    public void setPackage_type_title(String package_type_title) {
        this.package_type_title = package_type_title;
    }

    public String getPackage_detail_url() {
        return package_detail_url;
    }

    public void setPackage_detail_url(String package_detail_url) {
        this.package_detail_url = package_detail_url;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPackage_type_id() {
        return package_type_id;
    }

    public void setPackage_type_id(String package_type_id) {
        this.package_type_id = package_type_id;
    }

    public String getMedical_projects_id() {
        return medical_projects_id;
    }

    public void setMedical_projects_id(String medical_projects_id) {
        this.medical_projects_id = medical_projects_id;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public String getPackage_ids() {
        return package_ids;
    }

    public void setPackage_ids(String package_ids) {
        this.package_ids = package_ids;
    }

    public String getIs_base_pack() {
        return is_base_pack;
    }

    public void setIs_base_pack(String is_base_pack) {
        this.is_base_pack = is_base_pack;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }

    public String getHospital_title() {
        return hospital_title;
    }

    public void setHospital_title(String hospital_title) {
        this.hospital_title = hospital_title;
    }

    public String getHospital_services() {
        return hospital_services;
    }

    public void setHospital_services(String hospital_services) {
        this.hospital_services = hospital_services;
    }

    public String getHospital_work_time() {
        return hospital_work_time;
    }

    public void setHospital_work_time(String hospital_work_time) {
        this.hospital_work_time = hospital_work_time;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public String getHospital_level() {
        return hospital_level;
    }

    public void setHospital_level(String hospital_level) {
        this.hospital_level = hospital_level;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
