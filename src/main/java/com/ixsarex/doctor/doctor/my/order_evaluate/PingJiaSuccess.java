/*
 * Shows a success screen after an evaluation, with a pull-to-refresh list of goods fetched page by
 * page from the server. The list object is shared with TuiJianTaoCanAdapter, which appends each
 * parsed page to it. Paging state lives in Page: the page number, the page size and the is_loading
 * gate, which the scroll listener closes before a request and requestCallback reopens. onCreate
 * wires the views and makes the first load, and onStart recomputes the next page from how many
 * items are held. Tapping a row opens goods or package details, and the return text goes to
 * MainActivity.
 */
package com.ixsarex.doctor.doctor.my.order_evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * 评价成功
 */
public class PingJiaSuccess extends BaseActivity {

    public TextView mTextTop;
    private TextView btFanhui;

    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    //    定义一个适配器
    private TuiJianTaoCanAdapter tuiJianTaoCanAdapter;
    /**
     * Raw list handed to the adapter by reference, so items the adapter adds show up here for
     * onStart and for row taps. Its entries are Goods.
     */
    List list = new ArrayList();
    private int lastVisibleItem;
    private int totalItemCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia_success);


        initView();
        initRecyclerView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (list != null) {
            // Works out the next page number from the items held. With pageSize 10, 20 items give
            // 20/10+1 = 3, and 25 items give 25/10+2 = 4.
            if (list.size() % Page.pageSize != 0) {
                Page.page = list.size() / Page.pageSize + 2;
            } else {
                Page.page = list.size() / Page.pageSize + 1;
            }
        }

    }

    private void initView() {

        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextTop.setText(R.string.evaluate);
        btFanhui = (TextView) findViewById(R.id.fanhuiBT);
        btFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen or setting intent flags, so
                // this screen stays beneath it.
                Intent intent = new Intent(PingJiaSuccess.this, MainActivity.class);
                startActivity(intent);


            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        // The adapter needs a non-null list, since it calls size and addAll on it.
        if (list == null) {
            list = new ArrayList();

        }
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        //整个圆圈的颜色 和 中间箭头的颜色
        mSwapeReclerview.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        //设置拉动UI高度
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //创建线性布局 竖向
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //给RecyclerView设置布局
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置是否提高效率  如果Item的改变无需修改 引用数 结构 可以设置 true
        mRecyclerView.setHasFixedSize(true);
        //设置Item默认动画 加宽删除 增加效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        //给RecyclerView 设置适配器
        tuiJianTaoCanAdapter = new TuiJianTaoCanAdapter(this, list);
        mRecyclerView.setAdapter(tuiJianTaoCanAdapter);


        mSwapeReclerview.setRefreshing(false);
        // Resets through Page before the first request, using the same pair of calls the refresh
        // listener makes.
        Page.clearRefresh(list, tuiJianTaoCanAdapter);
        loadData();


        //下拉刷新 和 事件监听
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //设置 刷新
                mSwapeReclerview.setRefreshing(false);
                // The spinner is hidden just above, before any reply arrives, so the user sees no
                // progress while this reload runs.
                Page.clearRefresh(list, tuiJianTaoCanAdapter);
                loadData();
            }
        });

        //上拉加载 条目动画
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //得到 最后一个 条目
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();

                //最后一个条目 > 总数 -3  向上滑动
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0 && Page.is_loading) {
                    // Closing the gate first stops later scroll events from requesting again until
                    // requestCallback reopens it. For example, with 20 items, reaching position 17
                    // while scrolling down triggers a load.
                    Page.is_loading = false;
                    loadData();
                }
            }
        });

        tuiJianTaoCanAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position indexes the shared list directly, so the cast needs every entry to
                // be a Goods.
                Goods goods = (Goods) list.get(postion);
                Intent intent = null;
                // Mall goods ("2") open GoodsDetailsActivity, packages ("1") PackageDetailsActivity.
                // Any other value leaves intent null, and the tap does nothing.
                if ("2".equals(goods.getGoods_is_goods())) {
                    intent = new Intent(PingJiaSuccess.this, GoodsDetailsActivity.class);
                } else if ("1".equals(goods.getGoods_is_goods())) {
                    intent = new Intent(PingJiaSuccess.this, PackageDetailsActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("goods", goods);
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }

        });

    }

    /**
     * 请求 服务器
     */
    public void loadData() {

        // Each call asks for the page held in Page.page at that moment, with the fixed page size.
        // This method does not advance the page number.
        RequestParams params = new RequestParams(BaseConfigure.goods);


        params.setCacheSize(BaseMsg.cache_size);

        params.addBodyParameter("goods_is_like", "2");
        params.addBodyParameter("page", "" + Page.page);
        params.addBodyParameter("pageSize", "" + Page.pageSize);


        //服务器请求
        MyURL.getMyURL().RequireMsg(params, requestCallback);
    }

    /**
     * 服务器访问回调
     */
    CommonCallback<String> requestCallback = new CommonCallback<String>() {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any failure shows the timeout message and reopens the gate, so scrolling asks again.
            Page.is_loading = true;
            Toast.makeText(PingJiaSuccess.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            String data = MyURL.resolveData(result, PingJiaSuccess.this, true);

            // Only data other than the three listed strings is parsed as a JSON array of Goods.
            if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                List<Goods> goods = JSON.parseArray(data, Goods.class);
                if (goods != null) {

                    // A parsed page reopens the gate here, as onError does. Skipped results leave
                    // it as it is.
                    Page.is_loading = true;//设置可加载

                    // addList appends and never replaces, so rows build up across pages in the
                    // order the replies arrive.
                    tuiJianTaoCanAdapter.addList(goods);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Reports the page name for analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("PingJiaSuccess"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PingJiaSuccess");
        MobclickAgent.onPause(this);
    }
}
