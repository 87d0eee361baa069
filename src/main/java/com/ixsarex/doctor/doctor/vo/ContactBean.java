/*
 * A single address-book entry, name and phone number. It is Serializable with a fixed version id
 * so it can be put into an Intent or Bundle. Either field may be null if never set.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class ContactBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desplayName;//姓名
    private String phoneNum;//电话

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
