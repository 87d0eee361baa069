/*
 * Loads an image file at reduced size in two decoding passes: the first reads only the image's
 * width and height, calculateInSampleSize turns those into a power-of-two sample rate, and the
 * second decodes the pixels with that rate. decodeFile opens and closes a new stream for each
 * pass, and an IOException in either pass yields null.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 按需要的宽高采样读取图片，格式为ARGB_8888
     *
     * @param path      图片路径
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return 读取失败返回null
     */
    public static Bitmap decodeSampledBitmapFromFile_8888(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 先只读取图片的宽高
        options.inJustDecodeBounds = true;
        // The bounds-only pass returns no bitmap, so its result is ignored; only outWidth and
        // outHeight in options matter.
        decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decodeFile(path, options);
    }

    /**
     * 与BitmapFactory.decodeFile相同，流由这里打开和关闭
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 计算采样率，取2的幂，使采样后的宽高都不小于需要的宽高
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative requested size, or an image already within both limits, keeps 1 and
        // decodes at full size.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both halved sides still reach the request, e.g. 4000x3000 with
            // 1000x750: halves are 2000x1500, 1 gives 2, 2 gives 4, 4 fails on 500 < 1000, so the
            // result is 4 and the decode is 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
