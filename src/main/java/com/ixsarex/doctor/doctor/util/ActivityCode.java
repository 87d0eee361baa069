/*
 * Holds only int constants, which callers compare against the codes Android passes back to
 * onActivityResult.
 */
package com.ixsarex.doctor.doctor.util;

/**
 * startActivityForResult 用到的请求码/返回码
 */
public class ActivityCode {
    //数据筛选（DataFragment 用请求码比较返回，EditShowMsgActivity 用返回码返回，两者相同）
    public static final int DataFilterRequestCode = 1001;
    public static final int DataFilterReturnCode = 1001;
}
