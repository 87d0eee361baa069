/*
 * Holds one recommended nutrient entry in a user's plan: the nested nutrient details, the ids
 * linking it to the plan and user, a plan_flag, and the 1-based plan_day it belongs to. It is
 * Serializable so that lists of entries can be handed to the plan popups.
 */
package com.ixsarex.doctor.doctor.plan.bean;

import java.io.Serializable;

/**
 * 推荐营养
 */
public class Nutrition implements Serializable {
    public String nutrients_id;
    public String created_at;
    public String updated_at;
    public Nutrients nutrients;
    /**
     * 计划时间
     */
    public String plan_time;
    /**
     *  计划Id
     * */
    public String plan_id;
    /**
     * 用户Id
     * */
    public String user_id;
    /**
     * 计划标识
     * */
    public String plan_flag;
    /**
     *  用户计划Id
     * */
    public String user_plan_id;
    /**
     * 计划天数
     * */
    public String plan_day;

    /**
     * Non-static inner class, so each instance needs an enclosing Nutrition. The food list rows
     * display its nutrients_name and nutrients_unit.
     */
    public class Nutrients{

        public String nutrients_id;
        public String created_at;
        public String nutrients_nutrients;
        public String nutrients_description;
        public String updated_at;
        public String nutrients_type;
        public String nutrients_name;
        public String nutrients_unit;
    }

}
