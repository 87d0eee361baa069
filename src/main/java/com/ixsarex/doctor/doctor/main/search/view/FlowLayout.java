/*
 * Arranges children from left to right and starts a new row when the next child, margins included,
 * would pass the right padding edge. onMeasure and onLayout each apply a matching wrap rule on
 * their own, so a change to one must be mirrored in the other, or the laid-out rows will disagree
 * with the measured size. GONE children take no space in either pass. The layout-params overrides
 * make sure every child carries MarginLayoutParams, which both passes cast to.
 */
package com.ixsarex.doctor.doctor.main.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子view从左到右排列，一行放不下时换到下一行。
 * 子view的margin按MarginLayoutParams计算。
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 可用宽度，UNSPECIFIED时不换行
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;      //当前行宽度
        int lineHeight = 0;     //当前行高度
        int width = 0;          //最宽一行的宽度
        int height = 0;         //已排好的行的总高度

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used width and height passed are 0, so each child is measured against the full
            // spec minus padding and its own margins, not against the space left in the current
            // row. A child is therefore never shrunk to fit a partly filled row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The lineWidth > 0 guard keeps the first child of a row on that row even when it is
            // wider than maxLineWidth, so an oversized child gets a row to itself instead of an
            // empty row before it. Example: maxLineWidth 280, a row already at 200 and a 100-wide
            // child give 300 > 280, so the row closes at width 200 and the new row starts at 100.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                //换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row never reaches the wrap branch, so it is added here. With no visible
        // children, both width and height end up as padding only.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(sizeFor(width, widthMode, widthSize),
                sizeFor(height, heightMode, heightSize));
    }

    //EXACTLY取给定大小，AT_MOST不超过给定大小，UNSPECIFIED取内容大小
    private static int sizeFor(int size, int mode, int specSize) {
        if (mode == MeasureSpec.EXACTLY) {
            return specSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            // Example: content 350 against an AT_MOST spec of 300 gives 300; content 250 gives
            // 250.
            return Math.min(size, specSize);
        }
        return size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so the right edge is turned into this view's
        // own coordinates before padding is subtracted.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // This is the same first-in-row guard as in onMeasure, written here as the cursor
            // having moved past the left padding.
            if (left > getPaddingLeft() && left + lp.leftMargin + childWidth + lp.rightMargin > maxRight) {
                //换行
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            // Margins only offset the child's position; the child is given exactly its measured
            // size.
            child.layout(cl, ct, cl + childWidth, ct + childHeight);

            left += lp.leftMargin + childWidth + lp.rightMargin;
            // Row height includes the vertical margins, the same as childHeight in onMeasure, so
            // rows stack at the offsets the measured height assumed.
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When this returns false, ViewGroup converts the params through
        // generateLayoutParams(LayoutParams). Children added in code therefore also end up with
        // MarginLayoutParams, and the casts in both passes hold.
        return p instanceof MarginLayoutParams;
    }
}
