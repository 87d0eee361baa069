/*
 * Wheel picker that draws a window of items around selectedItem, shifted by a pixel offset while
 * the finger drags. Moves change offset and step selectedItem whenever offset passes half an item;
 * release either snaps back or treats a short movement as a tap on a row, then reports the index
 * to the listener. Item height and measured height both derive from textSize, so setTextSize
 * triggers relayout.
 */
package com.ixsarex.doctor.doctor.util.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择，松手后停在最近的一项并回调 OnItemSelectedListener
 */
public class LoopView extends View {

    private static final int ITEMS_VISIBLE = 7;//可见条数（奇数，中间为选中项）

    private List<String> items = new ArrayList<String>();
    private OnItemSelectedListener listener;
    private int selectedItem = 0;
    /**
     * Stays within about half an item of zero, except at either end of the list, where the
     * selection cannot step and offset grows until release.
     */
    private float offset = 0;//拖动偏移（像素）
    private float lastY;
    private float downY;

    private Paint paintOuter;
    private Paint paintCenter;
    private Paint paintLine;
    private float textSize;

    public LoopView(Context context) {
        super(context);
        paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuter.setColor(Color.parseColor("#AAAAAA"));
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setColor(Color.parseColor("#333333"));
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setColor(Color.parseColor("#DDDDDD"));
        setTextSize(16);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // Only a selection beyond the new list is reset; otherwise the index is kept even if it
        // now points at a different string.
        if (selectedItem >= this.items.size()) {
            selectedItem = 0;
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Call after setItems: the position is checked against the current list, so with no items
     * every value falls back to 0.
     */
    public void setInitPosition(int initPosition) {
        if (initPosition >= 0 && initPosition < items.size()) {
            selectedItem = initPosition;
        } else {
            selectedItem = 0;
        }
        offset = 0;
        invalidate();
    }

    /**
     * @param size 字号（sp）
     */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintCenter.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    private float getItemHeight() {
        // Example: 16sp at density 2 with default font scale gives textSize 32 px, item height
        // 70.4 px and a wanted view height of 492 px.
        return textSize * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (getItemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        // half is 4, one more than the three rows on each side of centre, so the row sliding in
        // from an edge is drawn during a drag.
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedItem + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // A row uses the centre paint only while its centre lies within half an item of the
            // view's centre.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                //偏移超过一项时换选中项
                while (offset > itemHeight / 2 && selectedItem > 0) {
                    selectedItem--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selectedItem < items.size() - 1) {
                    selectedItem++;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A total movement under a quarter item counts as a tap. Example: 70 px items in a
                // 490 px view, tap at y 390: step = round(145 / 70) = 2, so the selection moves
                // down two rows, clamped to the list.
                if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                    //点击：选中点到的那一项
                    int step = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    selectedItem = Math.max(0, Math.min(items.size() - 1, selectedItem + step));
                }
                // Clearing offset snaps straight to the selected row; the listener fires on every
                // release or cancel, even when the selection did not change.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selectedItem);
                }
                break;
        }
        return true;
    }
}
