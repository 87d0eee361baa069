/*
 * Maps one row of the file table for xUtils, keyed by file_id, with a URL, a sort value, a flag
 * and a description as Strings. Brand, Goods and Pedometer hold lists of it, and Carousel holds a
 * single one. They all name it unqualified, so the name resolves to this class.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "file")
public class File implements Serializable {
    @Column(name = "file_id",isId = true)
    private String file_id;
    @Column(name = "file_url")
    private String file_url;
    /**
     * file_sort is a String, so ordering by it compares text, where "10" sorts before "9", unless
     * it is parsed first.
     */
    @Column(name = "file_sort")
    private String file_sort;
    @Column(name = "file_flag")
    private String file_flag;
    @Column(name = "file_description")
    private String file_description;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_sort() {
        return file_sort;
    }

    public void setFile_sort(String file_sort) {
        this.file_sort = file_sort;
    }

    public String getFile_flag() {
        return file_flag;
    }

    public void setFile_flag(String file_flag) {
        this.file_flag = file_flag;
    }

    public String getFile_description() {
        return file_description;
    }

    public void setFile_description(String file_description) {
        this.file_description = file_description;
    }
}
