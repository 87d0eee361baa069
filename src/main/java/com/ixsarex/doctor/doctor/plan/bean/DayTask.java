/*
 * Groups one plan day for TaskTipsWindow: the day label, that day's nutrition entries, and a
 * display state of 1, 2 or 3.
 */
package com.ixsarex.doctor.doctor.plan.bean;

import java.io.Serializable;
import java.util.List;

public class DayTask implements Serializable {
    /**
     * 时间
     */
    public String day;
    /**
     * 营养
     */
    public List<Nutrition> nutritions;
    /**
     * 状态
     */
    public int state;
}
