/*
 * xUtils entity for the nutrientsVo table whose public fields map one to one onto columns. There
 * are no accessors, so callers read and write the fields directly.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 营养素数据库对象
 */
@Table(name = "nutrientsVo")
public class NutrientsVo implements Serializable {

    @Column(isId = true, name = "nutrients_id")
    public String nutrients_id;

    @Column(name = "nutrients_type")
    public String nutrients_type;

    @Column(name = "nutrients_name")
    public String nutrients_name;

    @Column(name = "created_at")
    public String created_at;

    /**
     * The column name keeps the capital U exactly as written in the annotation.
     */
    @Column(name = "Updated_at")
    public String Updated_at;

    @Column(name = "nutrients_nutrients")
    public String nutrients_nutrients;

    @Column(name = "nutrients_description")
    public String nutrients_description;
}
