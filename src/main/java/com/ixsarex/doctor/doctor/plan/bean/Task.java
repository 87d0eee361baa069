/*
 * Pairs a name with its list of nutrition entries, and is Serializable like the other plan beans.
 */
package com.ixsarex.doctor.doctor.plan.bean;

import java.io.Serializable;
import java.util.List;

public class Task implements Serializable {
    /**
     * 名称
     */
    public String name;
    /**
     * 营养
     */
    public List<Nutrition> nutritions;
}
