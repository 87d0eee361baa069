/*
 * Carries a specification name and its array of choices, the same two fields as Attr, in public
 * fields with getters and setters that read and write them directly.
 */
package com.ixsarex.doctor.doctor.mall.goods_details.attribute.bean;

public class NewGoodsSpecVo {

    public String goods_spec_name;
    public String[] goods_spec_context;

    public String getGoods_spec_name() {
        return goods_spec_name;
    }

    public void setGoods_spec_name(String goods_spec_name) {
        this.goods_spec_name = goods_spec_name;
    }

    public String[] getGoods_spec_context() {
        return goods_spec_context;
    }

    /**
     * The given array reference is stored as is, so later changes to that array show up here.
     */
    public void setGoods_spec_context(String[] goods_spec_context) {
        this.goods_spec_context = goods_spec_context;
    }
}
