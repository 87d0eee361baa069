/*
 * Picasso transformation that redraws a bitmap with rounded corners, taking the radius in dp and
 * converting it with the system display density.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角
 */
public class RoundTransform implements Transformation {

    private int radius;//圆角半径（dp）

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: radius 8 at density 3.0 gives a 24-pixel corner; system resources are used, so
        // no app context is needed.
        float r = radius * Resources.getSystem().getDisplayMetrics().density;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), r, r, paint);
        // result is always a new bitmap here, so the source is recycled, as Picasso expects once a
        // different bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The key includes the radius, so Picasso caches each radius separately.
        return "round(radius=" + radius + ")";
    }
}
