/*
 * A food's name and its amount, both kept as text.
 */
package com.ixsarex.doctor.doctor.plan.bean;

public class Food {
    /**
     * 名称
     */
    public String name;
    /**
     * 单位
     */
    public String count;
}
