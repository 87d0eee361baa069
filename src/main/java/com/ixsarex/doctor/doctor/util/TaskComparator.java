/*
 * Orders Task objects by name through its compareTo; any other argument type fails the cast, and a
 * null name throws.
 */
package com.ixsarex.doctor.doctor.util;

import com.ixsarex.doctor.doctor.plan.bean.Task;

import java.util.Comparator;

public class TaskComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Task t1 = (Task) lhs;
        Task t2 = (Task) rhs;
        return t1.name.compareTo(t2.name);
    }
}
