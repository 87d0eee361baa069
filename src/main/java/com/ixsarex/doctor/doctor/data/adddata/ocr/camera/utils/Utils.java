/*
 * Rotates bitmaps with a Matrix; rotate passes its int angle straight to getRotateBitmap.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.camera.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 相机图片旋转工具
 */
public class Utils {

    /**
     * 旋转图片
     *
     * @param bitmap  原图，为null时返回null
     * @param degrees 旋转角度
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        // Multiples of 360, including 0 and -360, return the input bitmap itself rather than a new
        // one.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Otherwise builds a new bitmap; a 90-degree turn swaps width and height, and true turns
        // on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按手机方向再旋转图片，角度为-180、-90、0、90
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return getRotateBitmap(bitmap, degrees);
    }
}
