package com.ixsarex.doctor.doctor.util;

import com.ixsarex.doctor.doctor.plan.bean.Plan;

import java.util.Comparator;

public class PlanComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Plan P1=(Plan)lhs;
        Plan P2=(Plan)rhs;
        return P1.plan_flag.compareTo(P2.plan_flag);
    }
}
