/*
 * Extends UserVo with a health title and a health data string, both returned exactly as set and
 * null before that.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 健康列表VO类
 */
public class HealthListVo extends UserVo {
    private String health_title;
    private String health_data;

    public String getHealth_title() {
        return health_title;
    }

    public void setHealth_title(String health_title) {
        this.health_title = health_title;
    }

    public String getHealth_data() {
        return health_data;
    }

    public void setHealth_data(String health_data) {
        this.health_data = health_data;
    }
}
