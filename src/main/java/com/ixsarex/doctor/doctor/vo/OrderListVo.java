/*
 * Serializable holder for one row on the order list screen. It adds order, package and hospital
 * fields to what it inherits from UserVo, with getters and setters only. Every value is kept as a
 * String, including counts, prices and times, so callers must parse and null-check before doing
 * arithmetic or date work.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 订单列表页面的数据模型
 * */
public class OrderListVo extends UserVo implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable while the field set remains
	 * compatible; change it only for an incompatible change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Compared as a String code, so "1" matches but an int 1 would not; nothing here rejects other
	 * values.
	 */
	private String order_package_style;//套餐类型 定制（1）备选（2）
	private String order_hos_name;//医院名称
	private String order_id;//订单id
	private String package_id;//套餐id
	private String order_state;//订单状态
	private String order_exam_people;//体检人
	/**
	 * Head count as text; parse it and handle a null or non-numeric value before use.
	 */
	private String order_people_num;//体检人数
	private String order_num;//订单号
	private String order_due_time;//截止时间
	private String order_time;//体检时间
	private String order_address;//地址
	/**
	 * Total price as text, so no rounding happens here; parse with BigDecimal before any
	 * arithmetic.
	 */
	private String order_all_price;//订单总价
	private String order_invoice;//发票信息
	private String hospital_id;//商铺id
	
	
	
	public String getHospital_id() {
		return hospital_id;
	}
	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}
	public String getOrder_invoice() {
		return order_invoice;
	}
	public void setOrder_invoice(String order_invoice) {
		this.order_invoice = order_invoice;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getPackage_id() {
		return package_id;
	}
	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}
	public String getOrder_hos_name() {
		return order_hos_name;
	}
	public void setOrder_hos_name(String order_hos_name) {
		this.order_hos_name = order_hos_name;
	}
	public String getOrder_package_style() {
		return order_package_style;
	}
	public void setOrder_package_style(String order_package_style) {
		this.order_package_style = order_package_style;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public String getOrder_exam_people() {
		return order_exam_people;
	}
	public void setOrder_exam_people(String order_exam_people) {
		this.order_exam_people = order_exam_people;
	}
	public String getOrder_people_num() {
		return order_people_num;
	}
	public void setOrder_people_num(String order_people_num) {
		this.order_people_num = order_people_num;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getOrder_due_time() {
		return order_due_time;
	}
	public void setOrder_due_time(String order_due_time) {
		this.order_due_time = order_due_time;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getOrder_address() {
		return order_address;
	}
	public void setOrder_address(String order_address) {
		this.order_address = order_address;
	}
	public String getOrder_all_price() {
		return order_all_price;
	}
	public void setOrder_all_price(String order_all_price) {
		this.order_all_price = order_all_price;
	}
}
