/*
 * Draws four corner brackets along the edges of the view as a focus frame whose color shows the
 * focus state: white until beginFocus, yellow while focusing, then green or red from endFocus.
 * Each setter only stores the color and calls invalidate, so onDraw paints the new color on the
 * next frame.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框，画在预览中央；对焦中为黄色，成功为绿色，失败为红色
 */
public class FocusView extends View {
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_FOCUSING = Color.YELLOW;
    private static final int COLOR_SUCCESS = Color.GREEN;
    private static final int COLOR_FAIL = Color.RED;

    private Paint mPaint;
    /**
     * The color stays until the next beginFocus or endFocus call; nothing here sets it back to
     * white.
     */
    private int mColor = COLOR_NORMAL;

    public FocusView(Context context) {
        super(context);
        init();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // 3dp converted to pixels, e.g. 9px on a screen with density 3.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * 开始对焦
     */
    public void beginFocus() {
        mColor = COLOR_FOCUSING;
        invalidate();
    }

    /**
     * 对焦结束
     */
    public void endFocus(boolean success) {
        mColor = success ? COLOR_SUCCESS : COLOR_FAIL;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 四个角的长度为边长的1/5
        float corner = Math.min(width, height) / 5f;
        // Each line is inset by half the stroke so the stroke is not cut off at the view's edge;
        // with a 9px stroke the lines run at 4.5 and width minus 4.5.
        float half = mPaint.getStrokeWidth() / 2;
        float left = half;
        float top = half;
        float right = width - half;
        float bottom = height - half;
        mPaint.setColor(mColor);
        // Each corner is two lines from the same point, e.g. in a 200x300 view corner is 40, so
        // each arm is 40px long.
        canvas.drawLine(left, top, left + corner, top, mPaint);
        canvas.drawLine(left, top, left, top + corner, mPaint);
        canvas.drawLine(right, top, right - corner, top, mPaint);
        canvas.drawLine(right, top, right, top + corner, mPaint);
        canvas.drawLine(left, bottom, left + corner, bottom, mPaint);
        canvas.drawLine(left, bottom, left, bottom - corner, mPaint);
        canvas.drawLine(right, bottom, right - corner, bottom, mPaint);
        canvas.drawLine(right, bottom, right, bottom - corner, mPaint);
    }
}
