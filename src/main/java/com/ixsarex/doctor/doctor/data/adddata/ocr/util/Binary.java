/*
 * Turns a bitmap into pure black and white with a local threshold: a pixel becomes black when its
 * grey value is below 85% of the mean grey in the window of up to 21 by 21 pixels around it, and
 * white otherwise. getBinaryImg runs four steps in a fixed order that share static fields.
 * loadPixels fills pixels by rows and tempPixels by [x][y], getGray turns tempPixels into grey
 * values, trans writes black or white into pixels, and toBitmap builds the output. Because this
 * state is static, two calls must not run at once.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片二值化
 */
public class Binary {

    private static int[] pixels;
    private static int[][] tempPixels;
    private static int width;
    private static int height;
    private static Bitmap img;

    public static Bitmap getBinaryImg(Bitmap bitmap) {

        loadPixels(bitmap);
        getGray();
        trans();
        return toBitmap();
    }

    private static void loadPixels(Bitmap bitmap) {
        if (bitmap != null) {
            img = bitmap;
            width = img.getWidth();
            height = img.getHeight();
            tempPixels = new int[width][height];
            pixels = new int[width * height];
            img.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    tempPixels[j][i] = pixels[j + i * width];
                }
            }
        } else new NullPointerException("传进来的bitmap为空");
    }

    /**
     * 用处理过的像素点Map去实例化一个自适应的Bitmap
     *
     * @return Bitmap
     */
    private static Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        pixels = null;
        tempPixels = null;
        return bitmap;
    }

    /**
     * 依据加权方式算出灰度，并赋值到灰度数组中
     */
    private static void getGray() {
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                //得到rgb数组
                int grey = tempPixels[j][i];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                // The masks drop alpha; pure red 0xFFFF0000 gives 255 × 0.3 = 76.5, truncated to
                // 76.
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                tempPixels[j][i] = grey;
            }
        }
    }

    /**
     * 算出灰度平均值并获得阈值(即二值化)
     */
    private static void trans() {
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int gray = tempPixels[j][i];
                // Thresholds are read from tempPixels, which trans never changes, so pixels
                // already set to black or white do not affect their neighbours.
                int threshold = getThreshold(tempPixels, j, i);
                if (gray < threshold)
                    pixels[j + i * width] = Color.rgb(0, 0, 0);
                else
                    pixels[j + i * width] = Color.rgb(255, 255, 255);
            }
        }
    }

    /**
     * 以某点为中心，取21*21的区域，计算灰度均值作为该点阈值
     */
    private static int getThreshold(int[][] imgData, int x, int y) {
        int w = imgData.length;
        int h = imgData[0].length;
        int originX = Math.max(0, x - 10);
        int originY = Math.max(0, y - 10);
        int end_x = Math.min(w, x + 10);
        int end_y = Math.min(h, y + 10);
        int grey = 0;
        for (int x2 = originX; x2 <= end_x; x2++) {
            for (int y2 = originY; y2 <= end_y; y2++) {
                if (x2 >= 0 && x2 < w && y2 >= 0 && y2 < h) {
                    grey += imgData[x2][y2];
                }
            }
        }
        int devider_w = 20, devider_h = 20;
        if (x < 10) {
            //说明是第一列（或倒数第一列）
            devider_w = x + 10 + 1;
        } else if (x >= w - 10) {
            devider_w = 10 + w - x;
        } else devider_w += 1;
        if (y < 10) {
            //说明是第一行（或倒数第一行）
            devider_h = y + 10 + 1;
        } else if (y >= h - 10) {
            devider_h = 10 + h - y;
        } else devider_h += 1;
        // This equals 85% of the window mean in integer math, and the divisors count the window's
        // columns and rows: 21 each inside the image, or x + 11 near the left edge. A 21 × 21
        // window of grey 100 gives 44100 × 85 / 44100 = 85, so a centre of 100 turns white.
        return grey * 85 / ((devider_h * 100) * devider_w);
    }
}
