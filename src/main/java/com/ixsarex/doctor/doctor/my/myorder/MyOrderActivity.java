/*
 * Shows the order list for the user in BaseMsg.userId and caches it in the local database.
 * onResume calls initRecyclerView, which builds the list and loads the first page. loadData then
 * takes one of two paths. Offline, it fills the list from cached OrderV2Vo rows. Online, it posts
 * a paged request whose reply, orderListCallback, appends orders to the list the adapter shares.
 * Pull-to-refresh clears the list and reloads it, and scrolling near the end loads more while
 * Page.is_loading is true. onDestroy writes the list back to the database, which gives the offline
 * path its data.
 */
package com.ixsarex.doctor.doctor.my.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.my.myorderdetail.MyOrderDetailActivity;
import com.ixsarex.doctor.doctor.my.myappointment.MyAppointment;
import com.ixsarex.doctor.doctor.my.diycustomization.DiyCustomization;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * emptyRefresh, required by BaseEmptyRefresh, only reruns initRecyclerView, so the list is rebuilt
 * and reloaded the same way as in onResume.
 */
public class MyOrderActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh{
    private TextView mTextTop;
    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinEmpty;
    private TextView mTextEmpty;

    private MyOrderAdapter myOrderAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Both counters are written and read only inside onScrolled; they hold no state between scroll
     * events that matters.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * The adapter is built over this same list object, so adapter.addList appends here too.
     * onItemClick and onDestroy read the rows straight from this list.
     */
    List list;

