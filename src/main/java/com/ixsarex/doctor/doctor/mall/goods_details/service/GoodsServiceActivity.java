/*
 * Shows a page titled with the goods-service string and loads the address passed in the
 * "WareServiceUrl" extra into a WebView through LoadHtml. onCreate sets the layout, then initView
 * finds the views before initData hands the WebView to LoadHtml, so this order must be kept.
 * onResume and onPause report page start and end to the analytics agent under the class's simple
 * name.
 */
package com.ixsarex.doctor.doctor.mall.goods_details.service;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.ReturnButton;

/**
 * 商品服务页面：用 WebView 显示商品详情页传来的服务说明（"WareServiceUrl"，即 goods_explain）。
 */
public class GoodsServiceActivity extends BaseActivity {
    private static final String TAG = GoodsServiceActivity.class.getSimpleName();
    // 标题
    private TextView mTitleTv;
    // 服务说明
    private WebView mServiceWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_service);
        initView();
        initData();
    }

    private void initView() {
        // 返回按钮
        new ReturnButton(this);
        mTitleTv = (TextView) findViewById(R.id.text_top);
        mTitleTv.setText(R.string.goods_service);
        mServiceWeb = (WebView) findViewById(R.id.web_goods_service);
    }

    private void initData() {
        // GoodsDetailsActivity 只在地址不为空时才打开本页面
        String url = getIntent().getStringExtra("WareServiceUrl");
        // The extra is passed on with no null or empty check here, so a missing extra reaches
        // LoadHtml as null.
        new LoadHtml(mServiceWeb, url);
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
    }
}
