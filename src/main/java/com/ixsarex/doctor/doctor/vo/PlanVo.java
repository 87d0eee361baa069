/*
 * Plan catalogue row mapped by xUtils to the "planvo" table, with plan_id as the key and every
 * value held as a public String field without accessors.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "planvo")
public class PlanVo implements Serializable {
    /**
     * Key column, so saving two plans with the same plan_id targets one row.
     */
    @Column(name = "plan_id", isId = true)
    public String plan_id;
    @Column(name = "sort_id")
    public String sort_id;
    @Column(name = "plan_type")
    public String plan_type;
    @Column(name = "plan_keyword")
    public String plan_keyword;
    @Column(name = "plan_name")
    public String plan_name;
    @Column(name = "plan_introduce")
    public String plan_introduce;
    @Column(name = "plan_icon")
    public String plan_icon;
    /**
     * Column names plan_market_pice and plan_shop_pice are used exactly as spelled and must match
     * the stored schema.
     */
    @Column(name = "plan_market_pice")
    public String plan_market_pice;
    @Column(name = "plan_shop_pice")
    public String plan_shop_pice;
    @Column(name = "status")
    public String status;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;

}