    OrderV2Vo orderVo = new OrderV2Vo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initEvent();
    }

    public void initView() {
        new ReturnButton(this);
        mTextTop = (TextView) findViewById(R.id.text_top);
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
    }

    public void initEvent() {
        mTextTop.setText(R.string.my_order);
    }

    /**
     * Runs on every onResume and emptyRefresh. The list is created only once and kept, so each new
     * adapter wraps the same backing list.
     */
    public void initRecyclerView() {
        if(list==null)
            list = new ArrayList<>();

        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);

        mSwapeReclerview.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        // Converts 24dp to pixels for the spinner's end offset. For example, a display density of
        // 2.0 gives 48 pixels.
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Added rows animate for 1000 ms, so a newly loaded page fades in over one second.
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        //设置适配器
        myOrderAdapter = new MyOrderAdapter(this,list);
        mRecyclerView.setAdapter(myOrderAdapter);
        //默认不刷新
        mSwapeReclerview.setRefreshing(false);
        //  清除刷新列表
        Page.clearRefresh(list,myOrderAdapter);
        // Loads the first page as soon as the view is set up, because initRecyclerView runs from
        // onResume and this reloads the list each time the screen returns.
        loadData();
        //设置下拉刷新监听
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off at once; the progress dialog shown by loadData marks
                // the load instead.
                mSwapeReclerview.setRefreshing(false );
                //  清除刷新列表
                Page.clearRefresh(list,myOrderAdapter);
                loadData();
            }
        });
        //设置列表滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //最后一个可见的位置
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                //数据总数
                totalItemCount = mLayoutManager.getItemCount();
                //接近最后三项且向下滚动时加载下一页，is_loading标识当前是否可以加载
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0&& Page.is_loading) {
                    // Cleared before the request so that scroll events during the request cannot
                    // start a second load. onSuccess sets it true again, but only when a page of
                    // orders is parsed.
                    Page.is_loading = false;
                    loadData();
                }
            }
        });
        //Item点击事件
        myOrderAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // postion comes from ItemViewHolder.getPosition and indexes the shared list
                // directly.
                OrderV2Vo order = (OrderV2Vo) list.get(postion);
                // Expert appointments ("2") and custom packages ("6") have their own detail screens.
                Intent intent = new Intent(MyOrderActivity.this, "2".equals(order.getOrder_type()) ? MyAppointment.class
                        : "6".equals(order.getOrder_type()) ? DiyCustomization.class : MyOrderDetailActivity.class);
                // The same order goes under both extra names, so each of the three possible target
                // screens gets it under either key.
                intent.putExtra("order_content",order);
                intent.putExtra("diyvo",order);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    public void loadData() {
        //无网络时显示缓存
        if(!IntentUtil.is_have_internet(this)){
            try {
                // 显示缓存——查询db中缓存的订单
                //清除刷新列表
                Page.clearRefresh(list,myOrderAdapter);
                // Reads only the rows saved for the current BaseMsg.userId. A null or empty result
                // shows the empty view.
                List<OrderV2Vo> newList = MyDb.getMyDb().getDB().selector(OrderV2Vo.class)
                        .where("userId", "=", BaseMsg.userId).findAll();
                if(newList!=null&&newList.size()>0){
                    myOrderAdapter.addList(newList);
                    showEmpty(this, false, mLinEmpty, mSwapeReclerview);
                }else{
                    showEmpty(this, true, mLinEmpty, mSwapeReclerview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //loading
        CustomProgress.show(this, "", true, null);
        RequestParams params = new RequestParams(BaseConfigure.order_list);
        params.setCacheSize(BaseMsg.cache_size);//缓存
        // Page number and size are sent as strings taken from the shared Page state.
        params.addBodyParameter("page",Page.page+"");
        params.addBodyParameter("pageSize",Page.pageSize+"");
        MyURL.getMyURL().RequireMsg(params,orderListCallback);
        BaseMsg.is_updata_my = true;
    }


    //获取订单列表
    org.xutils.common.Callback.CommonCallback<String> orderListCallback =  new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // resolveData's result picks the branch. An empty string falls through to just
            // stopping the refresh. "200" and "517" are handled as codes. Anything else is parsed
            // as a JSON array of orders.
            String data = MyURL.resolveData(result,MyOrderActivity.this,Page.is_page);
            // This brace-less if covers the whole if/else chain below. The two lines after the
            // chain run for every reply.
            if(!"".equals(data))
                if("200".equals(data)){
                    BaseMsg.is_updata_my = true;
                    Page.is_page = true;
                }else if("517".equals(data)){
                    showEmpty(MyOrderActivity.this, true, mLinEmpty, mSwapeReclerview);
                }else{
                    showEmpty(MyOrderActivity.this, false, mLinEmpty, mSwapeReclerview);
                    List<OrderV2Vo> orderVos = JSON.parseArray(data,OrderV2Vo.class);
                    if(orderVos!=null){
                        // Paging is re-enabled only here, so after a "200" or "517" reply further
                        // scrolling loads no more pages.
                        Page.is_loading = true;
                        myOrderAdapter.addList(orderVos);
                    }
                }
            //关闭刷新
            mSwapeReclerview.setRefreshing(false);
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // On failure the empty view is shown and Page.is_page is set. Page.is_loading is left
            // as loadData set it.
            showEmpty(MyOrderActivity.this, true, mLinEmpty, mSwapeReclerview);
            Page.is_page = true;
            CustomProgress.dismissDialog();
            Toast.makeText(MyOrderActivity.this, R.string.intnet_chaoshi,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Because the list is rebuilt here, coming back from a detail or payment screen reloads it
        // from the server.
        initRecyclerView();
        MobclickAgent.onPageStart("MyOrderActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderActivity"); //统计页面结束
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //缓存本界面
        try {
            // Every OrderV2Vo row is deleted, for all users, before the current list is saved. The
            // cache therefore always matches what was last on screen.
            MyDb.getMyDb().getDB().delete(OrderV2Vo.class);
            // Each order is saved one at a time with saveOrUpdate. A DbException midway leaves
            // only the rows saved so far.
            if(list!=null)
                for(int i=0;i<list.size();i++){
                    MyDb.getMyDb().getDB().saveOrUpdate(list.get(i));
                }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emptyRefresh() {
        // Same rebuild and reload as onResume, without the analytics calls.
        initRecyclerView();
    }
}
