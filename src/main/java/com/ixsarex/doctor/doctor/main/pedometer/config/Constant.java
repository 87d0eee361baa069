package com.ixsarex.doctor.doctor.main.pedometer.config;

/**
 * 功能: 定义常量 <br/>
 */
public class Constant {


    /*
     * 消息类型，客户端发送过来的消息
     */
    public static final int MSG_FROM_CLIENT = 0;
    /**
     * 消息类型，服务端发送过来的消息
     */
    public static final int MSG_FROM_SERVER = 1;

    /*
     *客户端向远程设备请求数据
     */
    public static final int REQUEST_SERVER = 2;

}
