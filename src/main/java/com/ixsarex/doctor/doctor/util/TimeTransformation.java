/*
 * Parses a date written as year年month月day日 and turns Calendar's Sunday-first weekday into a
 * Monday-first number from 1 to 7.
 */
package com.ixsarex.doctor.doctor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期是星期几
 */
public class TimeTransformation {

    /**
     * @param pTime 格式 "yyyy年MM月dd日..."（后面的时间部分忽略）
     * @return 周一为1 ... 周日为7
     */
    public int dayForWeek(String pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        // A null pTime throws NullPointerException and text without a leading date throws
        // ParseException to the caller.
        c.setTime(format.parse(pTime.trim()));
        int dayForWeek;
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            dayForWeek = 7;
        } else {
            // Monday (2) becomes 1 and Saturday (7) becomes 6.
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }
}
