/*
 * Shows the shopping cart and lets the user pick rows, check out or delete them. Rows come from
 * the server into mGoodsCars, which backs mAdapter. Each change of selection, quantity or list
 * contents goes through onCheckedChanged, which recomputes the selected count and the total and
 * refreshes the bottom bar. The isEdit flag decides what the settlement button does: in edit mode
 * it deletes the selected rows on the server first, then locally; otherwise it passes the selected
 * rows to OrderWriteActivity as an order. onCreate must call initView, then initData, then
 * initOper, because each step uses what the one before it set up.
 */
package com.ixsarex.doctor.doctor.mall.goods_car;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.mall.bean.GoodsCar;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.mall.holder.GoodsCarListHolder;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RecyclerViewUtils;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MySwipeRefreshLayout;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 购物车
 */
public class GoodsCarActivity extends BaseActivity implements GoodsCarListHolder.OnItemCheckedChangeListener, BaseActivity.BaseEmptyRefresh {
    /**
     * Log tag, used by the selection-count log in onCheckedChanged.
     */
    private final static String TAG = GoodsCarActivity.class.getSimpleName();

    /**
     * The list area and the empty-state area; showEmpty switches between them.
     */
    private LinearLayout mLayoutList, mLayoutEmpty;
    private MySwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the refresh layout and the list setup: initView calls initRefreshLayout, and initOper
     * calls initRecyclerView.
     */
    private RecyclerViewUtils mUtils = new RecyclerViewUtils();
    private MyBaseAdapter<GoodsCar> mAdapter;
    /**
     * Cart rows shown by mAdapter. The code changes this list in place (addAll, remove, clear on
     * refresh) and then notifies the adapter.
     */
    private List<GoodsCar> mGoodsCars;
    private SharedPreferences mPref;

    private TextView mTvTitle;
    private TextView mTvTotal, mTvSettlement, mTvEdit;
    private CheckBox mCbSelectAll;

    /**
     * Derived values. onCheckedChanged resets both to zero and rebuilds them from the selected
     * rows on every call.
     */
    private int mSelectedCount = 0;
    private double mTotalPrice = 0.00;
    /**
     * Formats the total with two decimals, for example 0 becomes "0.00" and 12.5 becomes "12.50".
     * It is only set in initOper, so onCheckedChanged must not run before then.
     */
    private DecimalFormat mFormat;
    /**
     * When true, the settlement button deletes instead of checking out. The flag is also copied
     * onto every row so each one draws its edit state.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_car);

        // initView must come first because initData may call showEmpty, which needs the layouts.
        // initData must run before initOper, which passes mAdapter to initRecyclerView.
        initView();
        initData();
        initOper();
    }

    private void initView() {
        mTvTitle = (TextView)findViewById(R.id.text_top);
        mTvEdit = (TextView)findViewById(R.id.text_right_top);
        mCbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvSettlement = (TextView) findViewById(R.id.tv_settlement);
        mLayoutEmpty = (LinearLayout)findViewById(R.id.lin_empty);
        mLayoutList = (LinearLayout)findViewById(R.id.layout_list);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) mUtils.initRefreshLayout(this);

    }

    /**
     * Also called again by pull-to-refresh and by emptyRefresh. The null checks keep the same list
     * and adapter across those calls. Without a connection it shows a toast and the empty view and
     * makes no request.
     */
    private void initData() {
        if (mGoodsCars == null) {
            mGoodsCars = new ArrayList<>();
        }

        if (mAdapter == null) {
            mAdapter = new MyBaseAdapter<>(mGoodsCars, R.layout.item_goods_car, new MyBaseAdapter.CreateHolder() {
                @Override
                public RecyclerView.ViewHolder create(View view) {
                    return new GoodsCarListHolder(view, GoodsCarActivity.this);
                }
            });
        }

        if (!IntentUtil.is_have_internet(this)) {
            ToastUtils.toastShort(this, R.string.internet);
            showEmpty(true);
        }else {
            getNetWorkData();
        }
    }

