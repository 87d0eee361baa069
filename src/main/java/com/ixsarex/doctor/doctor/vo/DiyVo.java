/*
 * Serializable holder for one diy item's id, name, description and price as strings, plus a string
 * flag and a boolean zhanFlag, all exposed through plain accessors.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

public class DiyVo implements Serializable{

    private String diy_id;
    private String diy_name;
    private String diy_description;
    /**
     * The price is a string, so callers must parse it before any arithmetic; a blank or
     * non-numeric value is stored as given.
     */
    private String diy_price;
    private String flag;
    /**
     * Defaults to false until set, and is independent of flag, which is a string.
     */
    private boolean zhanFlag;

    public String getDiy_id() {
        return diy_id;
    }

    public void setDiy_id(String diy_id) {
        this.diy_id = diy_id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isZhanFlag() {
        return zhanFlag;
    }

    public void setZhanFlag(boolean zhanFlag) {
        this.zhanFlag = zhanFlag;
    }

    public String getDiy_name() {
        return diy_name;
    }

    public void setDiy_name(String diy_name) {
        this.diy_name = diy_name;
    }

    public String getDiy_description() {
        return diy_description;
    }

    public void setDiy_description(String diy_description) {
        this.diy_description = diy_description;
    }

    public String getDiy_price() {
        return diy_price;
    }

    public void setDiy_price(String diy_price) {
        this.diy_price = diy_price;
    }
}
