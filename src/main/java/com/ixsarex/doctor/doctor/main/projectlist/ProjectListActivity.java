/*
 * Shows a checkable list of custom package items, loading them from the server when online or from
 * the local database when offline, and sends the checked ones to the order form. onCreate binds
 * the views, wires the buy button, then initRecyclerView builds the adapter over the shared list
 * and calls loadData. Pull-to-refresh and scrolling near the bottom call loadData again, with the
 * static Page.is_loading flag holding back overlapping requests. Server replies reach mCallback,
 * which shows the empty page or appends parsed DiyVo items. A DiyVo flag of "1" marks an item as
 * checked, and onDestroy writes every item in list back to the database.
 */
package com.ixsarex.doctor.doctor.main.projectlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.vo.DiyVo;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * emptyRefresh reruns initRecyclerView, rebuilding the adapter and listeners and reloading the
 * data.
 */
public class ProjectListActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh {

    //recyclerview设置
    private RecyclerView mRecyclerView;                     //项目类别的RecyclerView
    private RecyclerView.LayoutManager mLayoutManager;      // 项目类别的mLayoutManager
    /**
     * lastVisibleItem and totalItemCount are refreshed on every scroll event to decide whether to
     * load the next page.
     */
    private int lastVisibleItem;                            //定义最后一条可见的标签数
    private int totalItemCount;
    private SwipeRefreshLayout mSwapeReclerview;            //项目类别下拉刷新
    /**
     * Raw list shared with the adapter and holding DiyVo items; it stays null until
     * initRecyclerView runs, and the buy button's loop needs it to be non-null.
     */
    private List list = null;                            //数据接受LIST
    private ProjectListAdapter projectListAdapter;

    //控件
    private TextView mTextTop;          //标题
    public TextView mTextReturn;       //返回
    private TextView mButProjectListOk; //定制套餐
    private LinearLayout mLinEmpty;     //空数据页面

    //金额设置
    private TextView mTextAllPrice;  //总金额
    private TextView mTextBuyAllPrice; //支付时候总金额
    private List pro = new ArrayList();

