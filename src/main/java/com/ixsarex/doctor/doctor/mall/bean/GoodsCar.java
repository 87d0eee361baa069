/*
 * A serializable shopping-cart line that pairs a Goods item with its chosen spec text, quantity,
 * bind id and file list, mapped to xUtils database columns with goodscar_id as the key.
 */
package com.ixsarex.doctor.doctor.mall.bean;

import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;

public class GoodsCar implements Serializable {

    @Column(isId = true, name = "goodscar_id")
    public String goodscar_id;
    @Column(name = "company_id")
    public String company_id;
    @Column(name = "goods")
    public Goods goods;
    @Column(name = "goods_spec_msg")
    public String goods_spec_msg;
    @Column(name = "goods_quantity")
    public String goods_quantity;
    @Column(name = "bind_id")
    public String bind_id;
    @Column(name = "goodsFile")//该商品所对应的所有文件，内嵌属性
    public List<File> goodsFile;
    public boolean isSelected;// 是否被选中
    public boolean isEdit;// 是否是管理（编辑）状态
}
