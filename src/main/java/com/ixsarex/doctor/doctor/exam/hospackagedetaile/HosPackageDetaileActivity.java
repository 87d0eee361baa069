/*
 * Shows one health-check package that the caller passes in under "package_vo", then fetches its
 * full details from the server. From here the user can buy the package or open its hospital.
 * onCreate runs initView, loadData and initEvent, and packageCallback fills the views once the
 * request returns. The state they share is packageVo: it comes from the intent, packageCallback
 * overwrites its title, price and hospital fields with server values, and both click handlers read
 * it. Buying needs a network connection and a non-empty BaseMsg.userId; otherwise the login screen
 * opens.
 */
package com.ixsarex.doctor.doctor.exam.hospackagedetaile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.exam.hos_detailed.HosDetaileActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MyScrollView;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 套餐详情
 *
 */
public class HosPackageDetaileActivity extends BaseActivity {
    /**
     * Starts as the intent's package and stays null if none was passed, in which case the buy
     * button opens login and the hospital button does nothing.
     */
    PackageVo packageVo = null;
    public TextView mTextReturn;
    private WebView mWebView;
    private MyScrollView mScrollView;
    private ImageView mBtnBackTop;
    private TextView mTextTop, mTextRightTop, mTextStartTime, mTextEndTime, mTextPrice, mButBuy;
    private ImageView mImgPackageImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_package_detaile);
        // initView must come first because loadData's callback and initEvent both use the views it
        // looks up.
        initView();
        loadData();
        initEvent();
    }

    public void initView() {
        // The return button only finishes this screen.
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        //返回按钮事件监听
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.mWebView);
        mScrollView = (MyScrollView) findViewById(R.id.my_scrollview);
        mBtnBackTop = (ImageView) findViewById(R.id.back_top_btn);
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mTextStartTime = (TextView) findViewById(R.id.text_package_start_time);
        mTextEndTime = (TextView) findViewById(R.id.text_package_end_time);
        mImgPackageImg = (ImageView) findViewById(R.id.iv_package_img);
        mTextPrice = (TextView) findViewById(R.id.text_all_price_value);
        mButBuy = (TextView) findViewById(R.id.but_buy);
    }

    public void initEvent() {
        mTextTop.setText(R.string.packaage_msg);
        mScrollView.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Uses the previous offset oldt, not the new one. With a scroll view 1000 px high,
                // oldt 1200 shows the back-to-top button and oldt 800 hides it, so it appears only
                // after more than one view height has been scrolled.
                if (oldt > mScrollView.getHeight()) {
                    mBtnBackTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnBackTop.setVisibility(View.GONE);
                }
            }
        });
        mBtnBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the top and hides the button at once rather than waiting for the next
                // scroll event.
                mScrollView.scrollTo(0, 0);
                mBtnBackTop.setVisibility(View.GONE);
            }
        });
        mButBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the user gets a toast and neither the order nor the login
                // screen opens.
                if (IntentUtil.is_have_internet(HosPackageDetaileActivity.this) == false) {
                    ToastUtils.toastShort(HosPackageDetaileActivity.this, R.string.internet);
                    return;
                }
                Intent intent;
                // A missing package is also routed to login, so the order screen only opens with a
                // package in hand.
                if (packageVo != null && !"".equals(BaseMsg.userId)) {
                    intent = new Intent(HosPackageDetaileActivity.this, OrderWriteActivity.class);
                    // The order screen gets a single-line order list built from packageVo, flagged
                    // as a package with order_type "1".
                    intent.putExtra("order_content", orderContent(packageVo));
                    intent.putExtra("isPackage", true);
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(HosPackageDetaileActivity.this, LoginAppActivity.class);
                    startActivity(intent);
                }
            }
        });
        mTextRightTop.setText(R.string.hos);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageVo != null) {
                    Intent intent_hos_msg = new Intent(HosPackageDetaileActivity.this, HosDetaileActivity.class);
                    // The hospital id is the server's value once packageCallback has run; before
                    // that it is whatever the intent supplied.
                    intent_hos_msg.putExtra("hospital_id", packageVo.getHospital_id());
                    startActivity(intent_hos_msg);
                }
            }
        });
    }

    public void loadData() {
        // Expects the launching intent to carry extras; when "package_vo" is absent, no request is
        // sent and no progress dialog is shown.
        packageVo = (PackageVo) getIntent().getExtras().getSerializable("package_vo");
        if (packageVo != null) {
            // The dialog cannot be cancelled by the user; it is closed by onError or at the end of
            // onSuccess.
            CustomProgress.show(this, "", false, null);
            RequestParams params = new RequestParams(BaseConfigure.packageDeailteURL);
            params.addBodyParameter("package_id", packageVo.getId());
            MyURL.getMyURL().RequireMsg(params, packageCallback);
        }
    }

    org.xutils.common.Callback.CommonCallback<String> packageCallback = new org.xutils.common.Callback.CommonCallback<String>() {

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            CustomProgress.dismissDialog();
            Toast.makeText(HosPackageDetaileActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String result) {
            // A result of "", "200" or "517" is treated as carrying no package data, so the views
            // keep their layout defaults.
            String data = MyURL.resolveData(result, HosPackageDetaileActivity.this, false);
            if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                PackageVo packageMsg = JSON.parseObject(data, PackageVo.class);
                if (packageMsg != null) {
                    mTextStartTime.setText(TimeUtils.reTypeTime(packageMsg.getStart_time()));
                    mTextEndTime.setText(TimeUtils.reTypeTime(packageMsg.getEnd_time()));

                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                            .setLoadingDrawableId(R.mipmap.load_failure)
                            .setFailureDrawableId(R.mipmap.load_failure)
                            .setUseMemCache(true).build();
                    // Loads asynchronously; the load_failure image appears both while loading and
                    // if loading fails.
                    x.image().bind(mImgPackageImg, packageMsg.getPicture(), imageOptions);

                    // Appending "" turns the price into text whatever type the getter returns.
                    mTextPrice.setText(packageMsg.getCurrent_price() + "");
                    // The server title, price and hospital are copied into packageVo because that
                    // object, not packageMsg, is what the buy and hospital buttons use.
                    packageVo.setTitle(packageMsg.getTitle());
                    packageVo.setCurrent_price(packageMsg.getCurrent_price());
                    packageVo.setHospital_id(packageMsg.getHospital_id());
                    packageVo.setHospital_title(packageMsg.getHospital_title());
                    String url = packageMsg.getPackage_detail_url();
                    WebSettings webSettings = mWebView.getSettings();
                    // File access is switched on before the package's detail page is loaded into
                    // the WebView.
                    webSettings.setAllowFileAccess(true);
                    mWebView.loadUrl(url);
                }
            }
            // Runs on every success path, including the ones that parsed nothing.
            CustomProgress.dismissDialog();
        }

    };

    /*****************
     * 友盟统计
     ********************************/

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics, paired with onPageEnd in onPause so each visit is timed.
        MobclickAgent.onPageStart("HosPackageDetaileActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HosPackageDetaileActivity");
        MobclickAgent.onPause(this);
    }


    /** OrderWriteActivity reads a package as one order line under "order_content". */
    public static ArrayList<OrderContentVo> orderContent(PackageVo packageVo) {
        // Static and reads only the given package, so the order's name, hospital and price are
        // whatever packageVo holds at click time: server values if the response has arrived,
        // intent values otherwise.
        ArrayList<OrderContentVo> orderContentVos = new ArrayList<>();
        OrderContentVo order = new OrderContentVo();
        order.setGoods_id(packageVo.getId());
        order.setBrand_id(packageVo.getHospital_id());
        order.setBrand_name(packageVo.getHospital_title());
        order.setGoods_name(packageVo.getTitle());
        // A package is always ordered as exactly one unit.
        order.setGoods_quantity("1");
        // Market and shop price are both set to the current price, with the discount fixed at the
        // string "100".
        order.setGoods_market_price(packageVo.getCurrent_price());
        order.setGoods_shop_price(packageVo.getCurrent_price());
        order.setGoods_discount("100");
        orderContentVos.add(order);
        return orderContentVos;
    }
}
