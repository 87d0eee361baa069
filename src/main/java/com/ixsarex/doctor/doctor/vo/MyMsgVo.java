/*
 * A message record stored in mymsgvo, keyed by id, with UserVo's url and userId columns.
 * messageStatus has no @Column, so the read state is not kept in the table. A message loaded from
 * the database has a null status, which must be checked before calling getMsg_status.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息（message_list的一行），缓存在本地，按userId查询
 */
@Table(name = "mymsgvo")
public class MyMsgVo extends UserVo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private String id;//消息id
    /**
     * Seconds, so multiply by 1000 before handing it to Date: "1000" gives 1,000,000 ms.
     */
    @Column(name = "created_at")
    private String created_at;//发送时间（秒）
    @Column(name = "title")
    private String title;//标题
    @Column(name = "content")
    private String content;//内容
    /**
     * Set only when the object comes from the server answer, not from the database.
     */
    private MsgStatusVo messageStatus;//阅读状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgStatusVo getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MsgStatusVo messageStatus) {
        this.messageStatus = messageStatus;
    }
}
