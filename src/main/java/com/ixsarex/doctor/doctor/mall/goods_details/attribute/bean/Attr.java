/*
 * Holds one product specification: its name and the choices shown for it.
 */
package com.ixsarex.doctor.doctor.mall.goods_details.attribute.bean;

public class Attr {
    public String goods_spec_name;
    public String[] goods_spec_context;
}
