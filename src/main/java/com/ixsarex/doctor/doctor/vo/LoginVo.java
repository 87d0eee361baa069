/*
 * Login result record on top of UserVo, holding a token, user and person ids, credentials, a uuid,
 * brand data and several amounts, all as strings behind plain accessors. Nothing in this class
 * parses the amounts or ties one field to another.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 登陆VO类
 * 
 *
 */
public class LoginVo extends UserVo {

    /**
     * Fixed at 1L, so if UserVo makes this class serializable, Java uses this id rather than one
     * computed from the class shape. Old serialized copies then stay readable after a field is
     * added, and the new field gets its default value.
     */
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String userid;
    private String name;
    private String password;
    private String person_id;
    private String uuid;
    private String brand_id;
    /**
     * Discount, prices, balance and score are strings, so callers must parse them before
     * arithmetic; a non-numeric value is stored without complaint.
     */
    private String brand_discount;
    private String appoint_price;
    private String user_rest_price;
    private String user_all_score;

    public String getUser_all_score() {
        return user_all_score;
    }

    public void setUser_all_score(String user_all_score) {
        this.user_all_score = user_all_score;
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

    public String getUuid() {
	return uuid;
    }

    public void setUuid(String uuid) {
	this.uuid = uuid;
    }

    public String getPerson_id() {
	return person_id;
    }

    public void setPerson_id(String person_id) {
	this.person_id = person_id;
    }

    public String getAccessToken() {
	return accessToken;
    }

    public void setAccessToken(String accessToken) {
	this.accessToken = accessToken;
    }

    public String getUserid() {
	return userid;
    }

    public void setUserid(String userid) {
	this.userid = userid;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getPassword() {
	return password;
    }

    public void setPassword(String password) {
	this.password = password;
    }
}
