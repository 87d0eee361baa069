/*
 * Lists brands from the brands endpoint in the same way: onCreate runs initView, initData and
 * initOper in order, and initData reuses one mBrands list and its MyBaseAdapter across reloads.
 * With a connection it requests the server; without one, or when the request fails, it reads Brand
 * rows from the local database. Pull-to-refresh clears the list and reloads, while load-more and
 * the empty view's refresh call initData too. On destroy the current brands are saved under
 * BaseConfigure.examGoURL, the key the cache read uses.
 */
package com.ixsarex.doctor.doctor.main.exam_me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.holder.MainListHolder;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RecyclerViewUtils;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 体检超市
 */
public class ExamChangeActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh {
    private SwipeRefreshLayout mSwapeReclerview;
    private LinearLayout mLinEmpty;
    private MyBaseAdapter<Brand> mAdapter;
    private RecyclerViewUtils mUtils = new RecyclerViewUtils();
    /**
     * Backing list given to the adapter; onDestroy persists whatever it holds.
     */
    private List<Brand> mBrands;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_change);
        initView();
        initData();
        initOper();
    }

    /**
     * 初始化布局
     */
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.text_top);
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mSwapeReclerview = (SwipeRefreshLayout) mUtils.initRefreshLayout(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created only once, so reruns of initData keep the adapter bound to the same list.
        if (mBrands == null) {
            mBrands = new ArrayList<Brand>();
        }
        if (mAdapter == null) {
            // Each row inflates item_recommend_view into a MainListHolder whose package part is
            // hidden by gonePackage.
            mAdapter = new MyBaseAdapter<Brand>(mBrands, R.layout.item_recommend_view,
                    new MyBaseAdapter.CreateHolder() {
                        @Override
                        public RecyclerView.ViewHolder create(View view) {
                            MainListHolder holder = new MainListHolder(view);
                            holder.gonePackage();
                            return holder;
                        }
                    });
        }
        if (!IntentUtil.is_have_internet(this)) {
            ToastUtils.toastShort(this, R.string.internet);
            getCacheData();
        } else {
            getNetWorkData();
        }
    }

    /**
     * 初始化业务逻辑
     */
    private void initOper() {
        mTvTitle.setText(R.string.exam_core);
        new ReturnButton(this);
        mSwapeReclerview.setBackgroundResource(R.color.new_gray);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        // Pull-to-refresh clears before reloading, but load-more does not, so on the network path
        // its response is appended after the existing rows.
        mUtils.initRecyclerView(this, layoutManager, mAdapter)
                .refresh(new RecyclerViewUtils.Refresh() {
                    @Override
                    public void onRefresh() {
                        Page.clearRefresh(mBrands, mAdapter);
                        initData();
                    }
                }).loadMore(new RecyclerViewUtils.Load() {
            @Override
            public void onLoad() {
                initData();
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void getNetWorkData() {
        CustomProgress.show(this, "", true, null);
        // The request carries no parameters beyond the URL itself.
        RequestParams params = new RequestParams(BaseConfigure.brands);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, ExamChangeActivity.this, true);
                // The same payload rules as the package list apply: an empty string or "200"
                // changes nothing, "517" shows the empty view, and other text is parsed as Brand
                // JSON.
                if (!"".equals(data) && !"200".equals(data)) {
                    if ("517".equals(data)) {
                        showEmpty(ExamChangeActivity.this, true, mLinEmpty, mSwapeReclerview);
                    } else {
                        // The empty view is hidden before parsing, so a response that parses to no
                        // brands still leaves it hidden.
                        showEmpty(ExamChangeActivity.this, false, mLinEmpty, mSwapeReclerview);
                        List<Brand> brands = JSON.parseArray(data, Brand.class);
                        if (brands != null && brands.size() > 0) {
                            // Page.is_loading is set to true when a batch is added and also on
                            // error, before the cache fallback.
                            Page.is_loading = true;
                            mAdapter.addList(brands);
                        }
                    }
                }
                mSwapeReclerview.setRefreshing(false);
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the success path, the error path leaves stopping the spinner to
                // getCacheData.
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(ExamChangeActivity.this, R.string.intnet_chaoshi);
                Page.is_loading = true;
                getCacheData();
            }
        });
    }

    /**
     * 获取缓存数据
     */
    private void getCacheData() {
        // The cache path ends a pull's refresh, as an answer does.
        mSwapeReclerview.setRefreshing(false);
        try {
            Page.clearRefresh(mBrands, mAdapter);
            // Cached brands are looked up under examGoURL, not the brands URL used for the
            // request; onDestroy stores them under that same examGoURL.
            List<Brand> newList = MyDb.getMyDb().getDB().selector(Brand.class)
                    .where("url", "=", BaseConfigure.examGoURL)
                    .findAll();
            if (newList != null && newList.size() > 0) {
                showEmpty(this, false, mLinEmpty, mSwapeReclerview);
                mAdapter.addList(newList);
            } else {
                showEmpty(this, true, mLinEmpty, mSwapeReclerview);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExamChangeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamChangeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Earlier cached brands are deleted before the current list is saved, so the cache
            // holds the last list shown.
            MyDb.getMyDb().getDB().delete(Brand.class, WhereBuilder.b("url", "=", BaseConfigure
                    .examGoURL));
            if (mBrands != null) {
                for (int i = 0; i < mBrands.size(); i++) {
                    Brand brand = mBrands.get(i);
                    // Tags each brand with the URL that the cache query filters on.
                    brand.setUrl(BaseConfigure.examGoURL);
                    MyDb.getMyDb().getDB().save(brand);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emptyRefresh() {
        // Reloads through the same connection check as the first load.
        initData();
    }
}
