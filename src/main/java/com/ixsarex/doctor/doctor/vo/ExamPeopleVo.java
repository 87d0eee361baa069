/*
 * An examinee record that xUtils stores in table exampeoplevo, keyed by id, and that also travels
 * between screens as a Serializable object. Through UserVo it also gets the url and userId
 * columns, so each stored row is tagged with its source and owner. All stored values are strings
 * kept as received.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 体检人的实体类
 */
@Table(name = "exampeoplevo")
public class ExamPeopleVo extends UserVo implements Serializable {
    /**
     * This class's own version id; on deserialization UserVo's id must match as well.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key, so the table holds at most one row per examinee id.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "name")
    private String name;//姓名
    @Column(name = "mobile")
    private String mobile;//手机号
    @Column(name = "gender")
    private String gender;//性别 1男 2未婚女 3已婚女
    @Column(name = "card_type")
    private String card_type;//证件类型 1身份证 2护照
    @Column(name = "card")
    private String card;//证件号（RSA密文）
    @Column(name = "address")
    private String address;//地址
    /**
     * Every new instance starts as false. A record loaded from the database also reads false,
     * because this field has no column.
     */
    private boolean exma_people_state = false;//是否被选中（选择受检人时用，不入库）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isExma_people_state() {
        return exma_people_state;
    }

    public void setExma_people_state(boolean exma_people_state) {
        this.exma_people_state = exma_people_state;
    }
}
