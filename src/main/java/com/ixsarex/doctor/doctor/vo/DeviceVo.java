/*
 * One device entry: HTML usage instructions and the device picture. Neither value is checked here.
 */
package com.ixsarex.doctor.doctor.vo;

import com.ixsarex.doctor.doctor.main.bean.File;

/**
 * 我的设备（device的一行）
 */
public class DeviceVo {

    private String goods_use_explain;//使用说明（html）
    /**
     * File here is the type from the main.bean package imported above, not java.io.File.
     */
    private File deviceGoodsFile;//设备图片

    public String getGoods_use_explain() {
        return goods_use_explain;
    }

    public void setGoods_use_explain(String goods_use_explain) {
        this.goods_use_explain = goods_use_explain;
    }

    public File getDeviceGoodsFile() {
        return deviceGoodsFile;
    }

    public void setDeviceGoodsFile(File deviceGoodsFile) {
        this.deviceGoodsFile = deviceGoodsFile;
    }
}
