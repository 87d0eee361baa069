/*
 * Order record that is both a UserVo and an xUtils database entity stored in the myorder table.
 * Each field carries a @Column annotation whose name is the column used in the table. The id field
 * is the primary key, so rows are found, saved and replaced by that id. The class only holds
 * values: prices, discount and quantity are stored as set, and no total is computed from them.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 订单VO类
 * 
 *
 */
@Table(name = "myorder")
public class MyOrderVo extends UserVo implements Serializable {

    /**
     * Pins the serialization id at 1L, so adding a field does not make older serialized copies
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The table uses the annotation's column name, not the field name. Here the two are spelled
     * differently, so raw queries must use the annotation's spelling.
     */
    @Column(name = "hosptital_title")
    private String hospital_title;

    @Column(name = "order_person")
    private String order_person;

    @Column(name = "status")
    private String status;

    @Column(name = "created_at")
    private String created_at;

    @Column(name = "order_hospital_package")
    private String order_hospital_package;

    @Column(name = "package_title")
    private String package_title;

    @Column(name = "hospital_address")
    private String hospital_address;

    @Column(name = "hospital_id")
    private String hospital_id;

    /**
     * Primary key of the myorder table. Two objects with the same id map to the same row, and
     * nothing in this class assigns it.
     */
    @Column(isId = true, name = "id")
    private String id;

    /**
     * Prices are floats, so cent values are approximate: 19.9f is held as about 19.8999996, and
     * summing many such values can drift. Round when displaying or comparing.
     */
    @Column(name = "price_original")
    private float price_original;

    @Column(name = "order_serial_id")
    private String order_serial_id;

    /**
     * beizhu and remark are separate columns with separate accessors, so setting one leaves the
     * other unchanged.
     */
    @Column(name = "beizhu")
    private String beizhu;

    @Column(name = "remark")
    private String remark;

    @Column(name = "invoice_title")
    private String invoice_title;

    @Column(name = "invoice_type")
    private String invoice_type;

    /**
     * A single string column; whatever list format callers use is stored unchanged.
     */
    @Column(name = "person_ids")
    private String person_ids;

    @Column(name = "order_number")
    private String order_number;

    /**
     * The accessors are named isMyOrder and setMyOrder, but the field and the column both keep the
     * name isMyOrder.
     */
    @Column(name = "isMyOrder")
    private boolean isMyOrder;

    @Column(name = "package_id")
    private String package_id;

    @Column(name = "order_hospital")
    private String order_hospital;

    /**
     * Defaults to 0 when unset; setQuantity accepts any int, including negative values.
     */
    @Column(name = "quantity")
    private int quantity;

    @Column(name = "price_current")
    private float price_current;

    /**
     * Stored as given with no range check; nothing in this class applies it to price_original or
     * price_current.
     */
    @Column(name = "discount")
    private float discount;
    
    /**
     * Mapped as a column like the other fields, so saving the row writes it to the local table.
     */
    @Column(name = "sign")
    private String sign;


    public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isMyOrder() {
        return isMyOrder;
    }

    public void setMyOrder(boolean myOrder) {
        isMyOrder = myOrder;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getPerson_ids() {
        return person_ids;
    }

    public void setPerson_ids(String person_ids) {
        this.person_ids = person_ids;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBeizhu() {
	return beizhu;
    }

    public void setBeizhu(String beizhu) {
	this.beizhu = beizhu;
    }

    public String getHospital_title() {
	return hospital_title;
    }

    public void setHospital_title(String hospital_title) {
	this.hospital_title = hospital_title;
    }

    public String getPackage_title() {
	return package_title;
    }

    public void setPackage_title(String package_title) {
	this.package_title = package_title;
    }

    public String getPackage_id() {
	return package_id;
    }

    public void setPackage_id(String package_id) {
	this.package_id = package_id;
    }

    public float getDiscount() {
	return discount;
    }

    public void setDiscount(float discount) {
	this.discount = discount;
    }

    public int getQuantity() {
	return quantity;
    }

    public void setQuantity(int quantity) {
	this.quantity = quantity;
    }

    public String getHospital_address() {
	return hospital_address;
    }

    public void setHospital_address(String hospital_address) {
	this.hospital_address = hospital_address;
    }

    public float getPrice_current() {
	return price_current;
    }

    public void setPrice_current(float price_current) {
	this.price_current = price_current;
    }

    public float getPrice_original() {
	return price_original;
    }

    public void setPrice_original(float price_original) {
	this.price_original = price_original;
    }

    public String getCreated_at() {
	return created_at;
    }

    public void setCreated_at(String created_at) {
	this.created_at = created_at;
    }

    public String getStatus() {
	return status;
    }

    public void setStatus(String status) {
	this.status = status;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getOrder_serial_id() {
	return order_serial_id;
    }

    public void setOrder_serial_id(String order_serial_id) {
	this.order_serial_id = order_serial_id;
    }

    public String getHospital_id() {
	return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
	this.hospital_id = hospital_id;
    }

    public String getOrder_hospital_package() {
	return order_hospital_package;
    }

    public void setOrder_hospital_package(String order_hospital_package) {
	this.order_hospital_package = order_hospital_package;
    }

    public String getOrder_person() {
	return order_person;
    }

    public void setOrder_person(String order_person) {
	this.order_person = order_person;
    }

    public String getOrder_hospital() {
	return order_hospital;
    }

    public void setOrder_hospital(String order_hospital) {
	this.order_hospital = order_hospital;
    }
}
