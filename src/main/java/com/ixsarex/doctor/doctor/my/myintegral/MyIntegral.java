/*
 * Shows a paged list of score records in a swipe-to-refresh RecyclerView. initRecycleView hands
 * one shared list to MyIntegralAdapter, resets paging through Page.clearRefresh and issues the
 * first loadData. Pull-to-refresh repeats that reset and load, and a downward scroll near the end
 * loads the next page. loadData posts the static Page.page and Page.pageSize values only when
 * IntentUtil reports a connection. The cc callback then shows the empty view or appends parsed
 * SignVo rows. Paging state lives in static fields of Page rather than in this activity.
 */
package com.ixsarex.doctor.doctor.my.myintegral;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.vo.SignVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Also implements BaseActivity.BaseEmptyRefresh, whose emptyRefresh reruns the whole list setup.
 */
public class MyIntegral extends BaseActivity implements BaseActivity.BaseEmptyRefresh {
    public TextView mTextReturn;
    private TextView mTextTop;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinEmpty;
    private TextView mTextEmpty;
    private SwipeRefreshLayout mSwapeReclerview;
    private MyIntegralAdapter myIntegralAdapter;
    /**
     * recycleview的layoutManager
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Passed by reference to the adapter in initRecycleView, and the adapter stores that same
     * object, so rows appended by addList land in this list.
     */
    List<SignVo> list = new ArrayList<SignVo>();
    /**
     * Both values are recomputed on every scroll event and serve only the near-bottom test.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initRecycleView();
        initView();
    }

    private void initView() {
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextTop.setText("我的积分");
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initRecycleView() {
        // The field initializer already creates the list, so this only replaces it if something
        // has set the package-visible field to null.
        if (list == null) {
            list = new ArrayList<>();
        }
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mSwapeReclerview.setColorScheme(R.color.red, R.color.red, R.color.red, R.color.red);
        // The spinner's end offset is 24dp converted for the screen density, for example 72px at
        // density 3.0.
        mSwapeReclerview.setProgressViewOffset(
                false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // New rows animate in over 1000 ms.
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        myIntegralAdapter = new MyIntegralAdapter(this, list);
        mRecyclerView.setAdapter(myIntegralAdapter);
        mSwapeReclerview.setRefreshing(false);

        // Runs before loadData, so the request reads Page.page and Page.pageSize after Page has
        // been given this list and adapter.
        Page.clearRefresh(list, myIntegralAdapter);
        loadData();
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the progress dialog from loadData shows the
                // wait instead.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, myIntegralAdapter);
                loadData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because mLayoutManager is always the LinearLayoutManager created
                // in this method.
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                // Example: with 20 rows loaded, showing index 17 passes because 17 >= 20 - 3, but
                // only on a downward scroll (dy > 0), so scrolling up never loads.
                totalItemCount = mLayoutManager.getItemCount();
                // 向下滚动接近底部时加载下一页
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    // Page.is_loading is a static gate. It is cleared before the request and set
                    // again in onSuccess when a page parses or in onError, so scrolling sends at
                    // most one request at a time.
                    if (Page.is_loading) {
                        Page.is_loading = false;
                        loadData();
                    }
                }
            }
        });
    }

    /**
     * 数据加载函数
     */
    private void loadData() {
        // With no connection the method returns without a request and without a dialog.
        if(IntentUtil.is_have_internet(this)) {
            CustomProgress.show(this, "", true,
                    null);
            // The page number and page size are sent as string body parameters, and the cache size
            // comes from BaseMsg.
            RequestParams params = new RequestParams(BaseConfigure.score_list);
            params.setCacheSize(BaseMsg.cache_size);
            params.addBodyParameter("page", "" + Page.page);
            params.addBodyParameter("pageSize", "" + Page.pageSize);
            MyURL.getMyURL().RequireMsg(params, cc);
        }
    }

    /**
     * A single callback serves the first load, pull-to-refresh and scroll loads alike.
     */
    Callback.CommonCallback<String> cc = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // The string from MyURL.resolveData decides the branch: an empty string or "200"
            // leaves the list alone, "517" shows the empty view, and any other value is parsed as
            // a JSON array of SignVo.
            String data = MyURL.resolveData(result,MyIntegral.this, Page.is_page);
            if(!"".equals(data)) {
                if(!"200".equals(data)) {
                    if("517".equals(data)){
                        BaseActivity.showEmpty(MyIntegral.this,true, mLinEmpty,mSwapeReclerview);
                    }else {
                        BaseActivity.showEmpty(MyIntegral.this,false, mLinEmpty,mSwapeReclerview);
                        // A null parse result appends nothing and leaves Page.is_loading
                        // unchanged.
                        List<SignVo> signVos = JSON.parseArray(data,SignVo.class);
                        if(signVos!=null){
                            // Reopens scroll loading after a page has been parsed and appended
                            // (onError reopens it too).
                            Page.is_loading = true;
                            myIntegralAdapter.addList(signVos);
                        }
                    }
                }
            }
            // Runs on every onSuccess branch; onError also dismisses the dialog.
            CustomProgress.dismissDialog();
            // Ends any refresh spinner, which onError does not touch.
            mSwapeReclerview.setRefreshing(false);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // a failed page can be asked for again by scrolling
            Page.is_loading = true;
            CustomProgress.dismissDialog();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyIntegral");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume under the same "MyIntegral" page name, so analytics page time spans
        // only the visible period.
        MobclickAgent.onPageEnd("MyIntegral");
        MobclickAgent.onPause(this);
    }

    @Override
    public void emptyRefresh() {
        // Reruns the full setup, which also resets paging and issues a fresh first-page load.
        initRecycleView();
    }
}
