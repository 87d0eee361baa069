/*
 * Serializable holder for one record, with an id, two name fields, a value and a time, all Strings
 * behind plain accessors. Unlike the annotated classes nearby, it carries no table mapping, so it
 * is not stored through xUtils.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 *显示所有记录的的数据模型的集合
 * */
public class ShowAllDataVo extends UserVo implements Serializable {
	private String all_data_id;
	private String all_data_ch_name;
	private String all_data_en_name;
	/**
	 * The value is text, so any numeric display or charting needs parsing and a null check first.
	 */
	private String all_data;
	private String all_data_time;
	
	public String getAll_data_id() {
		return all_data_id;
	}
	public void setAll_data_id(String all_data_id) {
		this.all_data_id = all_data_id;
	}
	public String getAll_data_ch_name() {
		return all_data_ch_name;
	}
	public void setAll_data_ch_name(String all_data_ch_name) {
		this.all_data_ch_name = all_data_ch_name;
	}
	public String getAll_data_en_name() {
		return all_data_en_name;
	}
	public void setAll_data_en_name(String all_data_en_name) {
		this.all_data_en_name = all_data_en_name;
	}
	public String getAll_data() {
		return all_data;
	}
	public void setAll_data(String all_data) {
		this.all_data = all_data;
	}
	public String getAll_data_time() {
		return all_data_time;
	}
	public void setAll_data_time(String all_data_time) {
		this.all_data_time = all_data_time;
	}
	
	
}
