/*
 * Lists the user's plans from the plan_history endpoint page by page and opens PlanDetails for a
 * tapped plan. onStart, pull-to-refresh and the empty-view refresh all clear the list through
 * Page.clearRefresh and call bindData, while the scroll listener calls bindData for the next page
 * near the bottom. Paging state lives in Page's static fields: bindData sends Page.page and
 * Page.pageSize, and historyCallback advances Page.page and sets Page.is_loading, which the scroll
 * listener uses as a guard. Each reply is appended to mPlans, which is re-sorted before the
 * adapter is notified.
 */
package com.ixsarex.doctor.doctor.plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.plan.adapter.PlanHistoryAdapter;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.PlanComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;

public class PlanHistory extends BaseActivity implements BaseActivity.BaseEmptyRefresh {

    private List<Plan> mPlans;
    private PlanHistoryAdapter mAdapter;

    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Recomputed on every scroll event and used only by the load-more check.
     */
    private int lastVisibleItem, totalItemCount;
    private LinearLayout mLinEmpty;
    private TextView mTextTop;
    public TextView mTextReturn;//返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_history);
        initView();
        initRecycleView();
    }

    /**
     * Reloads from the first page on every start, so a status changed in PlanDetails shows up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs after onCreate, so the first load of the list happens here and not in
        // onCreate.
        Page.clearRefresh(mPlans, mAdapter);
        bindData();
    }

    private void initRecycleView() {
        // mPlans is created once, and the adapter keeps this same instance; reloads hand it to
        // Page.clearRefresh instead of replacing it.
        if (mPlans == null)
            mPlans = new ArrayList<>();
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mSwapeReclerview.setColorSchemeResources(new int[]{R.color.red, R.color.red, R.color.red, R.color.red});
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        mAdapter = new PlanHistoryAdapter(this, mPlans);
        mRecyclerView.setAdapter(mAdapter);
        mSwapeReclerview.setRefreshing(false);
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the progress dialog opened in bindData
                // shows the load instead.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(mPlans, mAdapter);
                bindData();
            }
        });
        // 滑动监听，接近底部时加载下一页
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
                // Loads more when the last visible item is among the last three and the list moves
                // down; with 20 items loaded, reaching position 17 triggers it because 17 >= 20 -
                // 3.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    if (Page.is_loading) {
                        // Clearing is_loading before the request keeps later scroll events from
                        // asking for the same page again; historyCallback sets it back once a
                        // reply arrives.
                        Page.is_loading = false;
                        bindData();
                    }
                }
            }
        });

        //添加点击监听器
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Plan currentPlan = mPlans.get(postion);
                // Scans only the pages loaded so far for a plan with flag "1" and passes the
                // result to PlanDetails, which then refuses to start a second plan. plan_flag is
                // never null here, because historyCallback turns an empty flag into "".
                boolean isHaveStart = false;
                for (Plan plan : mPlans){
                    if(plan.plan_flag.equals("1")){
                        isHaveStart = true;
                        break;
                    }
                }
                Intent i = new Intent(PlanHistory.this,PlanDetails.class);
                i.putExtra("plan",currentPlan);
                i.putExtra("isHaveStart",isHaveStart);
                startActivity(i);
            }


            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    private void initView() {
        mTextTop = ((TextView) findViewById(R.id.text_top));
        mTextTop.setText("历史计划");

        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
    }

    private void bindData() {
        // Without a connection no request is sent, no dialog appears and the empty view is not
        // updated.
        if (IntentUtil.is_have_internet(this)) {
            CustomProgress.show(PlanHistory.this, "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.plan_history);
            params.setCacheSize(BaseMsg.cache_size);
            // Page.page must already point to the wanted page, because historyCallback increments
            // it after each successful reply.
            params.addBodyParameter("page", "" + Page.page);
            params.addBodyParameter("pageSize", "" + Page.pageSize);

            MyURL.getMyURL().RequireMsg(params, historyCallback);
        }

    }

    @Override
    public void emptyRefresh() {
        Page.clearRefresh(mPlans, mAdapter);
        bindData();
    }

    org.xutils.common.Callback.CommonCallback<String> historyCallback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            JSONObject json = JSON.parseObject(result);
            // fastjson returns null for empty text; the dialog bindData opened still closes.
            if (json == null) {
                CustomProgress.dismissDialog();
                return;
            }
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                // Each page is appended; a reload clears the list and Page.page first.
                Page.calculatePage(data.getIntValue("total"));
                Page.page++;
                JSONArray array = data.getJSONArray("rows");
                for (int i = 0; i < array.size(); i++) {
                    // Each row holds the plan object under "plan", with its flag beside it as
                    // "plan_flag", which is copied onto the Plan.
                    Plan p = array.getJSONObject(i).getObject("plan", Plan.class);
                    String flag = array.getJSONObject(i).getString("plan_flag");
                    if(TextUtils.isEmpty(flag)){
                        flag = "";
                    }
                    p.plan_flag = flag;
                    mPlans.add(p);
                }
                PlanComparator comparator = new PlanComparator();
                // The whole list is sorted after every page, so rows from a later page can land
                // among earlier ones, in PlanComparator order.
                Collections.sort(mPlans, comparator);
                if (mPlans.size() > 0) {
                    showEmpty(PlanHistory.this, false, mLinEmpty, mSwapeReclerview);
                    mAdapter.notifyDataSetChanged();
                }
                // is_loading is true only while Page reports more pages, so the scroll listener
                // stops asking after the last page.
                Page.is_loading = !Page.is_over();
            }
            // This also covers a reply without "data", which leaves the list unchanged.
            if (mPlans.size() == 0)
                showEmpty(PlanHistory.this, true, mLinEmpty, mSwapeReclerview);

            mSwapeReclerview.setRefreshing(false);
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 加载出错时显示空页面
            showEmpty(PlanHistory.this, true, mLinEmpty, mSwapeReclerview);
            Page.is_page = true;
            CustomProgress.dismissDialog();
            // The same timeout message is shown for any request error, after the empty view and
            // dialog are handled.
            Toast.makeText(PlanHistory.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };
}
