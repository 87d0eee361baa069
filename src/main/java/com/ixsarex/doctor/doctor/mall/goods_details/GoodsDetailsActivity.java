/*
 * Shows one product's detail screen, built from the Goods object passed in the launching Intent
 * under "goods". onCreate binds the views, reads that object, asks the server for the current
 * visit count, and builds one AttrsPopupWindow for the whole life of the activity. Then it fills
 * the carousel, stars, text fields and HTML description. The attribute row opens that popup
 * directly, while buy and add-to-cart first require a non-empty BaseMsg.userId. Every opening dims
 * the activity window to alpha 0.5, and the popup's dismiss listener restores alpha 1.
 */
package com.ixsarex.doctor.doctor.mall.goods_details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;
import com.ixsarex.doctor.doctor.exam.hos_detailed.BigImgActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.mall.goods_details.attribute.AttrsPopupWindow;
import com.ixsarex.doctor.doctor.mall.goods_details.service.GoodsServiceActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the page name for the Umeng page start/end pair in onResume and onPause, so both
     * calls must use the same string.
     */
    private static final String TAG = GoodsDetailsActivity.class.getSimpleName();
    // 标题 TextView
    private TextView mTitleTv;
    // 轮播
    private CarouselView mCarouselView;
    // 评价
    private RatingBar mRatingBar;
    // 商品标题
    private TextView mTitleGoodsTv;
    // 运费
    private TextView mGoodsExpressTv;
    // 产地
    private TextView mGoodsSourceTv;
    // 访问量
    private TextView mGoodsVisitTv;
    // 属性
    private TextView mGoodsAttrsTv;
    // 服务
    private TextView mGoodsServiceTv;
    // 更多
    private WebView mGoodsMoreWeb;
    // 价格
    private TextView mGoodsPriceTv;
    // 购买
    private TextView mGoodsBuyTv;
    // 加入购物车
    private TextView mGoodsJoinCar;
    // 商品对象
    private Goods mGoods;

    // 属性 window
    private PopupWindow mWindow;
    // window 参数
    private WindowManager.LayoutParams mLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        // The order matters: views must exist before initData, whose server callback writes to
        // mGoodsVisitTv. initData must run before initOper, which reads mGoods to fill the screen.
        initView();
        initData();
        initOper();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.text_top);
        // 轮播
        mCarouselView = (CarouselView) findViewById(R.id.goods_carousel);
        // 评价
        mRatingBar = (RatingBar) findViewById(R.id.rb_goods);
        // 商品标题
        mTitleGoodsTv = (TextView) findViewById(R.id.tv_goods_title);
        // 运费
        mGoodsExpressTv = (TextView) findViewById(R.id.tv_goods_express);
        // 产地
        mGoodsSourceTv = (TextView) findViewById(R.id.tv_goods_source);
        // 访问量
        mGoodsVisitTv = (TextView) findViewById(R.id.tv_goods_visit);
        // 属性
        mGoodsAttrsTv = (TextView) findViewById(R.id.tv_goods_attrs);
        // 服务
        mGoodsServiceTv = (TextView) findViewById(R.id.tv_goods_service);
        // 更多
        mGoodsMoreWeb = (WebView) findViewById(R.id.web_goods_more);
        // 价格
        mGoodsPriceTv = (TextView) findViewById(R.id.text_all_price_value);
        // 购买
        mGoodsBuyTv = (TextView) findViewById(R.id.btn_buy);
        // 加入购物车
        mGoodsJoinCar = (TextView) findViewById(R.id.btn_join_car);
    }

    private void initData() {
        // 获取从上一个页面传递过来的商品对象
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, mGoods stays null and every goods-dependent step is
            // skipped: no request, no popup, no carousel, and onClick returns early.
            mGoods = (Goods) intent.getSerializableExtra("goods");
        }
        // 根据商品 id 查询相关信息
        if (mGoods != null) {
            // The visit count first comes from the passed object in setGoodsInfo. When this
            // request's response arrives, its count replaces that text.
            loadGoods();
        }

        // 弹出的属性 window
        if (mGoods != null) {
            // 统一处理多种规格之间的切换
            if (mGoods.getGoods_spec1() != null && !"".equals(mGoods.getGoods_spec1())) {
                // A non-empty goods_spec1 overwrites goods_spec on this object before the popup is
                // built, and the popup parses goods_spec. So the attributes it offers come from
                // goods_spec1 whenever that is set.
                mGoods.setGoods_spec(mGoods.getGoods_spec1());
            }
            // Built once and reused for every opening, so selections and quantity made in the
            // popup are kept between openings.
            mWindow = new AttrsPopupWindow(this, mGoods);
            // Keeps the window's attribute object so onClick can set alpha 0.5 on it to dim the
            // screen behind the popup.
            mLayoutParams = getWindow().getAttributes();
            // 设置窗口消失监听，消失后将设置的 alpha 值恢复
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Fresh attributes are read here and reset to alpha 1. This undoes the dimming
                    // however the popup closes, whether by its close button, by a touch outside
                    // it, or by onPause.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

    }

    /**
     * 查询商品浏览量
     */
    private void loadGoods() {
        // Posts goods_id to the goods_detail endpoint. From the returned goods, only the visit
        // count is used.
        RequestParams params = new RequestParams(BaseConfigure.goods_detail);
        params.addBodyParameter("goods_id", mGoods.getGoods_id());
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                // 解析服务端给我们的数据
                String data = MyURL.resolveData(result, GoodsDetailsActivity.this, false);
                // 校验数据
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    Goods goods = JSON.parseObject(data, Goods.class);
                    if (goods != null) {
                        // 填充浏览量
                        mGoodsVisitTv.setText(getString(R.string.goods_visit) + goods.getGoods_visits());
                    }
                }
                // Called on success and on error alike, so no progress dialog is left on screen
                // after this request.
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
            }
        });
    }

    /**
     * 添加操作
     */
    private void initOper() {
        // 返回按钮
        new ReturnButton(this);
        // 标题: 商品详情
        mTitleTv.setText(R.string.goods_title);
        // 根据商品是否有值
        if (mGoods != null) {
            // 轮播
            setCarousel();
            // 设置商品的其他信息
            setGoodsInfo();
        }
        // 属性
        mGoodsAttrsTv.setOnClickListener(this);
        // 服务
        mGoodsServiceTv.setOnClickListener(this);
        // 购买
        mGoodsBuyTv.setOnClickListener(this);
        // 加入购车
        mGoodsJoinCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without goods there is no attribute window or service page to open.
        if (mGoods == null) {
            return;
        }
        switch (v.getId()) {
            // 属性
            case R.id.tv_goods_attrs:
                // 弹出属性 window
                mLayoutParams.alpha = 0.5f;
                // The dim is applied before showing. mGoodsBuyTv only serves as the anchor that
                // supplies the window to attach to, and Gravity.BOTTOM places the popup at the
                // screen bottom.
                getWindow().setAttributes(mLayoutParams);
                mWindow.showAtLocation(mGoodsBuyTv, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                MobclickAgent.onEvent(this, "Goods_Attrs");
                break;
            // 商品服务，跳转至 html
            case R.id.tv_goods_service:
                // Navigation happens only when goods_explain holds a URL. The analytics event is
                // logged either way.
                if (!TextUtils.isEmpty(mGoods.getGoods_explain())) {
                    // 跳转至 "商品服务页面"
                    Intent intent = new Intent(this, GoodsServiceActivity.class);
                    String url = mGoods.getGoods_explain();
                    intent.putExtra("WareServiceUrl", url);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(this, "Goods_Service");
                break;
            case R.id.btn_join_car:
            case R.id.btn_buy:
                // An empty userId counts as logged out and sends the user to the login screen
                // instead of the popup. Both buttons share this path and log the same "But_Buy"
                // event.
                if ("".equals(BaseMsg.userId)) {
                    Intent intent = new Intent(this, LoginAppActivity.class);
                    startActivity(intent);
                } else {
                    // 弹出属性 window
                    mLayoutParams.alpha = 0.5f;
                    getWindow().setAttributes(mLayoutParams);
                    mWindow.showAtLocation(mGoodsBuyTv, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                MobclickAgent.onEvent(this, "But_Buy");
                break;
        }
    }

    /**
     * 设置轮播
     */
    private void setCarousel() {
        // 从总的结果集中获取到轮播文件
        List<File> goodsFile = mGoods.getGoodsFile();
        // Without a file list the carousel is not made visible and no preview listener is set.
        if (goodsFile == null) {
            return;
        }
        // 轮播集合
        final List<CarouselBean> carousels = new ArrayList<>();
        // 筛选轮播，若轮播图长度为 0，则不添加
        for (File file : goodsFile) {
            // flag = 2，代表轮播
            if ("2".equals(file.getFile_flag())) {
                CarouselBean bean = new CarouselBean();
                bean.setImgUrl(file.getFile_url());
                carousels.add(bean);
            }
        }
        // Only when at least one flag-2 file exists does the carousel become visible and get a
        // click listener.
        if (carousels.size() > 0) {
            mCarouselView.setVisibility(View.VISIBLE);
            mCarouselView.setList(carousels);
            // 大图预览
            final String[] imgs = new String[carousels.size()];
            for (int i = 0; i < carousels.size(); i++) {
                imgs[i] = carousels.get(i).getImgUrl();
            }
            mCarouselView.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, BigImgActivity.class);
                    // 获取用户点击时 item 的 pos
                    int currentItem = mCarouselView.pager.getCurrentItem();
                    // The pager index is reduced by the image count to get the image index. For
                    // example, with 3 images and currentItem 7, position is 7 % 3 = 1, the second
                    // image.
                    int position = currentItem % carousels.size();
                    intent.putExtra("imgs", imgs);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            MobclickAgent.onEvent(this, "Goods_Carousel");
        }
    }

    /**
     * 设置商品的其他信息
     */
    private void setGoodsInfo() {
        // 设置星星评价
        setStar(mGoods.getGoods_star());
        // 商品标题
        mTitleGoodsTv.setText(mGoods.getGoods_name());
        // 运费
        mGoodsExpressTv.setText(getString(R.string.goods_express) + mGoods.getGoods_express_price());
        // 产地
        mGoodsSourceTv.setText(getString(R.string.goods_source) + mGoods.getGoods_delivery_address());
        // 访问量
        mGoodsVisitTv.setText(getString(R.string.goods_visit) + mGoods.getGoods_visits());
        // 更多
        new LoadHtml(mGoodsMoreWeb, mGoods.getGoods_introduce());
        // 价格
        mGoodsPriceTv.setText(mGoods.getPrice(this));
    }

    /**
     * 设置星星评价, rating
     */
    private void setStar(String star) {
        // A star value of "0" falls back to a rating of 5.0. Any other value is parsed as a
        // number.
        float rating = 5.0f;
        if (!"0".equals(star)) {
            double starValue = Double.parseDouble(star);
            // The double is turned into a string and parsed as a float. For example, "3.5" becomes
            // 3.5, then "3.5", then 3.5f.
            rating = Float.parseFloat(starValue + "");
        }
        mRatingBar.setRating(rating);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟 start
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟 end
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

        // Closing the popup here also fires its dismiss listener, so the dim is cleared before the
        // activity leaves the screen. mWindow is null only when no goods were passed.
        if (mWindow != null) {
            mWindow.dismiss();
        }

    }
}
