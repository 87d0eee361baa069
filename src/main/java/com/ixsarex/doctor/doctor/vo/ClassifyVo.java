/*
 * Serializable record for one classification entry, with ids, name, keyword, description, status
 * and timestamps all held as strings. Beside the accessor pairs it carries a public is_click flag
 * that callers read and write directly; no other field sets it.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 分类VO类
 * 
 *
 */
public class ClassifyVo implements Serializable {


    /**
     * Ids, status and timestamps are strings, so comparing or sorting them compares text; for
     * example "10" sorts before "9".
     */
    private String sort_id;
    private String sort_top_id;
    private String sort_pid;
    private String sort_name;
    private String sort_keyword;
    private String sort_description;
    private String status;
    private String created_at;
    private String updated_at;
    /**
     * The class declares no serialVersionUID, so Java derives one from the class shape. Adding or
     * removing a field such as this one changes that id, and previously serialized copies then
     * fail to load. This flag is not transient, so it is serialized along with the data.
     */
    public boolean is_click=false;
    
    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getSort_top_id() {
        return sort_top_id;
    }

    public void setSort_top_id(String sort_top_id) {
        this.sort_top_id = sort_top_id;
    }

    public String getSort_pid() {
        return sort_pid;
    }

    public void setSort_pid(String sort_pid) {
        this.sort_pid = sort_pid;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getSort_keyword() {
        return sort_keyword;
    }

    public void setSort_keyword(String sort_keyword) {
        this.sort_keyword = sort_keyword;
    }

    public String getSort_description() {
        return sort_description;
    }

    public void setSort_description(String sort_description) {
        this.sort_description = sort_description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
