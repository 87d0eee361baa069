/*
 * Holds the user's profile and health record as one object, stored by xUtils in table healthvo and
 * extended with UserVo's url and userId columns. Every field is a String kept exactly as received,
 * including measurements, the discount and the prices. Callers therefore parse numbers themselves
 * and must expect null or text that does not parse. Each annotated field maps to the column named
 * in its @Column. Being Serializable, the whole record can be put into an Intent or Bundle and
 * passed between screens.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 个人信息与健康档案（userURL返回的数据），缓存在本地，按userId查询
 */
@Table(name = "healthvo")
public class HealthVo extends UserVo implements Serializable {
    /**
     * A fixed id, so the serialized form does not depend on a computed value that changes with
     * each edit of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key: the table holds at most one row per record id, whatever user or url it came
     * from.
     */
    @Column(name = "person_emergency_card_id", isId = true)
    private String person_emergency_card_id;//健康档案id
    @Column(name = "name")
    private String name;//姓名
    @Column(name = "gender")
    private String gender;//性别 1男 2未婚女 3已婚女
    @Column(name = "card")
    private String card;//身份证号（RSA密文）
    /**
     * Only an address string; fetching and caching the image is left to whoever displays it.
     */
    @Column(name = "icon")
    private String icon;//头像地址
    @Column(name = "address")
    private String address;//地址
    /**
     * Plain text; nothing here checks the address format.
     */
    @Column(name = "email")
    private String email;//绑定的邮箱
    /**
     * The measurement fields from here to height carry no unit or format rule in this class, so a
     * weight is whatever text the server sent.
     */
    @Column(name = "blood_sugar")
    private String blood_sugar;//血糖
    @Column(name = "blood_pressure")
    private String blood_pressure;//血压
    @Column(name = "blood_type")
    private String blood_type;//血型
    @Column(name = "body_weight")
    private String body_weight;//体重
    @Column(name = "height")
    private String height;//身高
    @Column(name = "medical_condition")
    private String medical_condition;//医疗状况
    @Column(name = "drug_use")
    private String drug_use;//药物使用
    @Column(name = "allergy")
    private String allergy;//过敏
    /**
     * The contact's name and phone are separate columns with nothing linking them, so changing one
     * leaves the other as it was.
     */
    @Column(name = "emergency_contact_name")
    private String emergency_contact_name;//紧急联系人
    @Column(name = "emergency_contact_mobile")
    private String emergency_contact_mobile;//紧急联系人电话
    @Column(name = "brand_id")
    private String brand_id;//所属品牌id
    /**
     * A price computed from this needs both values parsed first, and parsing throws on null or
     * non-numeric text.
     */
    @Column(name = "brand_discount")
    private String brand_discount;//品牌折扣
    /**
     * Also text, so comparing it with a price needs parsing, not string order: "9" sorts after
     * "10" as text.
     */
    @Column(name = "user_rest_price")
    private String user_rest_price;//剩余积分
    /**
     * Same rule: parse before any arithmetic or comparison.
     */
    @Column(name = "appoint_price")
    private String appoint_price;//预约价格

    public String getPerson_emergency_card_id() {
        return person_emergency_card_id;
    }

    public void setPerson_emergency_card_id(String person_emergency_card_id) {
        this.person_emergency_card_id = person_emergency_card_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBlood_sugar() {
        return blood_sugar;
    }

    public void setBlood_sugar(String blood_sugar) {
        this.blood_sugar = blood_sugar;
    }

    public String getBlood_pressure() {
        return blood_pressure;
    }

    public void setBlood_pressure(String blood_pressure) {
        this.blood_pressure = blood_pressure;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getBody_weight() {
        return body_weight;
    }

    public void setBody_weight(String body_weight) {
        this.body_weight = body_weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMedical_condition() {
        return medical_condition;
    }

    public void setMedical_condition(String medical_condition) {
        this.medical_condition = medical_condition;
    }

    public String getDrug_use() {
        return drug_use;
    }

    public void setDrug_use(String drug_use) {
        this.drug_use = drug_use;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getEmergency_contact_name() {
        return emergency_contact_name;
    }

    public void setEmergency_contact_name(String emergency_contact_name) {
        this.emergency_contact_name = emergency_contact_name;
    }

    public String getEmergency_contact_mobile() {
        return emergency_contact_mobile;
    }

    public void setEmergency_contact_mobile(String emergency_contact_mobile) {
        this.emergency_contact_mobile = emergency_contact_mobile;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_discount() {
        return brand_discount;
    }

    public void setBrand_discount(String brand_discount) {
        this.brand_discount = brand_discount;
    }

    public String getUser_rest_price() {
        return user_rest_price;
    }

    public void setUser_rest_price(String user_rest_price) {
        this.user_rest_price = user_rest_price;
    }

    public String getAppoint_price() {
        return appoint_price;
    }

    public void setAppoint_price(String appoint_price) {
        this.appoint_price = appoint_price;
    }
}
