/*
 * Fetches the category list from the server when the fragment starts and keeps only top-level
 * entries, those whose parent id is "0". It shows one MallClassifyFragment page per entry in a
 * ViewPager. bindDataForView picks the first page from BaseMsg.mall_page when that is set,
 * clearing it after use; otherwise it keeps the pager's current position. With fewer than four
 * categories, the sliding tab strip is hidden and a row of equal-width TextView tabs is built
 * instead, and a page-change listener keeps that row in step with the pager. isLoadData decides
 * whether onStart fetches again: it goes false once categories are shown, and true when the list
 * is empty or the view is destroyed.
 */
package com.ixsarex.doctor.doctor.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.mall.fragment.MallClassifyFragment;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.PagerSlidingTabStrip;
import com.ixsarex.doctor.doctor.vo.ClassifyVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MallFragment extends Fragment implements BaseActivity.BaseEmptyRefresh{

    /**
     * Simple class name, passed as the page name to the analytics calls below.
     */
    private static final String TAG = MallFragment.class.getSimpleName();
    /****************************tab_title*****************************/
    private PagerSlidingTabStrip mTab;
    /****************************tab_title*****************************/
    private List<ClassifyVo> mClassifyVos;
    /**
     * Replaced with a new adapter on every successful load, in bindDataForView.
     */
    private ClassifyAdapter mAdapter;
    private ViewPager mPage;
    private LinearLayout mTabLayout, mLinEmpty;
    /**
     * Index of the page to show after binding; stays 0 unless mall_page matches a name or the
     * pager already sat on another page.
     */
    private int mCurrentPage = 0;
    /**
     * True while categories still need fetching; onStart reads it, showEmpty sets it to the empty
     * flag, and onDestroyView resets it to true.
     */
    private boolean isLoadData = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_mall, null);

        mTab = (PagerSlidingTabStrip) v.findViewById(R.id.tab_mall);
        mTabLayout = (LinearLayout) v.findViewById(R.id.tab_layout);
        mPage = (ViewPager) v.findViewById(R.id.vp_mall);
        mLinEmpty = (LinearLayout) v.findViewById(R.id.lin_empty);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the request when categories are already shown, so returning to a started fragment
        // does not reload them.
        if(isLoadData) {
            initData();
        }
    }

    /**
     * 请求数据
     */
    private void initData() {
        //显示数据加载框
        CustomProgress.show(getActivity(), "", true, null);
        //请求数据
        RequestParams params = new RequestParams(BaseConfigure.classifl);
        // Page.page is shared static state; it is reset to 1 here so this request always asks for
        // the first page.
        Page.page = 1;
        params.addBodyParameter("page", Page.page+"");
        // A page size of 10000 asks for the categories in a single request rather than in pages.
        params.addBodyParameter("pageSize", "10000");
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String dataJson = MyURL.resolveData(result, getActivity(), true);
                // resolveData returning "", "200" or "517" is treated as no usable data; only
                // other strings are parsed as a JSON array. A reply that arrives after the
                // fragment is detached is dropped: onDestroyView has marked the data for
                // reloading on the next onStart.
                if(isAdded() && !"".equals(dataJson) && !"200".equals(dataJson) && !"517".equals(dataJson)) {
                    showEmpty(false);
                    // Only a non-null, non-empty array replaces mClassifyVos; otherwise any list
                    // from an earlier load stays in place.
                    List<ClassifyVo> vos = JSON.parseArray(dataJson, ClassifyVo.class);
                    if(vos!= null && vos.size() > 0) {
                        mClassifyVos = new ArrayList<ClassifyVo>();
                        for (ClassifyVo vo: vos){
                            // Keeps only top-level categories; for example, entries with sort_pid
                            // "0", "3" and "0" give two pages.
                            if("0".equals(vo.getSort_pid())){
                                mClassifyVos.add(vo);
                            }
                        }

                        bindDataForView();
                    }
                }
                // Reached both after binding and after a non-data reply; the empty layout appears
                // only when no top-level category has ever been loaded.
                if(mClassifyVos == null || mClassifyVos.size() == 0) {
                    showEmpty(true);
                }
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
                // getActivity() is only used for the toast while attached; the empty check below
                // still runs either way.
                if(isAdded()) {
                    ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
                }
                if(mClassifyVos == null || mClassifyVos.size() == 0) {
                    showEmpty(true);
                }
            }
        });
    }

    /**
     * 绑定数据到view
     */
    private void bindDataForView() {

        //判断分类标志
        if(!TextUtils.isEmpty(BaseMsg.mall_page)) {
            // mall_page is cleared on its first match, so a requested category is applied once and
            // later loads fall back to the pager's position.
            for (int i=0; i<mClassifyVos.size(); i++){
                if (BaseMsg.mall_page.equals(mClassifyVos.get(i).getSort_name())) {
                    mCurrentPage = i;
                    BaseMsg.mall_page = "";
                }
            }
        }else {
            // Without a requested category, the pager's current position is kept, so a reload
            // stays on the same page.
            mCurrentPage = mPage.getCurrentItem();
        }

        // With, for example, three categories the scrolling strip is hidden and a fixed row of
        // three tabs is built; four or more keep the strip.
        if(mClassifyVos.size() < 4) {
            mTab.setVisibility(View.GONE);
            createTabLayout();
        }
        // The child fragment manager makes the category pages belong to this fragment rather than
        // to the activity.
        mAdapter = new ClassifyAdapter(getChildFragmentManager());
        mPage.setAdapter(mAdapter);
        mPage.setCurrentItem(mCurrentPage);
        mTab.setViewPager(mPage);
        // Keeps the custom tab row in step with swipes: the selected tab gets the selected state
        // and 18sp text, and the others get 16sp.
        mPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                for (int i = 0; i <mTabLayout.getChildCount(); i++){
                    TextView textView = (TextView) mTabLayout.getChildAt(i);
                    textView.setSelected(i == position);
                    textView.setTextSize(i == position ? 18: 16);
                }
            }
        });

    }

    private void createTabLayout() {
        mTabLayout.setVisibility(View.VISIBLE);
        // Old tabs are removed first so that a reload does not append a second row of tabs.
        mTabLayout.removeAllViews();
        for (int i = 0; i < mClassifyVos.size(); i++) {
            final ClassifyVo classifyVo = mClassifyVos.get(i);
            TextView tab = (TextView) View.inflate(getContext(), R.layout.item_mall_tab, null);
            // A width of 0 with weight 1 splits the row's width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewPager.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            tab.setLayoutParams(params);
            tab.setText(classifyVo.getSort_name());
            // The initial highlight follows the page that bindDataForView is about to show.
            tab.setSelected(i == mCurrentPage);
            tab.setTextSize(i == mCurrentPage ? 18: 16);
            // A final copy of the index, because the click listener captures it after the loop
            // variable has moved on.
            final int finalI = i;
            tab.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    mPage.setCurrentItem(finalI);
                }
            });
            mTabLayout.addView(tab);
        }
    }


    /**
     * 如果数据为空的时候，显示空布局
     */
    private void showEmpty(boolean isEmpty) {
        // Ties reloading to the empty state: an empty screen will fetch again on the next onStart.
        isLoadData = isEmpty;
        BaseActivity.showEmpty(this, isEmpty, mLinEmpty, mTab, mPage);
    }

    /**
     * 针对空状态的时候，网络恢复了之后，点击刷新的接口回调
     */
    @Override
    public void emptyRefresh() {
        // The retry from the empty layout runs the full category request again.
        initData();
    }

    /****************************************************************************
     * 适配tag
     ******************************************************************************/
    class ClassifyAdapter extends FragmentPagerAdapter{

        public ClassifyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes mClassifyVos in pager order, so titles and pages line up.
            return mClassifyVos.get(position).getSort_name();
        }

        @Override
        public Fragment getItem(int i) {
            ClassifyVo classifyVo = mClassifyVos.get(i);
            // Each page gets only the category's sort_id, which MallClassifyFragment sends with
            // its goods request.
            return MallClassifyFragment.newInstance(classifyVo.getSort_id());
        }

        @Override
        public int getCount() {
            // Before the first successful load the list is null, so the pager has zero pages.
            return null == mClassifyVos ? 0 : mClassifyVos.size();
        }

        @Override
        public long getItemId(int position) {
            ClassifyVo classifyVo = mClassifyVos.get(position);
            // FragmentPagerAdapter builds each page fragment's tag from this id, so an existing
            // page fragment is reused only when the new entry returns the same hashCode.
            return classifyVo.hashCode();
        }
    }

    /***********************************************************
     * 友盟统计
     ************************************************************/
    @Override
    public void onResume(){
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

    /**
     * 清数据
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts without pages, so the next onStart must load the categories again.
        isLoadData = true;
    }
}
