/*
 * Maps one row of the hospital table for the xUtils ORM, keyed by hospital_id, with name, phone,
 * address, description, introduction and car details all held as Strings. It has no behaviour
 * beyond plain getters and setters, and it implements Serializable. No field refers to another
 * bean.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "hospital")
public class Hospital implements Serializable {
    /**
     * isId makes hospital_id the id column that identifies this row to the ORM.
     */
    @Column(name = "hospital_id",isId = true)
    private String hospital_id;
    @Column(name = "hospital_name")
    private String hospital_name;
    /**
     * The phone number is a String, so leading zeros and separators are kept; nothing here checks
     * its format.
     */
    @Column(name = "hospital_phone")
    private String hospital_phone;
    @Column(name = "hospital_address")
    private String hospital_address;
    @Column(name = "hospital_description")
    private String hospital_description;
    @Column(name = "hospital_introduce")
    private String hospital_introduce;
    /**
     * hospital_is_car is a String flag rather than a boolean, and no accepted values are checked
     * here. hospital_car_introduce is stored independently of it, so the two can disagree.
     */
    @Column(name = "hospital_is_car")
    private String hospital_is_car;
    @Column(name = "hospital_car_introduce")
    private String hospital_car_introduce;

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getHospital_phone() {
        return hospital_phone;
    }

    public void setHospital_phone(String hospital_phone) {
        this.hospital_phone = hospital_phone;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    /**
     * Stores the address text unchanged; nothing here parses or validates it.
     */
    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public String getHospital_description() {
        return hospital_description;
    }

    public void setHospital_description(String hospital_description) {
        this.hospital_description = hospital_description;
    }

    public String getHospital_introduce() {
        return hospital_introduce;
    }

    public void setHospital_introduce(String hospital_introduce) {
        this.hospital_introduce = hospital_introduce;
    }

    public String getHospital_is_car() {
        return hospital_is_car;
    }

    public void setHospital_is_car(String hospital_is_car) {
        this.hospital_is_car = hospital_is_car;
    }

    public String getHospital_car_introduce() {
        return hospital_car_introduce;
    }

    public void setHospital_car_introduce(String hospital_car_introduce) {
        this.hospital_car_introduce = hospital_car_introduce;
    }
}
