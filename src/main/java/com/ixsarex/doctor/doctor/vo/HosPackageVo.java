/*
 * Extends UserVo with a package name, a package id and a boolean package flag, each read and
 * written through plain accessors with no checks.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 
 * 医院套餐VO类
 */
public class HosPackageVo extends UserVo {

    private String hos_package_name;
    private String hos_package_id;

    public String getHos_package_id() {
	return hos_package_id;
    }

    public void setHos_package_id(String hos_package_id) {
	this.hos_package_id = hos_package_id;
    }

    /**
     * Although declared between the methods, this is an ordinary field; it is false until set.
     */
    private boolean hos_package_flag;

    public boolean isHos_package_flag() {
	return hos_package_flag;
    }

    public void setHos_package_flag(boolean hos_package_flag) {
	this.hos_package_flag = hos_package_flag;
    }

    public String getHos_package_name() {
	return hos_package_name;
    }

    public void setHos_package_name(String hos_package_name) {
	this.hos_package_name = hos_package_name;
    }
}
