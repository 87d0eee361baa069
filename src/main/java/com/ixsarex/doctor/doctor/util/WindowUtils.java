/*
 * Returns the screen width and height in pixels from the context's resource display metrics;
 * context must not be null.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高
 */
public class WindowUtils {

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
