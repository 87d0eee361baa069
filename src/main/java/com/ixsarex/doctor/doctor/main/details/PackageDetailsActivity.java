/*
 * Shows one health-check package passed in the intent as "goods", with its brand optionally passed
 * as "brand". Fields from the passed Goods are bound at once, while a goods_detail request fetches
 * the full record only to load the package image. The buy button builds a one-item order for
 * OrderWriteActivity, or opens login when there is no user id. The header button opens
 * BrandDetailsActivity and fetches the brand by id first when none was passed. A scroll listener
 * shows a back-to-top button once the page has scrolled past the scroll view's own height, and
 * analytics calls bracket resume and pause.
 */
package com.ixsarex.doctor.doctor.main.details;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MyScrollView;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PackageDetailsActivity extends BaseActivity implements  View.OnClickListener {

    private static final String TAG = PackageDetailsActivity.class.getSimpleName();
    private TextView mTitleTv;

    private WebView mWebView;

    private MyScrollView mScrollView;
    //返回顶部
    private ImageView mBtnBackTop;
    //跳转医院信息
    private TextView mTextRightTop;
    // 活动时间
    private TextView mTextStartTime;
    private TextView mTextEndTime;

    //套餐名称
    private TextView mPackageNameTv;
    //套餐图片
    private ImageView mImgPackageImg;
    //总价格
    private TextView mTextPrice;
    //购买或预约
    private TextView mButBuy;

    //医院信息
    private Brand mBrand;
    /**
     * The package shown on this page. bindData, buy and getBrandData all read it, and each of
     * those paths is skipped when it is null.
     */
    private Goods mGoods;

    //购买数量
    private int mGoodsNumber = 1;
    //规格信息
    private String mGoodsSpec = "";

    //存储
    private SharedPreferences mPref;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_package_detaile);
        initView();
        initData();
        initOper();
    }

    private void initView(){
        new ReturnButton(this);
        mTitleTv = (TextView) findViewById(R.id.text_top);
        mWebView = (WebView) findViewById(R.id.mWebView);

        mScrollView = (MyScrollView) findViewById(R.id.my_scrollview);
        mBtnBackTop = (ImageView) findViewById(R.id.back_top_btn);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);

        //时间
        mTextStartTime = (TextView) findViewById(R.id.text_package_start_time);
        mTextEndTime = (TextView) findViewById(R.id.text_package_end_time);
        //套餐名称
        mPackageNameTv = (TextView) findViewById(R.id.tv_package_name);

        mImgPackageImg = (ImageView) findViewById(R.id.iv_package_img);

        //总价格
        mTextPrice = (TextView) findViewById(R.id.text_all_price_value);
        //购买或预约
        mButBuy = (TextView) findViewById(R.id.but_buy);
    }

    private void initData(){
        Intent intent = getIntent();
        if(null != intent){
           mGoods = (Goods) intent.getSerializableExtra("goods");
            mBrand = (Brand) intent.getSerializableExtra("brand");
            // The detail request is keyed by the passed goods id. Its response only sets the
            // package image, because the text fields are bound from the passed Goods in bindData.
            RequestParams requestParams = new RequestParams(BaseConfigure.goods_detail);
            requestParams.addBodyParameter("goods_id", mGoods.getGoods_id());
            MyURL.getMyURL().RequireMsg(requestParams, new MyCallback() {
                @Override
                public void onSuccess(String s) {
                    String data = MyURL.resolveData(s,PackageDetailsActivity.this,false);
                    // When resolveData yields an empty string or either of the codes "200" and
                    // "517", nothing is parsed and the image view keeps its layout visibility.
                    if("".equals(data) || "200".equals(data) || "517".equals(data)) return;
                    Goods detail = JSON.parseObject(data, Goods.class);
                    if(detail != null){
                        // The image view is shown as soon as a detail parses, whether or not any
                        // file carries flag "1". Loading and failure both show the same
                        // load_failure drawable.
                        mImgPackageImg.setVisibility(View.VISIBLE);
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                .setLoadingDrawableId(R.mipmap.load_failure)
                                .setFailureDrawableId(R.mipmap.load_failure)
                                .setUseMemCache(true)
                                .build();
                        // Each file flagged "1" is bound into the same ImageView in turn, so with
                        // several matches every one of them is requested for that one view.
                        for (int i=0;i<detail.getGoodsFile().size();i++){
                            if("1".equals(detail.getGoodsFile().get(i).getFile_flag())){
                                x.image().bind(mImgPackageImg,
                                        detail.getGoodsFile().get(i).getFile_url(),
                                        imageOptions);
                            }
                        }

                    }


                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.e("s","a");
                }
            });

        }else {
            finish();
        }
    }

    private void initOper(){
        //标题
        mTitleTv.setText(R.string.packaage_msg);

        mTextRightTop.setText(R.string.hos);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(this);

        //底部返回顶部
        mBtnBackTop.setOnClickListener(this);

        //购买
        mButBuy.setOnClickListener(this);

        mScrollView.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // Compares the previous offset oldt with the scroll view's height. With a 1000 px
                // tall view, oldt 1200 shows the button and oldt 800 hides it.
                if(oldt > mScrollView.getHeight()){
                    mBtnBackTop.setVisibility(View.VISIBLE);
                }else {
                    mBtnBackTop.setVisibility(View.GONE);
                }
            }
        });

        // bindData reads mGoods without a check, so it runs only when the intent supplied one.
        if(null != mGoods){
            bindData();
        }


    }

    private void bindData(){
        // Promotion start and end times are reformatted by TimeUtils.reTypeTime before they are
        // shown.
        mTextStartTime.setText(TimeUtils.reTypeTime(mGoods.getGoods_promote_start_time()));
        mTextEndTime.setText(TimeUtils.reTypeTime(mGoods.getGoods_promote_end_time()));
        mPackageNameTv.setText(mGoods.getGoods_name());
        mTextPrice.setText(mGoods.getPrice(this));
        new LoadHtml(mWebView,mGoods.getGoods_introduce());


    }


    /**
     * Needs a connection first. A known package plus a non-empty BaseMsg.userId leads to order
     * entry; anything else opens the login screen.
     */
    private void buy() {


        if (!IntentUtil.is_have_internet(PackageDetailsActivity.this)) {
            ToastUtils.toastShort(PackageDetailsActivity.this, R.string.internet);
            return;
        } else {
            Intent intent;
            if (mGoods != null && !"".equals(BaseMsg.userId)) {

                intent = new Intent(PackageDetailsActivity.this, OrderWriteActivity.class);

                // The list holds exactly one entry for this package, with quantity from
                // mGoodsNumber (initialised to 1) and spec from mGoodsSpec (initialised empty).
                ArrayList<OrderContentVo> orderContentVos = new ArrayList<>();
                OrderContentVo order = new OrderContentVo();
                order.setGoods_id(mGoods.getGoods_id());
                order.setBrand_id(mGoods.getBrand_id());
                order.setGoods_quantity(""+mGoodsNumber);
                order.setGoods_spec_msg(mGoodsSpec);
                order.setGoods_name(mGoods.getGoods_name());
                // Market and shop price both come from getPrice, and the discount is "100", so the
                // order carries one price for both.
                order.setGoods_market_price(mGoods.getPrice(this));
                order.setGoods_shop_price(mGoods.getPrice(this));
                order.setGoods_discount("100");

                orderContentVos.add(order);
                intent.putExtra("order_content", orderContentVos);
                // isPackage and order_type "1" travel alongside the order list for
                // OrderWriteActivity to read.
                intent.putExtra("isPackage", true);
                intent.putExtra("order_type","1");

            } else {
                intent = new Intent(PackageDetailsActivity.this, LoginAppActivity.class);
            }
            startActivity(intent);
        }
    }







    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_top_btn://返回顶部
                mScrollView.scrollTo(0, 0);
                // Hidden right away rather than waiting for the scroll listener to hide it.
                mBtnBackTop.setVisibility(View.GONE);
                break;

            case R.id.but_buy: //购买
                buy();
                break;
            case R.id.text_right_top://访问医院
                // A Brand passed in the intent is reused as it is. Otherwise it must be fetched,
                // which needs a connection and a known package for its brand id.
                if (null != mBrand) {
                    Intent intent = new Intent(PackageDetailsActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("brand",mBrand);
                    startActivity(intent);
                    break;

                }else {

                    if (!IntentUtil.is_have_internet(this)) {
                        ToastUtils.toastShort(this, R.string.internet);
                        break;
                    }
                    if(mGoods != null){
                        getBrandData();
                    }
                }
                break;
        }
    }
    //获取详情
    private void getBrandData(){
        // Fetches the brand by the package's brand_id and opens BrandDetailsActivity with any
        // parsed result. The result is not stored in mBrand, so each tap without a passed brand
        // requests it again.
        RequestParams rp = new RequestParams(BaseConfigure.brand_detail);
        rp.addBodyParameter("brand_id",mGoods.getBrand_id());
        MyURL.getMyURL().RequireMsg(rp, new MyCallback() {
            @Override
            public void onSuccess(String s) {
                String data = MyURL.resolveData(s, PackageDetailsActivity.this,false);
                // Uses the same early return as the goods request for an empty, "200" or "517"
                // result; a failed request shows the timeout toast instead.
                if("".equals(data) || "200".equals(data)||  "517".equals(data)) return;
                Brand brand = JSON.parseObject(data,Brand.class);
                if(null != brand){
                    Intent intent = new Intent(PackageDetailsActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("brand",brand);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.toastShort(PackageDetailsActivity.this,R.string.intnet_chaoshi);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page end and pause calls in onPause so that analytics track each visit
        // and its duration.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }



}
