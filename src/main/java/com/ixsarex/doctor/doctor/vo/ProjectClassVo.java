/*
 * An examination category stored in projectclassvo, keyed by id. It inherits UserVo's url and
 * userId columns, so cached categories can be told apart by source and owner. Only the name and an
 * icon address are kept, both as strings.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 体检项目分类的实体类
 */
@Table(name = "projectclassvo")
public class ProjectClassVo extends UserVo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "chi_name")
    private String chi_name;//分类名称
    @Column(name = "icon")
    private String icon;//分类图标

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
