/*
 * The base class of cached records: url and userId become columns in each subclass's table, and
 * each subclass's own fields are added to them.
 */
package com.ixsarex.doctor.doctor.vo;

import com.ixsarex.doctor.doctor.util.BaseMsg;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * 缓存VO的父类
 * url：缓存来自哪个接口；userId：缓存属于哪个用户（默认当前用户）
 */
public class UserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "url")
    private String url;

    /**
     * Copied from BaseMsg.userId when the object is created, so a record built before login, or
     * before a switch of user, keeps the earlier value.
     */
    @Column(name = "userId")
    private String userId = BaseMsg.userId;

    public void setUrl(String url) {
        this.url = url;
    }
}