    //传过来的数据
    int chaozuo=0;
    private Brand mBrand = null;
    private DiyVo mDiyVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        initView();                     //初始化控件
        initEvent();                    //处理事件
        initRecyclerView();             //初始化recyclerview
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mButProjectListOk = (TextView) findViewById(R.id.but_buy);
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTextAllPrice = (TextView) findViewById(R.id.text_all_price_value);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectListActivity.this.finish();
            }
        });
        // getSerializableExtra returns null when the "brand" extra is absent, so mBrand can be
        // null.
        mBrand =(Brand) getIntent().getSerializableExtra("brand");
    }

    public void initEvent() {
        mTextTop.setText(R.string.diy_package);
        mButProjectListOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds one OrderContentVo per item whose flag is "1", with quantity "1",
                // discount "100" and empty brand and spec fields. For example, flags 1, 0, 1 give
                // two order lines. They are sent with isPackage true and order_type "6".
                Intent intent = new Intent(ProjectListActivity.this, OrderWriteActivity.class);

                ArrayList<OrderContentVo> orderContentVos = new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    DiyVo diyVo = (DiyVo) list.get(i);
                    if ("1".equals(diyVo.getFlag())){
                        OrderContentVo order = new OrderContentVo();
                        order.setBrand_id("");
                        order.setBrand_name("");
                        order.setGoods_quantity("1");
                        order.setGoods_spec_msg("");
                        order.setGoods_id(diyVo.getDiy_id());
                        order.setGoods_name(diyVo.getDiy_name());
                        order.setGoods_market_price(diyVo.getDiy_price());
                        order.setGoods_discount("100");
                        orderContentVos.add(order);
                    }
                }
                intent.putExtra("order_content",orderContentVos);
                intent.putExtra("isPackage",true);
                intent.putExtra("order_type","6");
                startActivity(intent);
            }
        });
    }

    public void initRecyclerView() {
        // Keeps the existing list when emptyRefresh calls this again, but a new adapter is still
        // created over it.
        if (list == null) {
            list = new ArrayList<>();
        }
        //获得SwipeRefreshLayout控件
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        //获得RecyclerView控件
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);

        //SwipeRefreshLayout下拉刷新属性设置
        mSwapeReclerview.setColorScheme(R.color.red, R.color.red, R.color.red, R.color.red);
        // Converts 24dp to pixels for the current screen, so a density of 2.0 gives a 48-pixel end
        // offset for the spinner.
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //recyclerview设置
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);                    //设置Item具有明确的长宽属性
        mRecyclerView.setItemAnimator(new DefaultItemAnimator()); //设置动画
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        //设置adapter
        projectListAdapter = new ProjectListAdapter(this, list);
        mRecyclerView.setAdapter(projectListAdapter);


        //add等其它事件设置

        mSwapeReclerview.setRefreshing(false);
        // The first load follows the same clear-then-load sequence as a pull-to-refresh.
        Page.clearRefresh(list, projectListAdapter);
        loadData();

        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once; onSuccess sets it to false again when the reply
                // arrives.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, projectListAdapter);
                loadData();
            }
        });

        // 上拉加载更多事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager)
                        .findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                // Loads more when the last visible position is within three of the end, the user
                // is scrolling down, and no request is pending. With 20 items, position 17
                // triggers, since 17 >= 17. Clearing is_loading before loadData stops later scroll
                // events from firing duplicate requests.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0
                        && Page.is_loading) {
                    Page.is_loading = false;
                    loadData();
                }
            }

        });

        //点击事件
        projectListAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The flag is set opposite to the checkbox's current state: a checked box gives
                // "0", an unchecked one gives "1". The adapter then recomputes the total into
                // mTextAllPrice and redraws that row.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_project_class);
                if (checkBox.isChecked()){
                    ((DiyVo) list.get(position)).setFlag("0");
                }else {
                    ((DiyVo) list.get(position)).setFlag("1");
                }
                projectListAdapter.price(mTextAllPrice);
                projectListAdapter.showRecy(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    // 这个事接口方法
    @Override
    public void emptyRefresh() {
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, started here and ended in onPause with the same page name.
        MobclickAgent.onPageStart("ProjectListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProjectListActivity");
        MobclickAgent.onPause(this);
    }

    public void loadData() {
        //没有网络则加载本地数据
        if (!IntentUtil.is_have_internet(this)) {
            Page.clearRefresh(list, projectListAdapter);
            List<DiyVo> newList = null;
            try {

                // Reads only the rows saved for BaseMsg.userId. On a DbException newList stays
                // null, which leads to the empty page.
                newList = MyDb.getMyDb().getDB().selector(DiyVo.class).where("userId", "=", BaseMsg.userId).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // 如果本地数据为空则显示空页面
            if (newList != null && newList.size() > 0) {
                showEmpty(this, false, mLinEmpty, mSwapeReclerview);
                Page.addData(list, newList, projectListAdapter);
            } else {
                showEmpty(this, true, mLinEmpty, mSwapeReclerview);
            }
        } else {

            // Online branch: shows a progress dialog, then requests the current Page.page with
            // Page.pageSize. The reply is handled in mCallback.
            CustomProgress.show(ProjectListActivity.this, "", false, null);//弹出自定义加载圈
            RequestParams params = new RequestParams(BaseConfigure.diy);//链接

            params.addBodyParameter("page", Page.page + "");//页码
            params.addBodyParameter("pageSize", Page.pageSize + "");//一页显示数量
            MyURL.getMyURL().RequireMsg(params, mCallback);//设置回调函数;
        }
    }

    /*
     * 接口回调代码
     */
    Callback.CommonCallback<String> mCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Resets chaozuo to 0 and re-enables is_loading so a later scroll or refresh can
            // retry. The empty page is shown even if earlier pages had loaded.
            chaozuo = 0;//弹出失败则设置操作为0，方便下次使用。
            Page.is_loading = true;
            Toast.makeText(ProjectListActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
            CustomProgress.dismissDialog();//关闭加载圈
            showEmpty(ProjectListActivity.this, true, mLinEmpty, mSwapeReclerview);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            // With chaozuo 0, resolveData's string decides the outcome. "" or "200" leaves the
            // list unchanged, "517" shows the empty page, and any other value is parsed as a JSON
            // array of DiyVo and appended.
            if (chaozuo == 0) {
                String data = MyURL.resolveData(result, ProjectListActivity.this, true);
                if (!"".equals(data) && !"200".equals(data)) {
                    if ("517".equals(data)) {

                        showEmpty(ProjectListActivity.this, true, mLinEmpty, mSwapeReclerview);
                    } else {
                        showEmpty(ProjectListActivity.this, false, mLinEmpty, mSwapeReclerview);
                        List<DiyVo> diyVos = JSON.parseArray(data, DiyVo.class);
                        if (diyVos != null) {
                            // is_loading is set back to true only when parsing returns a list, so
                            // a null result leaves scroll loading blocked by this flag.
                            Page.is_loading = true;
                            projectListAdapter.addList(diyVos);
                        }
                    }
                }
            }else if (chaozuo==1){
                // The reply is passed through resolveData with false and its result ignored. A
                // success toast is shown and the screen closes.
                MyURL.resolveData(result, ProjectListActivity.this, false);
                chaozuo = 0;
                Toast.makeText(ProjectListActivity.this,R.string.diy_package_success,Toast.LENGTH_LONG).show();
                ProjectListActivity.this.finish();
            }
            // Runs for every chaozuo value, stopping the refresh spinner and closing the progress
            // dialog opened in loadData.
            mSwapeReclerview.setRefreshing(false);
            CustomProgress.dismissDialog();//关闭加载圈
        }
    };


  @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves each item, including its flag, with saveOrUpdate so that offline loads read the
        // latest state. A DbException ends the loop at the failing item, and later items are not
        // saved.
        try {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    MyDb.getMyDb().getDB().saveOrUpdate(list.get(i));
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
