/*
 * Per-user plan entry in the xUtils table "userPlanVo", linking a user, a plan and a nutrient for
 * a week and day, with created and updated times. Fields are public Strings, and none is marked as
 * the key.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "userPlanVo")
public class UserPlanVo implements Serializable {
    @Column(name = "user_id")
    public String user_id;
    @Column(name = "plan_id")
    public String plan_id;
    @Column(name = "plan_flag")
    public String plan_flag;
    @Column(name = "nutrients_id")
    public String nutrients_id;
    @Column(name = "plan_week")
    public String plan_week;
    @Column(name = "plan_day")
    public String plan_day;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
}
