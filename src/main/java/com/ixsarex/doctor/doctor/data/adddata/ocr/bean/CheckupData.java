/*
 * Serializable holder for one recognized checkup row: the item name in Chinese and in English,
 * plus the measured value kept as text.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.bean;

import java.io.Serializable;

/**
 * OCR识别出的一行体检数据
 */
public class CheckupData implements Serializable {
    /**
     * A fixed version lets stored or passed objects deserialize as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String chinaName;//中文名称
    private String englishName;//英文名称
    private String value;//检查值

    public String getChinaName() {
        return chinaName;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
