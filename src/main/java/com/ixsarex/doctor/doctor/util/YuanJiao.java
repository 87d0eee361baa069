/*
 * Scales a bitmap into a new width-by-height bitmap with rounded corners: a white rounded mask is
 * painted first, then the image is drawn with SRC_IN so only pixels inside the mask remain.
 */
package com.ixsarex.doctor.doctor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 圆角图片（头像）
 */
public class YuanJiao {

    /**
     * @param width  输出宽度
     * @param height 输出高度
     * @param image  原图（不会被回收）
     * @param radius 圆角半径（像素）
     */
    public static Bitmap createFramedPhoto(int width, int height, Bitmap image, int radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF outerRect = new RectF(0, 0, width, height);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        // The mask must be drawn before setXfermode, because SRC_IN keeps image pixels only where
        // the destination is already opaque.
        canvas.drawRoundRect(outerRect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is stretched to the output size, so a different aspect ratio distorts
        // the image.
        canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
                new Rect(0, 0, width, height), paint);
        return output;
    }
}
