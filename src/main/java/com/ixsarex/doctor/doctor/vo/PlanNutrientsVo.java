/*
 * Links one plan to one nutrient for a given week and day in the xUtils table "planNutrientsVo",
 * using public annotated fields with no accessors and no column marked as the key.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "planNutrientsVo")
public class PlanNutrientsVo implements Serializable {
    @Column(name = "plan_id")
    public String plan_id;
    @Column(name = "nutrients_id")
    public String nutrients_id;
    @Column(name = "plan_week")
    public String plan_week;
    @Column(name = "plan_day")
    public String plan_day;
}
