/*
 * Maps one row of the sort table for the xUtils ORM, keyed by sort_id, with a name, a sort_sort
 * value, keywords and a description as Strings. Goods holds a whole Sort in its goodsSort field.
 * This class implements Serializable, so that link does not block serializing a Goods.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "sort")
public class Sort implements Serializable {
    @Column(name = "sort_id",isId = true)
    private String sort_id;
    @Column(name = "sort_name")
    private String sort_name;
    /**
     * sort_sort is a String, so ordering by it compares text, where "10" comes before "9", unless
     * it is parsed first.
     */
    @Column(name = "sort_sort")
    private String sort_sort;
    @Column(name = "sort_keyword")
    private String sort_keyword;
    @Column(name = "sort_description")
    private String sort_description;

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getSort_sort() {
        return sort_sort;
    }

    public void setSort_sort(String sort_sort) {
        this.sort_sort = sort_sort;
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
}
