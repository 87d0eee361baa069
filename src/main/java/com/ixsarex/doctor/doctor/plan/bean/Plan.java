/*
 * Describes one plan as listed by PlanClassifyFragment, with prices and discount kept as text. It
 * is Serializable so the whole object can be put into an Intent extra for PlanDetails.
 */
package com.ixsarex.doctor.doctor.plan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 计划
 */
public class Plan implements Serializable {
    /**
     * 计划id
     */
    public String plan_id;
    /**
     * 计划类型
     */
    public String plan_type;

    public String plan_icon;
    /**
     * 名称
     */
    public String plan_name;
    /**
     * 价格
     */
    public String plan_market_price;
    /**
     * 优惠价格
     */
    public String plan_discount;
    /**
     * 标识
     */
    public String plan_flag;
    /**
     * 简介
     */
    public String plan_introduce;

    public String medical_projects_id;

    public String technician_id;

    public String plan_keyword;

    public String status;

    /**
     * Each goods entry is kept as a plain string, not as an object.
     */
    public List<String> goods;

    public String created_at;

    public String updated_at;
    public String name;

    public String sort_id;

}
