/*
 * Shows one category of plans in a pull-to-refresh list. onCreateView reads the category id stored
 * by newInstance and binds the views. It then calls loadData, which posts the id and any pending
 * filter from BaseMsg to the plan list endpoint. A usable response is parsed into Plan objects and
 * handed to initListener, which builds the adapter and wires refresh and item taps. Every failure
 * path ends in showEmpty(true), emptyRefresh re-runs loadData, and a tapped item opens PlanDetails
 * with that Plan.
 */
package com.ixsarex.doctor.doctor.plan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.plan.activity.PlanDetails;
import com.ixsarex.doctor.doctor.plan.adapter.PlanListAdapter;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MySwipeRefreshLayout;

import java.util.List;

import org.xutils.http.RequestParams;

public class PlanClassifyFragment extends Fragment implements BaseActivity.BaseEmptyRefresh {

    private static final String TAG = PlanClassifyFragment.class.getSimpleName();

    /**
     * Category sent as sort_id. The value "no" is replaced by an empty string on the first load
     * and stays empty for every later load.
     */
    private String mSortId;

    private MySwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mLinEmpty; // 异常时显示

    private RecyclerView mRecyclerView;

    /**
     * Set only by initListener, and only with a non-empty list. The item-click handler indexes
     * into it by adapter position.
     */
    private List<Plan> mPlans;

    private PlanListAdapter mAdapter;

    /**
     * Stores the category under "sortId", the key onCreateView reads back. If the fragment is
     * built without arguments, getArguments() returns null and onCreateView throws.
     */
    public static Fragment newInstance(String sortId) {
        Fragment fragment = new PlanClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sortId", sortId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSortId = getArguments().getString("sortId");
        // Inflated without a parent, so the root layout params from fragment_plan_classify are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_plan_classify, null);
        init(view);
        // Loading starts as soon as the view exists, so init must run first: both callbacks use
        // mSwipeRefreshLayout, and initListener uses mRecyclerView.
        loadData();
        return view;
    }

    public void init(View view) {
        mSwipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.red,
                R.color.red, R.color.red);
        // Starts idle; on the first load the CustomProgress dialog is the loading indicator
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        //异常点击
        mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setVerticalScrollBarEnabled(false);
    }


    /**
     * 计划
     */
    public void loadData() {
        // When offline it shows a toast and the empty view and sends no request. emptyRefresh
        // re-runs this method to retry.
        if (!IntentUtil.is_have_internet(getContext())) {
            ToastUtils.toastShort(getActivity(), R.string.internet);
            showEmpty(true);
        } else {
            CustomProgress.show(getContext(), "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.plan_list);
            // "no" stands for no category and is sent as an empty sort_id. mSortId itself is
            // overwritten, so later refreshes also send the empty value.
            if ("no".equals(mSortId)) {
                mSortId = "";
            }
            // A pending filter in BaseMsg.plan_type is sent once as medical_projects_id, then
            // cleared along with BaseMsg.main_page. A later pull-to-refresh therefore reloads the
            // unfiltered category.
            if (!TextUtils.isEmpty(BaseMsg.plan_type)) { //有点击筛选的情况
                params.addBodyParameter("medical_projects_id", BaseMsg.plan_type);
                BaseMsg.plan_type = "";
                BaseMsg.main_page = "";
            }
            params.addBodyParameter("sort_id", mSortId);

            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    // resolveData returns the payload text. An empty string, "200" or "517" is
                    // treated as having no list to show.
                    String data = MyURL.resolveData(result, getContext(), false);
                    if ("".equals(data) || "200".equals(data) || "517".equals(data)) {
                        showEmpty(true);
                    } else {
                        showEmpty(false);
                        JSONObject json = JSON.parseObject(data);
                        // The plan array sits under "rows". A null or empty result is sent to the
                        // empty view by initListener.
                        List<Plan> plans = JSON.parseArray(json.getString("rows"), Plan.class);
                        initListener(plans);
                    }
                    // The refresh spinner and the progress dialog are both cleared on every
                    // outcome, on success here and on error below.
                    mSwipeRefreshLayout.setRefreshing(false);
                    CustomProgress.dismissDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    CustomProgress.dismissDialog();
                    ToastUtils.toastShort(getContext(), R.string.intnet_chaoshi);
                    showEmpty(true);
                }
            });
        }
    }


    /**
     * Builds a new adapter on each successful non-empty load instead of updating the old one, and
     * registers the refresh listener again each time. Pull-to-refresh therefore has no listener
     * until the first non-empty list arrives.
     */
    private void initListener(List<Plan> plans) {
        if (plans == null || plans.size() == 0) {
            showEmpty(true);
            return;
        }
        mPlans = plans;
        mAdapter = new PlanListAdapter(mPlans);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page.clearRefresh clears the shown list first. loadData then replaces mPlans and
                // the adapter with new objects if the reply has rows.
                Page.clearRefresh(mPlans, mAdapter);
                loadData();
            }
        });
        mAdapter.setOnItemClickListener(new PlanListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getContext(), PlanDetails.class);
                // Plan is Serializable, so the whole object travels as the "plan" extra.
                intent.putExtra("plan", mPlans.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Delegates to BaseActivity.showEmpty, passing this fragment (a BaseEmptyRefresh), the empty
     * layout and the refresh layout to toggle.
     */
    public void showEmpty(boolean isShow) {
        BaseActivity.showEmpty(this, isShow, mLinEmpty, mSwipeRefreshLayout);
    }

    /**
     * Retry entry from the empty state. It runs the same load as the first display, including the
     * offline check.
     */
    @Override
    public void emptyRefresh() {
        loadData();
    }

    /**
     * Reports page and activity lifecycle events to MobclickAgent analytics, tagged with this
     * class's simple name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPause(getActivity());
    }
}
