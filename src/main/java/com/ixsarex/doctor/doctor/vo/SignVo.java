/*
 * Plain holder for one sign-in score record, with String fields and accessors. It neither extends
 * UserVo nor implements Serializable, so it cannot go through Java serialization the way the other
 * value objects here can.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 签到的实体类对象
 * */
public class SignVo{
	private String score_source_type;//签到的类型
	private String score_source;//创建的时间戳
	/**
	 * Points as text; parse before summing, and treat null as missing.
	 */
	private String score_score;//签到的积分
	private String created_at;//签到的时间
	private String score_description;//签到的历史记录信息
	
	public String getScore_description() {
		return score_description;
	}
	public void setScore_description(String score_description) {
		this.score_description = score_description;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getScore_score() {
		return score_score;
	}
	public void setScore_score(String score_score) {
		this.score_score = score_score;
	}
	public String getScore_source() {
		return score_source;
	}
	public void setScore_source(String score_source) {
		this.score_source = score_source;
	}
	public String getScore_source_type() {
		return score_source_type;
	}
	public void setScore_source_type(String score_source_type) {
		this.score_source_type = score_source_type;
	}
	
	
}
