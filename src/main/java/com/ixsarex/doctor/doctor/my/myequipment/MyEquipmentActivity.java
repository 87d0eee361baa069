/*
 * Lists the user's devices a page at a time in a RecyclerView, and opens a device's usage
 * instructions when its row is tapped. The activity and MyEquipmentAdapter share one list, which
 * cc fills through addList as pages arrive. Loading depends on the static Page state: page and
 * pageSize go into each request, and Page.is_loading gates scroll-triggered loads. That gate is
 * cleared before each such load and set again only when a non-empty page comes back.
 * Pull-to-refresh clears through Page.clearRefresh and then loads again.
 */
package com.ixsarex.doctor.doctor.my.myequipment;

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
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.view.MySwipeRefreshLayout;
import com.ixsarex.doctor.doctor.vo.DeviceVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class MyEquipmentActivity extends BaseActivity {
    private TextView mTextTop, mDeviceEmptyTv, mTextNewDevice;
    public TextView mTextReturn;
    private RecyclerView mRecyBaseNew;
    private MyEquipmentAdapter myEquipmentAdapter;
    private TextView mTextNoDevice;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private List list;
    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    private int lastVisibleItem;
    private int totalItemCount;

    private RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_equipment);
        // initView must run before initEvent, which sets text on the views initView finds.
        initView();
        initEvent();
        initRecyclerView();
    }

    private void initRecyclerView() {
        //初始化中间的集合
        if (list == null) {
            list = new ArrayList();
        }
        //滑动框
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyBaseNew = (RecyclerView) findViewById(R.id.recycler_list);
        // All four colors are red, so the refresh spinner keeps one color.
        mSwapeReclerview.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        // Sets the spinner's end position to 24dp, converted to pixels for this screen's density.
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // 布局
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyBaseNew.setLayoutManager(mLayoutManager);
        mRecyBaseNew.setHasFixedSize(true);
        mRecyBaseNew.setItemAnimator(new DefaultItemAnimator());
        // New rows animate in over 1000 ms.
        mRecyBaseNew.getItemAnimator().setAddDuration(1000);

        //适配器
        myEquipmentAdapter = new MyEquipmentAdapter(MyEquipmentActivity.this, list);

        mRecyBaseNew.setAdapter(myEquipmentAdapter);
        mSwapeReclerview.setRefreshing(false);
        //清除list
        Page.clearRefresh(list, myEquipmentAdapter);
        //加载第一页数据
        loadData();

        //设置下拉刷新
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once, and loadData's progress dialog shows the
                // load instead.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, myEquipmentAdapter);
                loadData();
            }
        });
        //监听滑动
        mRecyBaseNew.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows, a last visible index of 17 meets 17 >= 20 - 3, so a
                // downward scroll (dy > 0) asks for another page.
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                //lastVisibleItem >= totalItemCount - 3 表示剩下3个item自动加载
                // dy > 0 表示向下滑动
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    // Clearing is_loading first makes later scroll events skip loading until cc
                    // receives a non-empty page and sets it again. An empty or failed page leaves
                    // it cleared.
                    if (Page.is_loading) {
                        Page.is_loading = false;
                        loadData();
                    }
                }
            }
        });
        myEquipmentAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(MyEquipmentActivity.this, MyEquipmentH5.class);
                // The position indexes the activity's list, which is the same object the adapter
                // holds, so it matches the tapped row.
                DeviceVo deviceVo = (DeviceVo) list.get(postion);
                String goods_use_explain = deviceVo.getGoods_use_explain();
                // The row's usage text goes to MyEquipmentH5 under this key.
                intent.putExtra("goods_use_explain", goods_use_explain);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int postion) {
            }
        });
    }

    private void loadData() {
        // cc dismisses this progress dialog on success and on error.
        CustomProgress.show(this, "", true, null);
        RequestParams params = new RequestParams(BaseConfigure.device);
        // The page values are sent as text built from the static Page fields.
        params.addBodyParameter("page", "" + Page.page);
        params.addBodyParameter("pageSize", "" + Page.pageSize);
        MyURL.getMyURL().RequireMsg(params, cc);
    }

    private void initEvent() {
        mTextTop.setText(R.string.my_device);
        mDeviceEmptyTv.setText(R.string.health_intelligence);
        mTextNewDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and sets the shared BaseMsg fields main_page and mall_page.
                // finish() returns at once, so both assignments still run.
                MyEquipmentActivity.this.finish();
                BaseMsg.main_page = "1";
                BaseMsg.mall_page = "健康设备";
            }
        });
    }

    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mDeviceEmptyTv = (TextView) findViewById(R.id.tv_device_empty_new);
        mTextNewDevice = (TextView) findViewById(R.id.text_new_device_new);
        mTextNoDevice = (TextView) findViewById(R.id.text_nodevice_new);

        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyEquipmentActivity.this.finish();
                    }
                }
        );
    }

    CommonCallback<String> cc = new CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // resolveData is called with true. When it returns "", "200" or "517", nothing is
            // parsed and only the dialog is dismissed.
            String data = MyURL.resolveData(result, MyEquipmentActivity.this, true);
            if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                List<DeviceVo> deviceVos = JSON.parseArray(data, DeviceVo.class);

                // A null or empty array shows both empty-state views and leaves is_loading
                // unchanged.
                if (deviceVos != null && deviceVos.size() > 0) {
                    mDeviceEmptyTv.setVisibility(View.GONE);
                    mTextNoDevice.setVisibility(View.GONE);
                    Page.is_loading = true;
                    // addList appends to the list shared with the activity, so click positions
                    // keep matching.
                    myEquipmentAdapter.addList(deviceVos);
                    myEquipmentAdapter.notifyDataSetChanged();
                } else {
                    mDeviceEmptyTv.setVisibility(View.VISIBLE);
                    mTextNoDevice.setVisibility(View.VISIBLE);
                }
            }

            CustomProgress.dismissDialog();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // An error dismisses the dialog and shows the intnet_chaoshi message. is_loading is
            // not set again here.
            CustomProgress.dismissDialog();
            Toast.makeText(MyEquipmentActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {

        }
    };

}
