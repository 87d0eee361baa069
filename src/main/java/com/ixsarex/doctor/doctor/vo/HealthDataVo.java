/*
 * One report row stored by xUtils in table healthdatavo. The report address is the primary key, so
 * each address appears at most once however often the list is cached. It does not extend UserVo,
 * so its rows have no userId or url column. personId has only a setter; xUtils reads the field
 * itself through its column mapping.
 */
package com.ixsarex.doctor.doctor.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 体检报告（healthlist的一行），缓存在本地，按personId查询
 */
@Table(name = "healthdatavo")
public class HealthDataVo {

    @Column(name = "name", isId = true)
    private String name;//报告PDF的地址
    /**
     * Seconds, so multiply by 1000 for Java millisecond APIs: "1000" becomes 1,000,000 ms.
     */
    @Column(name = "exam_at")
    private String exam_at;//体检时间（秒）
    @Column(name = "personId")
    private String personId;//所属体检人

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExam_at() {
        return exam_at;
    }

    public void setExam_at(String exam_at) {
        this.exam_at = exam_at;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
