/*
 * Lets the user choose one value per product attribute and a quantity, then either buy now or add
 * the product to the cart. The constructor inflates the layout, sets window options, and finds the
 * views. It then parses the goods' spec JSON into a list of Attr, builds the name/price header and
 * image, and builds an adapter with one row per attribute plus a bottom row. Attribute rows report
 * choices through onSpecChange, and the bottom row reports quantity through onNumberChange. These
 * values live in fields and decide what goods2Order sends to the order page and what joinCar posts
 * to the server.
 */
package com.ixsarex.doctor.doctor.mall.goods_details.attribute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.exam.hos_detailed.BigImgActivity;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.adapter.MainListAdapter;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.mall.goods_details.attribute.Holder.AttrsListBottomHolder;
import com.ixsarex.doctor.doctor.mall.goods_details.attribute.Holder.AttrsListHolder;
import com.ixsarex.doctor.doctor.mall.goods_details.attribute.bean.Attr;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AttrsPopupWindow extends PopupWindow implements View.OnClickListener, AttrsListBottomHolder.OnGoodsNumberChangeListener, AttrsListHolder.OnGoodsSpecChangeListener {
    // 商品属性列表
    private List<Attr> mAttrs;
    // 上下文
    private Activity mContext;
    // 适配器
    private MainListAdapter<Attr> mAdapter;
    // 商品 view
    private View mView;

    // 图片
    private ImageView mGoodsImgIv;
    // 信息
    private TextView mGoodsInfoTv;
    // 关闭按钮
    private ImageButton mGoodsCloseBtn;
    // 属性列表 rv
    private RecyclerView mGoodsAttrsRv;
    // 立即购买
    private TextView mGoodsBuyBtn;
    // 加入购物车
    private TextView mGoodsJoinCarBtn;

    // 商品对象
    private Goods mGoods;
    // 购买数量，默认为 1
    private int mGoodsNumber = 1;
    // 商品的规格
    private String mGoodsSpec = "";
    // 每个属性所选的 "name:value"
    private Map<String, String> mSpecs = new HashMap<>();
    // sp
    private SharedPreferences mPref;

    public AttrsPopupWindow(Context context, Goods goods) {
        super(context);
        // The context must be an Activity, because this cast throws otherwise and the popup starts
        // other screens from it.
        mContext = (Activity) context;
        mGoods = goods;
        // Inflated without a parent. The window itself supplies the layout params through
        // initWindow.
        mView = LayoutInflater.from(context).inflate(R.layout.pop_goods_attrs, null);
        // The order matters: initView must come before bindData, which writes to the header views,
        // and bindData must come before initOper, which attaches the adapter that bindData
        // creates.
        initWindow();
        initView();
        bindData();
        initOper();
    }

    private void initView() {
        // 商品图片
        mGoodsImgIv = (ImageView) mView.findViewById(R.id.iv_goods_img);
        // 信息
        mGoodsInfoTv = (TextView) mView.findViewById(R.id.tv_goods_info);
        // 关闭按钮
        mGoodsCloseBtn = (ImageButton) mView.findViewById(R.id.ibtn_goods_attrs_close);
        // 属性列表
        mGoodsAttrsRv = (RecyclerView) mView.findViewById(R.id.rv_attrs_pop);
        // 立即购买
        mGoodsBuyBtn = (TextView) mView.findViewById(R.id.btn_goods_buy_pop);
        // 加入购物车
        mGoodsJoinCarBtn = (TextView) mView.findViewById(R.id.btn_goods_join_car_pop);
    }

    private void bindData() {
        // 规格集合
        mAttrs = JSON.parseArray(mGoods.getGoods_spec(), Attr.class);
        // A null parse result becomes an empty list. Later checks can then call mAttrs.size()
        // without a null test, and a size of 0 means the goods have no attributes.
        if (mAttrs == null) {
            mAttrs = new ArrayList<>();
        }
        // 图文混排
        String price = mGoods.getPrice(mContext);
        String name = mGoods.getGoods_name();
        // For example, name "Mask" and price "9.9" give "Mask\n9.9元" (length 9). Indices 0–4 are
        // black, 5–8 ("9.9") are red, and the last character 元 is drawn at 0.8 size.
        SpannableString sp = new SpannableString(name + "\n" + price + "元");
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.RED), name.length() + 1, sp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(0.8f), sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGoodsInfoTv.setText(sp);

        // 从商品中获取商品图片 url(flag = 1)
        List<File> goodsFile = mGoods.getGoodsFile();
        if (goodsFile != null) {
            for (File file : goodsFile) {
                // Only flag-1 files are product pictures, and each match is bound to the same
                // ImageView in turn.
                if ("1".equals(file.getFile_flag())) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setLoadingDrawableId(R.mipmap.load_failure)
                            .setFailureDrawableId(R.mipmap.load_failure)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setUseMemCache(true)
                            .build();
                    x.image().bind(mGoodsImgIv, file.getFile_url(), imageOptions);
                }
            }
        }

        if (mAttrs != null) {
            // 创建适配器
            mAdapter = new MainListAdapter<>(mAttrs, 1, new MainListAdapter.Type() {
                @Override
                public int createTypeByItem(int position) {
                    return position == mAttrs.size() ? 1 : 0;
                }

                @Override
                public BaseViewHolder createHolderByType(int viewType) {
                    BaseViewHolder holder = null;
                    switch (viewType) {
                        // 属性类型
                        case 0:
                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_attrs, null);
                            // The popup itself is passed as the listener, so each attribute row's
                            // choice arrives in onSpecChange.
                            holder = new AttrsListHolder(view, AttrsPopupWindow.this);
                            break;
                        // 按钮类型
                        case 1:
                            View bottomView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_attrs_bottom, null);
                            // The popup is passed here too, so quantity changes from this row
                            // arrive in onNumberChange.
                            holder = new AttrsListBottomHolder(bottomView, AttrsPopupWindow.this);
                            break;
                    }
                    return holder;
                }

                @Override
                public void bindHolder(BaseViewHolder baseViewHolder, int position) {
                    if (baseViewHolder instanceof AttrsListBottomHolder) {
                        AttrsListBottomHolder holder = (AttrsListBottomHolder) baseViewHolder;
                        // The bottom row needs no list data and is bound with nulls and its
                        // position only.
                        holder.bind(null, position, null);
                    } else {
                        if (mAttrs != null) {
                            // Guards the extra bottom index from being bound as an attribute row.
                            if (position == mAttrs.size()) {
                                return;
                            }
                            AttrsListHolder holder = (AttrsListHolder) baseViewHolder;
                            // Each attribute row gets the whole list plus its own position and
                            // picks its Attr from them.
                            holder.bind(mAttrs, position, null);
                        }
                    }
                }
            });
        }
    }

    private void initOper() {
        // 关闭按钮
        mGoodsCloseBtn.setOnClickListener(this);
        // 设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mGoodsAttrsRv.setLayoutManager(layoutManager);
        // 设置适配器
        mGoodsAttrsRv.setAdapter(mAdapter);
        // 立即购买
        mGoodsBuyBtn.setOnClickListener(this);
        // 加入购物车
        mGoodsJoinCarBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goods_img:
                Intent i = new Intent(mContext, BigImgActivity.class);
                i.putExtra("imgs", new String[]{""});
                mContext.startActivity(i);
                break;
            case R.id.ibtn_goods_attrs_close:
                dismiss();
                break;
            case R.id.btn_goods_join_car_pop:
                // 加入购物车
                if ("".equals(BaseMsg.userId)) {
                    // An empty userId means logged out. The login screen opens and nothing is
                    // added.
                    mContext.startActivity(new Intent(mContext, LoginAppActivity.class));
                    return;
                }
                // Without a goods id there is nothing to add, so the click is ignored without a
                // message.
                if (TextUtils.isEmpty(mGoods.getGoods_id())) {
                    return;
                }
                // A spec is required only when the goods have attributes. mGoodsSpec stays ""
                // until every attribute row has reported a choice through onSpecChange.
                if (mAttrs.size() != 0) {
                    // 校验商品的属性是否选择
                    if (TextUtils.isEmpty(mGoodsSpec)) {
                        ToastUtils.toastShort(mContext, R.string.Commodity_attribute);
                        return;
                    }
                }
                // Reached when the goods have no attributes, or when every attribute has a
                // selection.
                joinCar();
                break;
            case R.id.btn_goods_buy_pop:
                // 商品购买
                if ("".equals(BaseMsg.userId)) {
                    // The same login check as the cart path, ahead of building an order.
                    mContext.startActivity(new Intent(mContext, LoginAppActivity.class));
                    return;
                }
                // The same rule as the cart: with attributes present, mGoodsSpec must be non-empty
                // before the order page opens.
                if (mAttrs.size() != 0) {
                    // 校验商品的属性是否选择
                    if (TextUtils.isEmpty(mGoodsSpec)) {
                        ToastUtils.toastShort(mContext, R.string.Commodity_attribute);
                        return;
                    }
                }
                // 跳转至订单填写页面
                goods2Order();
                break;
        }
    }

    // 商品数量修改后所获取到的数据
    @Override
    public void onNumberChange(int number) {
        // Stays at its default of 1 until the bottom row reports a change. It is sent as a decimal
        // string by both goods2Order and joinCar.
        mGoodsNumber = number;
    }

    // 用户所选商品规格
    @Override
    public void onSpecChange(String spec) {
        // The key is the text before the first ':', so a later choice for the same attribute
        // replaces the earlier one.
        mSpecs.put(spec.substring(0, spec.indexOf(':')), spec);
        // 每个属性都选了才算选好规格，按属性的顺序用 "," 连接
        List<String> specs = new ArrayList<>();
        for (Attr attr : mAttrs) {
            if (mSpecs.containsKey(attr.goods_spec_name)) {
                specs.add(mSpecs.get(attr.goods_spec_name));
            }
        }
        // Example: for attributes color and size, choosing "size:L" alone gives one entry of two,
        // so mGoodsSpec is "". Adding "color:red" gives "color:red,size:L", which follows the
        // attribute order rather than the click order.
        mGoodsSpec = specs.size() == mAttrs.size() ? TextUtils.join(",", specs) : "";
    }


    /**
     * 跳转至订单填写页面
     */
    private void goods2Order() {
        // 构建订单内容
        Intent intent = new Intent(mContext, OrderWriteActivity.class);
        // The order page always receives a list holding exactly one item, this product.
        ArrayList<OrderContentVo> orderContentVos = new ArrayList<>();
        OrderContentVo order = new OrderContentVo();
        order.setBrand_id(mGoods.getBrand_id());
        order.setBrand_name(mGoods.getBrand_msg());
        order.setGoods_quantity(mGoodsNumber + "");
        order.setGoods_spec_msg(mGoodsSpec);
        order.setGoods_id(mGoods.getGoods_id());
        order.setGoods_name(mGoods.getGoods_name());
        // Market price and shop price both come from the same getPrice value.
        order.setGoods_market_price(mGoods.getPrice(mContext));
        order.setGoods_shop_price(mGoods.getPrice(mContext));
        // 商品折扣，固定为 100
        order.setGoods_discount("100");

        orderContentVos.add(order);
        // Passed as an ArrayList extra under "order_content", and "order_type" 1 follows it.
        intent.putExtra("order_content", orderContentVos);
        // 标识商品
        intent.putExtra("order_type", "1");
        mContext.startActivity(intent);

    }

    /**
     * 加入购物车
     */
    private void joinCar() {
        // 弹出等待框
        CustomProgress.show(mContext, "", true, null);
        RequestParams params = new RequestParams(BaseConfigure.goods_car_add);
        // 添加 body 参数
        params.addBodyParameter("goods_id", mGoods.getGoods_id());
        // Quantity goes as a string such as "2". The following spec field is the literal text
        // "null" when the goods have no attributes, and otherwise the joined "name:value" list.
        params.addBodyParameter("goods_quantity", mGoodsNumber + "");
        // spec
        params.addBodyParameter("goods_spec_msg", mAttrs.size() == 0 ? "null" : mGoodsSpec);
        // 访问服务器
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                // 解析服务端给我们的数据
                String data = MyURL.resolveData(result, mContext, false);
                // 加入购物车成功
                if ("200".equals(data)) {
                    // Only a resolved result of exactly "200" counts as success. Every other
                    // string shows the failure toast.
                    ToastUtils.toastShort(mContext, R.string.join_success);
                }
                // 加入购物车失败
                else {
                    ToastUtils.toastShort(mContext, R.string.join_fail);
                }
                // The wait dialog opened at the start of joinCar is closed on both success and
                // failure.
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error also closes the dialog and shows a timeout toast instead of the
                // success or failure message.
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
            }
        });
    }

    /**
     * 窗口设置
     */
    private void initWindow() {
        // 设置 view
        this.setContentView(mView);
        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width with content height, so the popup grows with the number of attribute rows.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置获取焦点
        this.setFocusable(true);

        // 属性 view 的动画显示
        this.setAnimationStyle(R.style.attrs_show);

        // 透明背景
        ColorDrawable drawable = new ColorDrawable(0x00000000);
        // A fully transparent background, so only the inflated layout's own drawing is visible
        // inside the popup.
        this.setBackgroundDrawable(drawable);
    }

}
