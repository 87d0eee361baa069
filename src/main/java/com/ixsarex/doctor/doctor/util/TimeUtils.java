/*
 * Converts between Unix seconds and dates written as year年month月day日 in the device's default time
 * zone, and computes calendar numbers for charts. Parse failures give "" or 0 rather than
 * exceptions.
 */
package com.ixsarex.doctor.doctor.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeUtils {

    private static final String DATE_FORMAT = "yyyy年M月d日";

    /**
     * 秒 -> "yyyy年M月d日"，无法转换返回 ""
     */
    public static String reTypeTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            long seconds = Long.parseLong(time.trim());
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
            // Seconds are scaled to milliseconds for Date; e.g. "86400" gives 1970年1月2日 at UTC+8.
            return format.format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "yyyy年M月d日" -> 秒，无法转换返回 0
     */
    public static long reTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
            Date date = format.parse(time.trim());
            // The result is midnight of that day in the default time zone, so a round trip through
            // reTypeTime drops the time of day.
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 图表的时间
     *
     * @param type 1：周，返回今天是星期几（周一为1）；2：月，返回本月天数；3：年，返回当前月份
     * @return 其他类型返回 0
     */
    public static int returnTime(int type) {
        Calendar calendar = Calendar.getInstance();
        if (type == 1) {
            // Calendar counts Sunday as 1, so subtracting 1 gives Monday 1 through Saturday 6 and
            // Sunday 0, which is moved to 7.
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (week == 0) {
                week = 7;
            }
            return week;
        } else if (type == 2) {
            // The actual maximum follows the current month and year, e.g. 29 for February in a
            // leap year.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (type == 3) {
            // Calendar.MONTH is zero-based, hence the +1.
            return calendar.get(Calendar.MONTH) + 1;
        }
        return 0;
    }

    /**
     * 今天某个整点的时间（毫秒）
     */
    public static long getTimeFromHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so an hour such as 24 rolls into the next day instead of
        // failing.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
