/*
 * The read state stays a string, so "1" and "2" are compared as text. It is held inside a message
 * object, not stored on its own.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 消息的阅读状态 msg_status：1未读 2已读
 */
public class MsgStatusVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msg_status;

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }
}