    private void initOper() {
        mTvTitle.setText(R.string.goods_car);
        mTvEdit.setText(R.string.edit);
        mTvEdit.setVisibility(View.VISIBLE);

        new ReturnButton(this);
        mFormat = new DecimalFormat("#0.00");

        // Worked example for a zero total: the text "合计: ¥0.00\n 不含运费" has 15 characters. The red
        // span runs from 3 to 10, covering the space, ¥, the amount and the newline. The 0.8 size
        // span covers the last four characters, "不含运费". Both offsets are measured from the end, so
        // they still fit as the amount gets longer.
        SpannableString sp = new SpannableString("合计: ¥" + mFormat.format(mTotalPrice) + "\n 不含运费");
        sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(0.8f), sp.length() - 4, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotal.setText(sp);

        mCbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectAll.setChecked(mCbSelectAll.isChecked());
                // Applies the new select-all state to every row. It then recomputes the totals and
                // redraws the rows so their checkboxes match.
                for (GoodsCar goodsCar : mGoodsCars) {
                    goodsCar.isSelected = mCbSelectAll.isChecked();
                }

                onCheckedChanged();
                mAdapter.notifyDataSetChanged();
            }
        });

        //结算订单;或者删除商品
        mTvSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // Edit mode: gathers only the selected rows and sends them to the server for
                    // deletion. removeItemGoodsCar removes them from the list only after the
                    // server confirms.
                    List<GoodsCar> goodsCars = new ArrayList<>();
                    for (GoodsCar goodsCar : mGoodsCars) {
                        if (goodsCar.isSelected) {
                            goodsCars.add(goodsCar);
                        }
                    }
                    removeItemGoodsCar(goodsCars);
                }else {
                    packageOrder();
                }

            }
        });

        //点击编辑;或者完成按钮
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between edit and normal mode. The button labels are rebuilt from
                // the current mSelectedCount, so the selection carries over between modes.
                isEdit = !isEdit;
                for (GoodsCar goodsCar : mGoodsCars) {
                    goodsCar.isEdit = isEdit;
                }

                mAdapter.notifyDataSetChanged();

                if (isEdit) {
                    mTvEdit.setText("完成");
                    mTvSettlement.setText("删除(" + mSelectedCount + ")");
                    // INVISIBLE rather than GONE keeps the total's space in the bottom bar while
                    // deleting.
                    mTvTotal.setVisibility(View.INVISIBLE);
                }else {
                    mTvEdit.setText("编辑");
                    mTvSettlement.setText("结算(" + mSelectedCount + ")");
                    mTvTotal.setVisibility(View.VISIBLE);
                }

            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mUtils.initRecyclerView(this, layoutManager, mAdapter)
                .refresh(new RecyclerViewUtils.Refresh() {
                    @Override
                    public void onRefresh() {
                        // After clearing, initData requests the rows again. onCheckedChanged runs
                        // at once, before the reply arrives, so the bar shows zero selected and a
                        // zero total.
                        Page.clearRefresh(mGoodsCars, mAdapter);
                        initData();
                        onCheckedChanged();
                    }
                })
                .loadMore(new RecyclerViewUtils.Load() {
                    @Override
                    public void onLoad() {

                    }
                })
                .goneScrollbar();

        mAdapter.setOnItemClickListener(new MyBaseAdapter.ItemClickListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                    // position indexes mGoodsCars directly. A row with an empty goods id opens
                    // nothing, but the analytics event below is still logged.
                    String goodsId = mGoodsCars.get(position).goods.getGoods_id();
                    if (!TextUtils.isEmpty(goodsId)) {
                        getGoodsDetail(goodsId);
                    }

                MobclickAgent.onEvent(GoodsCarActivity.this, "Goods_details");
            }
        });
    }

    /**
     * Loads the full goods record by id and opens GoodsDetailsActivity with it as the "goods"
     * extra. If the parsed object is null, nothing opens. The progress dialog is dismissed on both
     * success and error.
     */
    private void getGoodsDetail(String goodsId) {
        CustomProgress.show(this, "", true, null);

        RequestParams params = new RequestParams(BaseConfigure.goods_detail);
        params.addBodyParameter("goods_id", goodsId);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                CustomProgress.dismissDialog();
                String data = MyURL.resolveData(result, GoodsCarActivity.this, false);
                Goods goods = JSON.parseObject(data, Goods.class);
                if (goods != null) {
                    Intent intent = new Intent(GoodsCarActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("goods", goods);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(GoodsCarActivity.this, R.string.intnet_chaoshi);
            }
        });
    }

    //获取网络数据;下载商品数据
    private void getNetWorkData() {
        CustomProgress.show(this, "", true, null);

        RequestParams params = new RequestParams(BaseConfigure.goods_car_list);
        params.addBodyParameter("page", Page.page + "");
        params.addBodyParameter("pageSize", "" + Page.pageSize);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, GoodsCarActivity.this, false);
                // An empty result, or the codes "200" or "517", counts as an empty cart. Any other
                // result is read as a JSON object whose "rows" field holds the cart array.
                if ("".equals(data) || "200".equals(data) || "517".equals(data)) {
                    showEmpty(true);
                }else {
                    showEmpty(false);
                    List<GoodsCar> goodsCars = JSON.parseArray(JSON.parseObject(data).getString("rows"), GoodsCar.class);
                    if (goodsCars != null && goodsCars.size() > 0) {
                        mGoodsCars.addAll(goodsCars);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // Stops both the pull-to-refresh spinner and the progress dialog on success and on
                // error alike.
                mSwipeRefreshLayout.setRefreshing(false);
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.setRefreshing(false);
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(GoodsCarActivity.this, R.string.intnet_chaoshi);
                // On a failure the empty view appears only if nothing is loaded yet, so rows
                // already on screen stay visible.
                if (mGoodsCars == null || mGoodsCars.size() == 0) {
                    showEmpty(true);
                }
            }
        });
    }

    //商品选中状态改变
    @Override
    public void onCheckedChanged() {
        mSelectedCount = 0;
        mTotalPrice = 0.00;
        for (GoodsCar goodsCar : mGoodsCars) {
            if (goodsCar.isSelected) {
                mSelectedCount++;
                mTotalPrice += computeTotalPrice(goodsCar.goods.getPrice(this),goodsCar.goods_quantity);
            }
        }

        Log.e(TAG, "onCheckedChanged: " + mSelectedCount);

        // Select-all is checked only when at least one row exists and every row is selected, so an
        // empty cart leaves it unchecked.
        mCbSelectAll.setChecked(mSelectedCount != 0 && mSelectedCount == mGoodsCars.size());

        if (isEdit) {
            mTvSettlement.setText("删除(" + mSelectedCount + ")");
        }else {
            mTvSettlement.setText("结算(" + mSelectedCount + ")");
        }

        // With nothing selected, the button is disabled, so neither checkout nor delete can run
        // with an empty selection after this has been called.
        mTvSettlement.setEnabled(mSelectedCount > 0);

        SpannableString sp = new SpannableString("合计: ¥" + mFormat.format(mTotalPrice) + "\n 不含运费");
        sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(0.8f), sp.length() - 4, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotal.setText(sp);
    }

    /**
     * An empty price or quantity counts as 0, so that row adds nothing. For example, "12.50" and
     * "2" give 25.0. A non-numeric string makes parseDouble or parseInt throw
     * NumberFormatException.
     */
    private double computeTotalPrice(String price,String quantity) {
        double unitPrice = TextUtils.isEmpty(price) ? 0.00 : Double.parseDouble(price);
        int number = TextUtils.isEmpty(quantity) ? 0 : Integer.parseInt(quantity);

        return unitPrice * number;
    }

    //长按删除商品
    @Override
    public void onLongClick(final GoodsCar goodsCar) {
        if (!TextUtils.isEmpty(goodsCar.goodscar_id)) {
            new AlertDialog.Builder(this)
                    .setMessage("您确定要删除商品吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<GoodsCar> goodsCars = new ArrayList<>();
                            goodsCars.add(goodsCar);
                            removeItemGoodsCar(goodsCars);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    //商品加减；网络添加一次
    @Override
    public void onUpdateCar(final GoodsCar goodsCar) {
        CustomProgress.show(this, "", true, null);

        RequestParams params = new RequestParams(BaseConfigure.goods_car_add);
        params.addBodyParameter("goods_id", goodsCar.goods.getGoods_id());
        params.addBodyParameter("goods_quantity", goodsCar.goods_quantity);
        params.addBodyParameter("goods_spec_msg", goodsCar.goods_spec_msg);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, GoodsCarActivity.this, false);
                if ("200".equals(data)) {
                    onCheckedChanged();
                    mAdapter.notifyDataSetChanged();

                    if (mGoodsCars == null || mGoodsCars.size() ==0) {
                        showEmpty(true);
                    }
                }

                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(GoodsCarActivity.this, R.string.intnet_chaoshi);
                if (mGoodsCars == null || mGoodsCars.size() ==0) {
                    showEmpty(true);
                }
            }
        });
    }

    //请求网络删除商品,商品删除成功之后，从列表删除
    private void removeItemGoodsCar(final List<GoodsCar> goodsCars) {
        CustomProgress.show(this, "", true, null);

        if (goodsCars != null) {
            String [] goodsCarIds = new String[goodsCars.size()];
            for (int i = 0; i < goodsCars.size(); i++) {
                goodsCarIds[i] = goodsCars.get(i).goodscar_id;
            }
            RequestParams params = new RequestParams(BaseConfigure.goods_car_del);
            String json = JSON.toJSONString(goodsCarIds);
            params.addBodyParameter("goodscar_id", json);
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    String data = MyURL.resolveData(result, GoodsCarActivity.this, false);
                    if ("200".equals(data)) {
                        for (GoodsCar goodsCar : goodsCars) {
                            mGoodsCars.remove(goodsCar);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Recomputing after removal drops the deleted rows from the count and the
                        // total. Showing the empty view when the list is now empty also hides the
                        // list area.
                        onCheckedChanged();
                        if (mGoodsCars == null || mGoodsCars.size() ==0) {
                            showEmpty(true);
                        }
                    }
                    CustomProgress.dismissDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CustomProgress.dismissDialog();
                    ToastUtils.toastShort(GoodsCarActivity.this, R.string.intnet_chaoshi);
                    if (mGoodsCars == null || mGoodsCars.size() ==0) {
                        showEmpty(true);
                    }
                }
            });
        }
    }

    //打包订单数据
    private void packageOrder() {
        Intent intent = new Intent(this, OrderWriteActivity.class);
        ArrayList<OrderContentVo> orderContentVos = new ArrayList<>();
        ArrayList<String> goodsCarIds = new ArrayList<>();
        for (GoodsCar goodsCar : mGoodsCars) {
            if (goodsCar.isSelected) {
                OrderContentVo order = new OrderContentVo();
                order.setBrand_id(goodsCar.goods.getBrand_id());
                order.setBrand_name(goodsCar.goods.getBrand_msg());
                order.setGoods_quantity(goodsCar.goods_quantity);
                order.setGoods_spec_msg(goodsCar.goods_spec_msg);
                order.setGoods_id(goodsCar.goods.getGoods_id());
                order.setGoods_name(goodsCar.goods.getGoods_name());
                // Market and shop price both take the same getPrice value, and the discount is
                // fixed at "100".
                order.setGoods_market_price(goodsCar.goods.getPrice(this));
                order.setGoods_shop_price(goodsCar.goods.getPrice(this));
                order.setGoods_discount("100");
                goodsCarIds.add(goodsCar.goodscar_id);
                orderContentVos.add(order);
            }
        }

        intent.putExtra("order_content",orderContentVos);
        // The order type is sent as the string "1", and the cart ids travel as a string ArrayList
        // extra next to the order content.
        intent.putExtra("order_type", "1");
        intent.putStringArrayListExtra("goodscar_id", goodsCarIds);
        startActivity(intent);
    }

    private void showEmpty(boolean isEmpty) {
        // Also passes mTvEdit, so the shared helper can update the edit button when the empty
        // state changes.
        BaseActivity.showEmpty(this, isEmpty,mLayoutEmpty, mLayoutList, mTvEdit);
    }

    @Override
    public void emptyRefresh() {
        initData();
    }
}
