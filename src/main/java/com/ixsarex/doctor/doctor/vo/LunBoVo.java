/*
 * A banner entry cached per page in table lunbovo: the stored banners are read back by matching
 * mainUrl, and type decides how url is read. Unlike most cached records here it does not extend
 * UserVo, so its rows are not tagged with a user or with UserVo's url column.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 轮播图的实体类。mainUrl 记录该轮播图属于哪个页面的接口，离线时按它读取。
 * type 为 "1" 时 url 是医院id，为 "2" 时 url 是套餐id。
 */
@Table(name = "lunbovo")
public class LunBoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 只作数据库主键，由 xUtils 直接读写。
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "title")
    private String title;//标题
    @Column(name = "pic")
    private String pic;//图片地址
    /**
     * Compared as text; any value other than "1" or "2" names no target described here.
     */
    @Column(name = "type")
    private String type;//跳转类型（1：医院，2：套餐）
    @Column(name = "url")
    private String url;//跳转目标的id
    /**
     * Offline reads filter on this value, so a row saved with a different address is not found for
     * its page.
     */
    @Column(name = "mainUrl")
    private String mainUrl;//所属页面的接口地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
}
