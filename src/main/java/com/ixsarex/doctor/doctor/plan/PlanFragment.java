/*
 * Shows the health plan screen: a tab strip over a pager of classification pages, plus a button
 * that opens the current day's nutrition for a plan in progress. Each onStart hides that button
 * and calls loadData, which builds the tabs and, separately, requests the plan history. Tabs come
 * from one local tab when no project id is set, otherwise from a classification request. Each
 * history row flagged "1" triggers a detail request whose nutrition entries are filtered to
 * today's plan day in mCurrentDayNutritions, and a non-empty result reveals the button. Tapping it
 * opens PlanPopWindow, which can call openFoodsList to switch to FoodsListPopWindow over the same
 * list.
 */
package com.ixsarex.doctor.doctor.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.plan.activity.PlanHistory;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.plan.fragment.PlanClassifyFragment;
import com.ixsarex.doctor.doctor.plan.window.FoodsListPopWindow;
import com.ixsarex.doctor.doctor.plan.window.PlanPopWindow;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.URLUtils;
import com.ixsarex.doctor.doctor.view.PagerSlidingTabStrip;
import com.ixsarex.doctor.doctor.vo.ClassifyVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 名称：健康计划
 */

public class PlanFragment extends Fragment implements BaseActivity.BaseEmptyRefresh, PlanPopWindow.FoodsListWindowOpenListener {


