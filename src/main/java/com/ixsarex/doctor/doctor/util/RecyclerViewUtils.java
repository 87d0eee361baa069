/*
 * Wires a RecyclerView to a swipe-refresh spinner and a load-more trigger that fires on scroll,
 * looking both views up by fixed ids in the given Activity. Most setters return this so calls can
 * chain. initRecyclerView must run before loadMore or goneScrollbar, and initRefreshLayout must
 * run before refresh, because those methods use the fields the init methods set. Load-more uses
 * the static Page.is_loading as a gate that lets only one request through at a time.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.ixsarex.doctor.doctor.R;

public class RecyclerViewUtils {

    private SwipeRefreshLayout mLayout;
    private RecyclerView mRecyclerView;
    /**
     * Must be a LinearLayoutManager or a subclass, because loadMore casts it to read the last
     * visible position.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    private int lastVisibleItem;//最后一的子项的下标
    private int totalItemCount;//一共多少子项

    /**
     * 为RecylerView设置LayoutManager和Adapter
     */
    public RecyclerViewUtils initRecyclerView(Activity activity, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {

        mLayoutManager = layoutManager;
        mRecyclerView = (RecyclerView) activity.findViewById(R.id.recycler_list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        return this;
    }


    /**
     * 初始化刷新动画
     */
    public View initRefreshLayout(Activity activity) {
        mLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_widget);
        // All four entries are the same color, so the spinner never changes color.
        mLayout.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        int start = 0;
        // The spinner moves from 0 down to 24dp, converted to pixels for this display.
        int end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity.getResources().getDisplayMetrics());
        mLayout.setProgressViewOffset(false, start, end);
        mLayout.setRefreshing(false);
        return mLayout;
    }

    /**
     * 下拉刷新
     */
    public RecyclerViewUtils refresh(final Refresh refresh) {
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing in this class stops the spinner again, so the refresh handler must call
                // setRefreshing(false) on the view that initRefreshLayout returned.
                mLayout.setRefreshing(true);//开始刷新
                if (null != refresh) {
                    refresh.onRefresh();
                }
            }
        });
        return this;
    }


    /**
     * 刷新接口
     */
    public interface Refresh {
        public void onRefresh();
    }



    /**
     * 加载更多
     *
     * @param load 回调接口
     */
    public RecyclerViewUtils loadMore(final RecyclerViewUtils.Load load) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                // Fires when the last visible item is within three of the end while scrolling
                // down. With 20 items, index 17 passes because 17 >= 17. A dy of 0 or less, from
                // an upward scroll or a layout pass, never fires.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    if (Page.is_loading) {
                        // Closing the gate before onLoad stops later scroll events from starting
                        // duplicate loads until Page.addData or Page.clearRefresh opens it again.
                        Page.is_loading = false;
                        if (null != load) {
                            load.onLoad();
                        }
                    }
                }
            }
        });
        return this;
    }

    /**
     * 加载更多接口
     */
    public interface Load {
        public void onLoad();
    }

    public void goneScrollbar(){
        mRecyclerView.setVerticalScrollBarEnabled(false);
    }

}
