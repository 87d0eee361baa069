/*
 * Holds process-wide mutable state in public static fields that any screen can read or overwrite,
 * with no synchronization or persistence. The values last only as long as the process and start
 * over when it is recreated. Final fields are fixed settings; the others start empty and are
 * filled at run time, and a value set by one screen stays until another code path replaces it.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局静态数据（会话、签名公共参数、各模块间传递的值）
 * String 默认都是 ""，不为 null，调用方直接 equals
 */
public class BaseMsg {

    /*------------------ 会话 ------------------*/
    public static String userId = "";
    public static String accessToken = "";
    public static String person_id = "";
    public static String token = "";//设备号
    public static final String channel_id = "android";//渠道

    /*------------------ 签名公共参数 ------------------*/
    public static String apiVersion = "1.0.0";
    public static final String clientSource = "android";
    public static final String clientVersion = "2.1.1";
    public static String t = "";
    public static String digest = "";
    /**
     * As a static final String literal this is a compile-time constant, so its value is copied
     * into calling classes when they are compiled, and changing it needs those classes rebuilt.
     * The same holds for the other final String fields.
     */
    public static final String basemsg = "ixsarex-doctor-2016";//签名盐
    public static String cityName = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String screen_height = "";
    public static String screen_width = "";
    /**
     * The product is computed in int arithmetic and then widened, giving 1,048,576.
     */
    public static final long cache_size = 1024 * 1024;//缓存大小

    /*------------------ 应用 ------------------*/
    public static Application mApplication;
    public static boolean is_updata_my = false;//我的页面是否需要刷新
    public static String main_page = "";//首页要切换到的tab下标
    public static String mall_page = "";//商城要切换到的分类名

    /*------------------ 启动时获取的静态信息 ------------------*/
    public static String order_subject = "";
    public static String pedometer_medical_projects_id = "";
    public static String plan_introduce_h5 = "";
    public static String plan_medical_projects_id = "";
    public static String appoint_price = "";
    public static String api_static_url_plan = "";

    /*------------------ 数据模块 ------------------*/
    public static String data_person_id = "";
    /**
     * One shared list instance: a caller that mutates it changes it for every reader, and
     * reassigning the field replaces it for all of them.
     */
    public static List<String> ids = new ArrayList<String>();//数据页显示的项目id
    public static final String xueya = "1";//血压项目id
    public static String medical_projects_id = "";
    public static String data_id = "";
    public static String chi_name = "";
    public static String unit = "";
    public static String plan_type = "";

    /*------------------ 商城 ------------------*/
    public static String brand_id = "";
    public static String goods_discount = "";
    public static String order_num = "";
    public static final String doctor_phone = "4008000120";//医生电话
    public static final String exam_package = "1";//体检套餐分类id
}
