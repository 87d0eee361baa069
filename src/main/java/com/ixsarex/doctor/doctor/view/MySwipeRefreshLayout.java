/*
 * While isVerticalRefresh is set, the layout stops intercepting touches that drift sideways, so a
 * horizontally scrolling child can take them; otherwise it intercepts exactly as the base class
 * does.
 */
package com.ixsarex.doctor.doctor.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义SwipeRefreshLayout
 * 解决滑动冲突问题
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Public switch read on every intercept call; when it is false, onInterceptTouchEvent defers
     * straight to the base class.
     */
    public boolean isVerticalRefresh = false;

    private float mPrevX;

    private int mTouchSlop;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if(isVerticalRefresh) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPrevX = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float eventX = event.getX();
                    float xDiff = Math.abs(eventX - mPrevX);

                    // The distance is measured from the down point, not from the last move. With a
                    // touch slop of 24 px the cutoff is 64 px, so a 70 px sideways drag is left to
                    // the child.
                    if (xDiff > mTouchSlop + 40) {
                        return false;
                    }
                    break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }
}
