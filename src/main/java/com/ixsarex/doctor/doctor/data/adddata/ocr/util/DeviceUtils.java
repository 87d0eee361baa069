/*
 * Reads the screen's pixel size from the context's resource display metrics: getW returns
 * widthPixels and getH returns heightPixels, read fresh on each call.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {
    /**
     * 获取手机像素  宽
     */
    public static int getW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取手机像素  高
     */
    public static int getH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

}
