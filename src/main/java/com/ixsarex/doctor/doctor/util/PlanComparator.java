/*
 * Orders Plan objects by plan_flag through its compareTo; any other argument type fails the cast,
 * and a null plan_flag throws.
 */
package com.ixsarex.doctor.doctor.util;

import com.ixsarex.doctor.doctor.plan.bean.Plan;

import java.util.Comparator;

public class PlanComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Plan p1=(Plan)lhs;
        Plan p2=(Plan)rhs;
        return p1.plan_flag.compareTo(p2.plan_flag);
    }
}
