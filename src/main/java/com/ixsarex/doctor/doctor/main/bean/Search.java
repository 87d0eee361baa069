/*
 * Serializable holder for one hot-search keyword, with only a getter and setter for search_name.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;

/**
 * 热门搜索关键字，由hotSearch接口返回。
 */
public class Search implements Serializable {
    private String search_name;

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }
}