    private TextView mTvTitle;
    private TextView mTvHistory;
    private PagerSlidingTabStrip mTab;
    private ViewPager mPage;
    /**
     * Tab source read live by ClassifyAdapter; a new list is built before each new adapter is set,
     * and an existing list is not changed in place.
     */
    private List<ClassifyVo> mClassifyVos;
    private ClassifyAdapter mAdapter;
    private ImageView mIvPlan;
    private RelativeLayout mLayout;
    private LinearLayout mLinEmpty;
    private PlanPopWindow mPlanWindow;
    /**
     * Null until the first detail response arrives, then replaced by each
     * createCurrentDayTaskForWindow call, so with several flagged plans the last response to
     * arrive wins.
     */
    private List<Nutrition> mCurrentDayNutritions;
    /**
     * Rebuilt from every history response, one Plan per row with its plan_flag copied in.
     */
    private List<Plan> mPlans;
    /**
     * Activity saved in onAttach; used as the context for both pop-up windows and for the history
     * Intent.
     */
    private Activity mContext;
    private FoodsListPopWindow mFoodsListPopWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_plan_fragment, null);

        mTvTitle = (TextView) view.findViewById(R.id.text_top);
        mTvHistory = (TextView) view.findViewById(R.id.text_right_top);
        mTab = (PagerSlidingTabStrip) view.findViewById(R.id.tab_plan);
        mPage = (ViewPager) view.findViewById(R.id.vp_plan);
        mIvPlan = (ImageView) view.findViewById(R.id.img_plan);//营养计划框
        mLayout = (RelativeLayout) view.findViewById(R.id.layout_plan);//空视图显示的布局
        mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);//空视图
        mTvTitle.setText(R.string.plan_top);
        mTvHistory.setText(R.string.history);

        // The history link is only shown when userId is non-empty; its click handler checks login
        // again, this time together with the access token.
        if (!TextUtils.isEmpty(BaseMsg.userId)) {
            mTvHistory.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init attaches listeners to the views found in onCreateView, so it has to run after them.
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden on every start, so the button only reappears if a fresh detail response has
        // entries for today.
        mIvPlan.setVisibility(View.INVISIBLE);
        loadData();
    }

    private void init() {
        mIvPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up needs the current-day list, which stays null until a detail response
                // has been handled.
                if (mCurrentDayNutritions != null) {
                    mPlanWindow = new PlanPopWindow(mContext, mCurrentDayNutritions);
                    mPlanWindow.setFoodsListWindowOpenListener(PlanFragment.this);
                    mPlanWindow.showAtLocation(getView(), Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        mTvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in here means both userId and accessToken differ from the empty string;
                // otherwise the tap does nothing.
                boolean islogin = !"".equals(BaseMsg.userId) & !"".equals(BaseMsg.accessToken);
                if (islogin) {
                    Intent intent = new Intent(mContext, PlanHistory.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadData() {
        // With no project id there is nothing to request, so one local tab with sort id "no" is
        // built and the classification call is skipped; the history request below runs in both
        // cases.
        if (TextUtils.isEmpty(BaseMsg.plan_medical_projects_id)) {
            mClassifyVos = new ArrayList<ClassifyVo>();
            ClassifyVo classifyVo = new ClassifyVo();
            classifyVo.setSort_name(getString(R.string.plan_top));
            classifyVo.setSort_id("no");
            mClassifyVos.add(classifyVo);
            mAdapter = new ClassifyAdapter(getActivity().getSupportFragmentManager());
            mPage.setAdapter(mAdapter);
            mTab.setViewPager(mPage);
        } else {
            CustomProgress.show(getActivity(), "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.classifl);
            // Page.page is reset to 1 and pageSize 10000 asks for every class in a single page.
            Page.page = 1;
            params.addBodyParameter("page", Page.page + "");
            params.addBodyParameter("pageSize", "10000");
            params.addBodyParameter("sort_pid", BaseMsg.plan_medical_projects_id);
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    // The user may have left the tab before the answer came: with no activity
                    // there are no tabs to build, and onStart loads them again on return.
                    if (!isAdded()) {
                        CustomProgress.dismissDialog();
                        return;
                    }
                    String data = MyURL.resolveData(result, getActivity(), true);
                    // An empty string or the codes "200" and "517" from resolveData are treated as
                    // no usable list and show the empty view.
                    if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                        showEmpty(false);
                        List<ClassifyVo> classifyVos = JSON.parseArray(data, ClassifyVo.class);
                        if (classifyVos != null && classifyVos.size() > 0) {
                            // A fresh list and adapter are built instead of editing the old list,
                            // because the current adapter reads mClassifyVos directly.
                            mClassifyVos = new ArrayList<ClassifyVo>();
                            for (ClassifyVo classifyVo : classifyVos) {
                                mClassifyVos.add(classifyVo);
                            }
                            mAdapter = new ClassifyAdapter(getActivity().getSupportFragmentManager());
                            mPage.setAdapter(mAdapter);
                            mTab.setViewPager(mPage);
                        } else {
                            showEmpty(true);
                        }
                    } else {
                        showEmpty(true);
                    }
                    CustomProgress.dismissDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CustomProgress.dismissDialog();
                    if (isAdded()) {
                        ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
                    }

                    // The empty view is only shown when no tabs exist yet, so a failed refresh
                    // leaves tabs from an earlier load in place.
                    if (mClassifyVos == null || mClassifyVos.size() == 0) {
                        showEmpty(true);
                    }
                }
            });
        }

        RequestParams paramsHistory = new RequestParams(BaseConfigure.plan_history);
        Page.page = 1;
        // Only this history request sets a cache size; the classification and detail requests do
        // not.
        paramsHistory.setCacheSize(BaseMsg.cache_size);
        paramsHistory.addBodyParameter("page", Page.page + "");
        paramsHistory.addBodyParameter("pageSize", "10000");
        URLUtils utils = new URLUtils();
        utils.RequireMsg(paramsHistory, new MyCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json != null) {
                    JSONObject data = json.getJSONObject("data");
                    if (data != null) {
                        mPlans = new ArrayList<Plan>();
                        JSONArray array = data.getJSONArray("rows");
                        // Rows are walked in order; a plan_flag of "1" starts a detail load for
                        // that plan, with updated_at passed on as the plan's start time.
                        for (int i = 0; i < array.size(); i++) {
                            Plan plan = array.getJSONObject(i).getObject("plan", Plan.class);
                            String flag = array.getJSONObject(i).getString("plan_flag");
                            String updateTime = array.getJSONObject(i).getString("updated_at");//计划开始的时间
                            if ("1".equals(flag)) {
                                loadTaskData(plan.plan_id, updateTime);
                            }
                            // A missing flag is stored as the empty string; this runs after the
                            // "1" check, which already handles a null flag.
                            flag = TextUtils.isEmpty(flag) ? "" : flag;
                            plan.plan_flag = flag;
                            mPlans.add(plan);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 进入页面后，加载当日正在进行的计划营养快餐信息
     *
     * @param plan_id    已开始的计划id
     * @param updateTime 计划开始的时间
     */
    private void loadTaskData(String plan_id, final String updateTime) {
        // Plans with an empty id are skipped and no request is sent.
        if (!TextUtils.isEmpty(plan_id)) {
            RequestParams params = new RequestParams(BaseConfigure.plan_detail);
            params.addBodyParameter("plan_id", plan_id);
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    // Unwrapped with URLUtils.resolveData; an empty result leaves the current-day
                    // list and the button as they were.
                    String data = URLUtils.resolveData(result, getActivity());
                    if (!TextUtils.isEmpty(data)) {
                        List<Nutrition> nutritions = JSON.parseArray(data, Nutrition.class);
                        if (nutritions != null) {//这个plan_id已开始计划下每日的计划数据
                            createCurrentDayTaskForWindow(nutritions, updateTime);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }

    }

    /**
     * 创建当前正在进行的计划，对应的营养快餐数据
     *
     * @param nutritions 这个plan_id已开始计划下每日的计划数据
     * @param updateTime 计划开始的时间
     */
    private void createCurrentDayTaskForWindow(List<Nutrition> nutritions, String updateTime) {
        // Replaced at the start, so a later detail response drops entries from an earlier one even
        // when it matches none itself.
        mCurrentDayNutritions = new ArrayList<Nutrition>();
        if (!TextUtils.isEmpty(updateTime)) {
            String typeTime = TimeUtils.reTypeTime(updateTime);
            Log.e("PlanFragment", "createCurrentDayTaskForWindow: " + typeTime);
            for (Nutrition nutrition : nutritions) {
                // updateTime is read as epoch seconds. Example: a plan started 36 hours ago gives
                // 129,600,000 ms; divided by 86,400,000 ms per day and truncated, that is 1, so
                // entries with plan_day "2" are kept. Within the first 24 hours dayCount is 0 and
                // day "1" matches.
                long elapsedMillis = System.currentTimeMillis() - Long.parseLong(updateTime) * 1000L;
                int dayCount = (int) (elapsedMillis / (1000 * 60 * 60 * 24));//时间大于等于1天，取整，day自加1，表示一共进行到第几天
                // plan_day must equal the decimal string exactly, so a value written as "02" would
                // not match day 2.
                if (nutrition.plan_day.equals(dayCount + 1 + "")) {
                    mCurrentDayNutritions.add(nutrition);
                }
            }
        }

        // This only ever shows the button; hiding it happens in onStart.
        if (mCurrentDayNutritions.size() > 0) {
            mIvPlan.setVisibility(View.VISIBLE);
        }

    }


    private void showEmpty(boolean isEmpty) {
        // Passes this fragment as the BaseEmptyRefresh, whose emptyRefresh reruns loadData,
        // together with the empty view and the content layout.
        BaseActivity.showEmpty(this, isEmpty, mLinEmpty, mLayout);
    }

    @Override
    public void emptyRefresh() {
        loadData();
    }

    @Override
    public void openFoodsList() {
        // mPlanWindow is created in the button's click handler, which is also where this fragment
        // is registered as its listener, so it exists whenever that window calls back.
        mPlanWindow.dismiss();
        mFoodsListPopWindow = new FoodsListPopWindow(mContext, mCurrentDayNutritions);
        mFoodsListPopWindow.showAtLocation(getView(), Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Pages mirror mClassifyVos: each position makes a PlanClassifyFragment for that class's sort
     * id, titled with its sort name.
     */
    class ClassifyAdapter extends FragmentPagerAdapter {
        public ClassifyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mClassifyVos.get(position).getSort_name();
        }

        @Override
        public Fragment getItem(int position) {
            ClassifyVo classifyVo = mClassifyVos.get(position);
            return PlanClassifyFragment.newInstance(classifyVo.getSort_id());
        }

        @Override
        public int getCount() {
            // Returns 0 while mClassifyVos is still null, before the first list is built.
            return mClassifyVos == null ? 0 : mClassifyVos.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter names each page's fragment from this id, so a page is reused
            // from the fragment manager only when a ClassifyVo hash matches one seen before.
            return mClassifyVos.get(position).hashCode();
        }
    }
}
