/*
 * Holds one pedometer record: id, name, description, cal and weight as Strings, plus a list of
 * File beans, each reached through a plain getter and setter. Its fields carry xUtils @Column
 * annotations, with pedometer_id as the id column. Unlike the other annotated beans in this
 * package, the class itself has no @Table annotation.
 */
package com.ixsarex.doctor.doctor.main.bean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;

public class Pedometer implements Serializable {
    @Column(name = "pedometer_id",isId = true)
    private String pedometer_id;
    @Column(name = "pedometer_name")
    private String pedometer_name;
    @Column(name = "pedometer_description")
    private String pedometer_description;
    /**
     * pedometer_cal and pedometer_weight are Strings, so any arithmetic on them needs parsing
     * first. No unit is recorded here.
     */
    @Column(name = "pedometer_cal")
    private String pedometer_cal;
    @Column(name = "pedometer_weight")
    private String pedometer_weight;
    /**
     * File resolves to this package's bean because java.io.File is not imported.
     */
    @Column(name = "pedometerFile")
    private List<File> pedometerFile;

    public String getPedometer_id() {
        return pedometer_id;
    }

    public void setPedometer_id(String pedometer_id) {
        this.pedometer_id = pedometer_id;
    }

    public String getPedometer_name() {
        return pedometer_name;
    }

    public void setPedometer_name(String pedometer_name) {
        this.pedometer_name = pedometer_name;
    }

    public String getPedometer_description() {
        return pedometer_description;
    }

    public void setPedometer_description(String pedometer_description) {
        this.pedometer_description = pedometer_description;
    }

    public String getPedometer_cal() {
        return pedometer_cal;
    }

    public void setPedometer_cal(String pedometer_cal) {
        this.pedometer_cal = pedometer_cal;
    }

    public String getPedometer_weight() {
        return pedometer_weight;
    }

    public void setPedometer_weight(String pedometer_weight) {
        this.pedometer_weight = pedometer_weight;
    }

    public List<File> getPedometerFile() {
        return pedometerFile;
    }

    public void setPedometerFile(List<File> pedometerFile) {
        this.pedometerFile = pedometerFile;
    }
}
