/*
 * Shows the exam packages (Goods) of the one brand passed in the launching Intent under "brand".
 * It loads them from the server when IntentUtil.is_have_internet reports a connection, and from
 * the local database when it reports none or the request fails. onCreate runs initView, initData
 * and initOper in that order: initData creates the shared mGoods list and the adapter built on it,
 * which initOper then wires to the RecyclerView and to item clicks. Pull-to-refresh and the empty
 * view's refresh both rerun initData. On destroy the shown list replaces the stored rows for the
 * same URL and brand, so the offline path has data on a later visit.
 */
package com.ixsarex.doctor.doctor.main.details.packagelist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.adapter.PackTypeListAdapter;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.main.projectlist.ProjectListActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.ExamComparator;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RecyclerViewUtils;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 套餐列表界面
 */
public class PacktypeListActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh {
    private static final String TAG = PacktypeListActivity.class.getSimpleName();
    public TextView mTvBack;
    private SwipeRefreshLayout mSwapeReclerview;
    private LinearLayout mLinEmpty;
    private TextView mTvTitle;
    private PackTypeListAdapter mAdapter;
    /**
     * Same list object handed to PackTypeListAdapter; the item click handler reads it by position
     * and onDestroy persists it.
     */
    private List<Goods> mGoods;
    private RecyclerViewUtils mUtils = new RecyclerViewUtils();
    /**
     * Stays null when the Intent carries no "brand" extra, in which case initData creates neither
     * list nor adapter and loads nothing.
     */
    private Brand mBrand = null;
    private TextView mButBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        // initView must come first because both load paths touch mSwapeReclerview and mLinEmpty,
        // and initData must precede initOper, which uses mAdapter.
        initView();
        initData();
        initOper();
    }

    /**
     * 初始化布局
     */
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.text_top);
        mTvBack = (TextView) findViewById(R.id.text_return_old);
        mButBase = (TextView) findViewById(R.id.but_base_button);

        // The SwipeRefreshLayout comes from RecyclerViewUtils rather than findViewById, and the
        // same mUtils instance wires the RecyclerView later in initOper.
        mSwapeReclerview = (SwipeRefreshLayout) mUtils.initRefreshLayout(this);
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mBrand = (Brand) intent.getSerializableExtra("brand");
        }
        if (mBrand != null) {
            // The null checks let initData rerun on every refresh while keeping one list and one
            // adapter, so the adapter never loses its link to mGoods.
            if (mGoods == null) {
                mGoods = new ArrayList<Goods>();
            }
            if (mAdapter == null) {
                mAdapter = new PackTypeListAdapter(mGoods);
            }
            if (IntentUtil.is_have_internet(this)) {
                getNetWorkData();
            } else {
                // Offline start shows a toast, then falls back to the cached rows for this brand.
                ToastUtils.toastShort(this, R.string.internet);
                getCacheData();
            }
        }
    }

    /**
     * 初始化业务逻辑
     */
    private void initOper() {
        new ReturnButton(this);
        mTvTitle.setText(R.string.hos_exam_package);
        mButBase.setText(R.string.diy_package);
        mButBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty BaseMsg.userId counts as not logged in, so the button opens the login
                // screen instead of the confirmation dialog.
                if (!"".equals(BaseMsg.userId)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PacktypeListActivity.this);
                    builder.setIcon(R.mipmap.ic_app_zhijiao);
                    builder.setTitle(R.string.Customization);
                    builder.setMessage(R.string.Check_limit);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PacktypeListActivity.this,
                                    ProjectListActivity.class);
                            // The brand is forwarded so the project list opens for the same brand
                            // this screen shows.
                            intent.putExtra("brand", mBrand);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.toastShort(PacktypeListActivity.this, R.string
                                    .cancle_diy_tijian);
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(PacktypeListActivity.this, LoginAppActivity.class);
                    startActivity(intent);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mUtils.initRecyclerView(this, layoutManager, mAdapter)
                .refresh(new RecyclerViewUtils.Refresh() {
                    @Override
                    public void onRefresh() {
                        // Clears the shown items before reloading, because the network success
                        // path only appends with addList.
                        Page.clearRefresh(mGoods, mAdapter);
                        initData();
                    }
                });
        mAdapter.setOnItemClickListener(new PackTypeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Relies on mGoods holding the adapter's rows in display order, since position
                // indexes it directly.
                Goods goods = mGoods.get(position);
                Intent intent = new Intent(PacktypeListActivity.this,
                        PackageDetailsActivity.class);
                intent.putExtra("goods", goods);
                intent.putExtra("brand", mBrand);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void getNetWorkData() {
        CustomProgress.show(PacktypeListActivity.this, "", false, null);
        RequestParams params = new RequestParams(BaseConfigure.goods);
        // The request is filtered by this brand's id, with goods_is_goods fixed to "1".
        params.addBodyParameter("brand_id", mBrand.getBrand_id());
        params.addBodyParameter("goods_is_goods", "1");
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                // resolveData yields the payload as a string: an empty string or "200" leaves the
                // list untouched, "517" shows the empty view, and anything else is parsed as a
                // JSON array of Goods.
                String data = MyURL.resolveData(result, PacktypeListActivity.this, true);
                if (!"".equals(data) && !"200".equals(data)) {
                    if ("517".equals(data)) {
                        showEmpty(PacktypeListActivity.this, true, mLinEmpty, mSwapeReclerview);
                    } else {
                        List<Goods> goodses = JSON.parseArray(data, Goods.class);
                        // A null or empty parse result changes neither the list nor the empty
                        // view.
                        if (goodses != null && goodses.size() > 0) {
                            showEmpty(PacktypeListActivity.this, false, mLinEmpty,
                                    mSwapeReclerview);
                            // Each response batch is sorted with ExamComparator before it is
                            // appended.
                            ExamComparator examComparator = new ExamComparator();
                            Collections.sort(goodses, examComparator);
                            mAdapter.addList(goodses);
                        }
                    }
                }
                // The spinner and the progress dialog are cleared after every success, whatever
                // the payload was.
                mSwapeReclerview.setRefreshing(false);
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request falls back to the cache, which also stops the refresh spinner.
                getCacheData();
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(PacktypeListActivity.this, R.string.intnet_chaoshi);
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
            // Cleared first so cached rows replace what is shown rather than adding to it.
            Page.clearRefresh(mGoods, mAdapter);
            // Rows are keyed by request URL plus brand_id, the same pair onDestroy writes, so each
            // brand keeps its own cached list.
            List<Goods> newList = MyDb
                    .getMyDb()
                    .getDB()
                    .selector(Goods.class)
                    .where("url", "=", BaseConfigure.goods)
                    .and("brand_id", "=", mBrand.getBrand_id
                            ()).findAll();
            if (newList != null && newList.size() > 0) {
                mAdapter.addList(newList);
                showEmpty(this, false, mLinEmpty, mSwapeReclerview);
            } else {
                showEmpty(this, true, mLinEmpty, mSwapeReclerview);
            }
        } catch (DbException e) {
            // A database error is only logged; the list stays cleared and the empty view keeps its
            // previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing uses TAG and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Old rows for this URL and brand are deleted first, so items no longer shown do not
            // linger in the cache.
            MyDb.getMyDb().getDB().delete(Goods.class, WhereBuilder.b("url", "=", BaseConfigure.goods).and("brand_id", "=", mBrand.getBrand_id()));
            if (mGoods != null) {
                for (int i = 0; i < mGoods.size(); i++) {
                    Goods goods = mGoods.get(i);
                    // Each item is tagged with the URL and brand_id that the cache query filters
                    // on before it is saved.
                    goods.setUrl(BaseConfigure.goods);
                    goods.setBrand_id(mBrand.getBrand_id());
                    MyDb.getMyDb().getDB().saveOrUpdate(goods);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void emptyRefresh() {
        // The empty view's refresh reloads exactly as the first load does.
        initData();
    }
}
