/*
 * Shows the goods of one category as a two-column grid; the category is identified by the sortId
 * argument given to newInstance. loadData sends a request only while mGoods is empty, and is
 * called from onStart, from the empty-layout retry and, after Page.clearRefresh, from
 * pull-to-refresh. Results are appended to mGoods, the list the adapter was built on, and a tap
 * opens GoodsDetailsActivity with the tapped Goods. No network, a request error or a non-data
 * reply switches to the empty layout.
 */
package com.ixsarex.doctor.doctor.mall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.mall.holder.GoodsListHolder;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MallClassifyFragment extends Fragment implements BaseActivity.BaseEmptyRefresh{

    private static final String TAG = MallClassifyFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private MySwipeRefreshLayout mSwipeRefreshLayout;

    //适配数据相关
    private List<Goods> mGoods;
    private MyBaseAdapter<Goods> mAdapter;
    /**
     * Read from the arguments in onCreateView and sent as sort_id with each goods request.
     */
    private String mSortId;
    private LinearLayout mLinEmpty;

    /**
     * The sort id travels in the arguments Bundle, so the framework restores it when it recreates
     * the fragment.
     */
    public static Fragment newInstance(String sortId) {
        Fragment fragment = new MallClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sortId", sortId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取参数
        mSortId = getArguments().getString("sortId");

        View v = inflater.inflate(R.layout.fragment_classify, null);
        init(v);
        return v;
    }

    public void init(View v) {
        mSwipeRefreshLayout = (MySwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.red, R.color.red,
                R.color.red, R.color.red);
        mSwipeRefreshLayout.setRefreshing(false);

        mLinEmpty = (LinearLayout) v.findViewById(R.id.lin_empty);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_list);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        mRecyclerView.setBackgroundColor(Color.WHITE);

        // The list and adapter outlive view recreation, so they are created once and the loaded
        // goods are attached to each new RecyclerView.
        if (null == mGoods) {
            mGoods = new ArrayList<>();
        }
        if (null == mAdapter) {
            mAdapter = new MyBaseAdapter<>(mGoods, R.layout.item_mall_list, new MyBaseAdapter.CreateHolder() {
                @Override
                public RecyclerView.ViewHolder create(View parent) {
                    return new GoodsListHolder(parent);
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list and adapter go to Page.clearRefresh before loadData; loadData fetches
                // only if the list is then empty.
                Page.clearRefresh(mGoods, mAdapter);
                loadData();
            }
        });

        mAdapter.setOnItemClickListener(new MyBaseAdapter.ItemClickListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // position indexes mGoods, which is the same list that backs the adapter.
                intent.putExtra("goods", mGoods.get(position));
                getActivity().startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "Goods_details");
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    public void loadData() {
        // A non-empty list means goods are already shown, so a page that starts again neither
        // fetches nor duplicates items.
        if(mGoods.size() <= 0) {
            // Checks connectivity first, so without a network no request is made and the empty
            // layout shows at once.
            if (!IntentUtil.is_have_internet(x.app())) {//判断网络
                //设置刷新完成
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.toastShort(x.app(), R.string.internet);
                showEmpty(true);
            } else {
                CustomProgress.show(getContext(), "", true, null);
                RequestParams params = new RequestParams(BaseConfigure.goods);
                params.addBodyParameter("sort_id", mSortId);
                // goods_is_goods is always sent as "2" together with the category id.
                params.addBodyParameter("goods_is_goods", "2");
                MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        String goodsJson = MyURL.resolveData(result, getContext(), false);
                        // The same non-data strings as in the category request lead to the empty
                        // layout instead of parsing.
                        if("".equals(goodsJson) || "200".equals(goodsJson) || "517".equals(goodsJson)) {
                            showEmpty(true);
                        }else {
                            JSONObject dataObject = JSON.parseObject(goodsJson);
                            // The goods array sits in the "rows" field of the returned object.
                            List<Goods> goodses = JSON.parseArray(dataObject.getString("rows"), Goods.class);
                            // An empty or missing rows array leaves both the list and the empty
                            // layout unchanged.
                            if (goodses != null && goodses.size() > 0) {
                                // Appending is correct only because the guard above lets the
                                // request run while the list is empty.
                                mGoods.addAll(goodses);
                                mAdapter.notifyDataSetChanged();
                                showEmpty(false);
                            }
                        }

                        //设置刷新完成
                        mSwipeRefreshLayout.setRefreshing(false);
                        CustomProgress.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        //设置刷新完成
                        mSwipeRefreshLayout.setRefreshing(false);
                        CustomProgress.dismissDialog();
                        // Any request failure shows the empty layout, even if goods were loaded
                        // earlier.
                        showEmpty(true);
                    }
                });
            }
        }
    }



    /**
     * 如果数据为空的时候，显示空布局
     */
    public void showEmpty(boolean isEmpty) {
        // Switches between the empty layout and the refresh layout that wraps the grid.
        BaseActivity.showEmpty(this, isEmpty, mLinEmpty, mSwipeRefreshLayout);
    }

    /**
     * 针对空状态的时候，网络恢复了之后，点击刷新的接口回调
     */
    @Override
    public void emptyRefresh() {
        // The retry goes through loadData, so it fetches only while no goods are loaded.
        loadData();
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
}
