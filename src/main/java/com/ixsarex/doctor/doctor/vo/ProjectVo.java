/*
 * Examination item that is Serializable and, through xUtils annotations, a row in the local
 * "projectvo" table, with _id as the key and id as an ordinary column. It holds both the item
 * definition (name, unit, scope, reference, content) and a user's result: exam value and time,
 * owner person_id and follow flag. Every field is a String except data_flag, a boolean.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 项目信息的实体类
 */
@Table(name = "projectvo")
public class ProjectVo extends UserVo implements Serializable {
    /**
     * Fixed serial version; keep it while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @Column(name = "scope")
    private String scope;//项目结果范围
    @Column(name = "unit")
    private String unit;//单位
    /**
     * Maps value_type to the column spelled "balue_type", so SQL or selector queries must use that
     * name while the accessors keep the value_type spelling.
     */
    @Column(name = "balue_type")
    private String value_type;//项目类型（1：系统类型，2：十全十美类型）
    @Column(name = "exam_time")
    private String exam_time;//用户检查的时间 （系统数据为空），（十全十美）用户上传的时间
    /**
     * Text, not a number; parse it and handle null before comparing it with scope or reference.
     */
    @Column(name = "exam_value")
    private String exam_value;//如果是十全十美类型则用户输入，系统的为空
    /**
     * Primitive boolean, so it is never null and is false on a new instance until set.
     */
    @Column(name = "data_flag")
    private boolean data_flag;//数据来源，（是否需要上传）
    @Column(name = "created_at")
    private String created_at;//开始时间
    @Column(name = "zimu")
    private String zimu;
    /**
     * Compared as text, so "200" matches but 200 does not; other values are not rejected.
     */
    @Column(name = "project_flag")
    private String project_flag;//是否是用户关注的项目（200：用户关注，100：用户没有关注）,
    @Column(name = "status")
    private String status;
    @Column(name = "medical_projects_id")
    private String medical_projects_id;//总项目
    @Column(name = "person_id")
    private String person_id;
    /**
     * Table key; the id column below holds the project id and is not what findById uses.
     */
    @Column(name = "_id", isId = true)
    private String _id;

    @Column(name = "id")
    private String id;
    @Column(name = "chi_name")
    private String chi_name;
    @Column(name = "pid")
    private String pid;
    @Column(name = "short_name")
    private String short_name;
    @Column(name = "icon")
    private String icon;
    /**
     * Column spelled "descripition" is used as written, with matching accessor names.
     */
    @Column(name = "descripition")
    private String descripition;
    @Column(name = "content")
    private String content;
    @Column(name = "reference")
    private String reference;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getProject_flag() {
        return project_flag;
    }

    public void setProject_flag(String project_flag) {
        this.project_flag = project_flag;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getMedical_projects_id() {
        return medical_projects_id;
    }

    public void setMedical_projects_id(String medical_projects_id) {
        this.medical_projects_id = medical_projects_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }

    public String getExam_time() {
        return exam_time;
    }

    public void setExam_time(String exam_time) {
        this.exam_time = exam_time;
    }

    public String getExam_value() {
        return exam_value;
    }

    public void setExam_value(String exam_value) {
        this.exam_value = exam_value;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Boolean getter with the is prefix, so bean-based mappers see the property as data_flag.
     */
    public boolean isData_flag() {
        return data_flag;
    }

    public void setData_flag(boolean data_flag) {
        this.data_flag = data_flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChi_name() {
        return chi_name;
    }

    public void setChi_name(String chi_name) {
        this.chi_name = chi_name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescripition() {
        return descripition;
    }

    public void setDescripition(String descripition) {
        this.descripition = descripition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

}
