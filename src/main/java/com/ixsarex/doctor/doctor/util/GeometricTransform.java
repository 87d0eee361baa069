/*
 * Implements a Picasso Transformation whose output depends on the ImageView's size at the moment
 * transform runs. key reads the same size, so Picasso keeps a separate cached result for each view
 * size.
 */
package com.ixsarex.doctor.doctor.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Picasso 按 ImageView 的宽高比居中裁剪并缩放到控件大小
 * 控件还没有大小时原样返回
 */
public class GeometricTransform implements Transformation {

    private ImageView imageView;

    public GeometricTransform(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = imageView.getWidth();
        int targetHeight = imageView.getHeight();
        if (targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        //按控件比例计算裁剪区域
        float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
        int cropWidth = Math.min(width, Math.round(targetWidth / scale));
        int cropHeight = Math.min(height, Math.round(targetHeight / scale));
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight);
        Bitmap result = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);
        // createBitmap and createScaledBitmap can return their input unchanged when no crop or
        // scale is needed. Each recycle is therefore guarded so it never frees the bitmap being
        // returned.
        if (cropped != result && cropped != source) {
            cropped.recycle();
        }
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Only the size affects the output, so two views of the same size share cache entries.
        return "geometric(" + imageView.getWidth() + "x" + imageView.getHeight() + ")";
    }
}
