/*
 * Holds an appointment's data as ten String properties, each with a plain getter and setter, and
 * does no validation, defaulting or conversion. Unlike the other beans in this package, it carries
 * no xUtils annotations and does not implement Serializable. It is therefore not mapped to a
 * table, and it cannot be passed where Java serialization is required.
 */
package com.ixsarex.doctor.doctor.main.bean;

public class Apporit {
    /**
     * Every field starts as null. Every property is a String, including appointPeopleNum and
     * appointFlag, so callers must parse numbers or flags themselves.
     */
    private String appointId;
    private String companyId;
    private String appointCity;
    private String appointHospitalName;
    private String appointCompanyName;
    private String appointPeople;
    private String appointPeopleNum;
    private String appointPeopleIll;
    private String appointPeoplePhone;
    private String appointFlag;

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    /**
     * companyId is stored separately from appointCompanyName, and nothing here keeps the two
     * consistent.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAppointCity() {
        return appointCity;
    }

    public void setAppointCity(String appointCity) {
        this.appointCity = appointCity;
    }

    public String getAppointHospitalName() {
        return appointHospitalName;
    }

    public void setAppointHospitalName(String appointHospitalName) {
        this.appointHospitalName = appointHospitalName;
    }

    public String getAppointCompanyName() {
        return appointCompanyName;
    }

    public void setAppointCompanyName(String appointCompanyName) {
        this.appointCompanyName = appointCompanyName;
    }

    public String getAppointPeople() {
        return appointPeople;
    }

    public void setAppointPeople(String appointPeople) {
        this.appointPeople = appointPeople;
    }

    public String getAppointPeopleNum() {
        return appointPeopleNum;
    }

    public void setAppointPeopleNum(String appointPeopleNum) {
        this.appointPeopleNum = appointPeopleNum;
    }

    public String getAppointPeopleIll() {
        return appointPeopleIll;
    }

    public void setAppointPeopleIll(String appointPeopleIll) {
        this.appointPeopleIll = appointPeopleIll;
    }

    public String getAppointPeoplePhone() {
        return appointPeoplePhone;
    }

    public void setAppointPeoplePhone(String appointPeoplePhone) {
        this.appointPeoplePhone = appointPeoplePhone;
    }

    public String getAppointFlag() {
        return appointFlag;
    }

    /**
     * Stores the value exactly as given; no set of allowed flag values is enforced.
     */
    public void setAppointFlag(String appointFlag) {
        this.appointFlag = appointFlag;
    }
}
