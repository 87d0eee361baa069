/*
 * Keeps a horizontally scrollable row of text tabs in step with a ViewPager. setViewPager
 * subscribes a page listener and builds one TextView per adapter page in a single horizontal
 * LinearLayout. Tapping a tab only moves the pager. The pager's onPageSelected then calls
 * selectTab, which recolours the tabs, scrolls the chosen one toward the middle and asks for a
 * redraw. mCurrentPosition is the state shared between selection and onDraw, which paints the
 * indicator bar under that tab.
 */
package com.ixsarex.doctor.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

/**
 * 可横向滑动的标签栏，标签来自 ViewPager 适配器的 getPageTitle
 * 点击标签切换页面，当前页的标签变红并在下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private Paint mIndicatorPaint;
    /**
     * Set only by selectTab. If it points past the last tab, onDraw draws no bar.
     */
    private int mCurrentPosition = 0;
    private int mIndicatorHeight;
    private int mTabPadding;

    /**
     * A single instance kept for the strip's whole life, so the same object can be removed from
     * the old pager when another one is bound.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the tabs are narrower than the strip, fill-viewport stretches the container so the
        // weight of 1 on each tab spreads them evenly. A ViewGroup skips onDraw unless
        // setWillNotDraw(false) is called, so without it no indicator would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        // At a density of 3 the bar is 6 px tall and each tab gets 48 px of padding on each side.
        mIndicatorHeight = dp(2);
        mTabPadding = dp(16);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.red));
    }

    /**
     * 绑定 ViewPager，适配器变了以后再调用一次即可
     */
    public void setViewPager(ViewPager pager) {
        // Unhook from the previous pager first, or its page changes would keep moving this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        // With no pager or no adapter the strip shows no tabs. mPager still keeps what was passed,
        // which may be null, and mCurrentPosition keeps its old value.
        if (pager == null || pager.getAdapter() == null) {
            mTabsContainer.removeAllViews();
            return;
        }
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Tabs are only ever built here, from scratch. mPager and its adapter must be non-null,
        // which setViewPager checks before calling.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A null title still gives a tab that takes space and can be clicked.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colours change later, when the pager reports the page through
                    // mPageListener.
                    mPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mTabsContainer.addView(tab, lp);
        }
        // Needed because no onPageSelected arrives for the page that is already showing.
        selectTab(mPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.red : R.color.base_text));
        }
        // getChildAt returns null for an index outside the tabs, for example when the adapter has
        // no pages, so no scroll happens then.
        View selected = mTabsContainer.getChildAt(position);
        // A 200 px tab at left 600 in a 400 px strip scrolls to 600 - (400 - 200) / 2 = 500, which
        // puts the tab at 100..300 on screen. Before the first layout every width and left is 0,
        // so this scrolls to 0.
        if (selected != null) {
            //让选中的标签尽量居中
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        // The bar is drawn by this view's own onDraw, not by the tabs, so this view must redraw
        // itself.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tab lefts and rights are container coordinates. The container is the only child, at 0,
        // and the canvas is already shifted by the scroll offset, so the bar scrolls with the
        // tabs.
        View selected = mTabsContainer.getChildAt(mCurrentPosition);
        if (selected == null) {
            return;
        }
        int height = getHeight();
        canvas.drawRect(selected.getLeft(), height - mIndicatorHeight, selected.getRight(), height, mIndicatorPaint);
    }

    private int dp(int value) {
        // Truncates toward zero: 2 dp at density 1.5 gives 3 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
