/*
 * Payment screen for an order passed in under "order_vo". It lists the order's lines, parsed from
 * its JSON content, shows the total and starts Alipay or WeChat Pay. onCreate finishes when no
 * order is given and only wires up events if the activity is not finishing. Tapping a payment row
 * sets pay_flag and posts the order number to that method's endpoint. The shared payCallback then
 * uses pay_flag to choose how to parse the reply and hands the result to AliPay or WXPay. Both the
 * return button and the Back key open MainActivity.
 */
package com.ixsarex.doctor.doctor.exam.order_ok;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.AliPay.AliPay;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.WXPay.WXPay;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.vo.AliPayVo;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;
import com.ixsarex.doctor.doctor.vo.WXPayVo;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 类描述：订单详情界面 包括支付宝支付 微信支付
 */
public class OrderOkActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextOrderNum, mTextNewReturn;
    private TextView mTextOrderPrice;//订单的总价格

    private TextView mTextTop;

    private LinearLayout mLinZFB;//支付宝支付
    private LinearLayout mLinWX;//微信支付
    private TextView mTvOrderState;
    private ListView mLvOrderContent;
    /**
     * The order from the intent; the pay_flag 0 branch of payCallback can replace its number and
     * total with the server's values.
     */
    private OrderV2Vo mOrderV2Vo;
    /**
     * The last order result parsed in the pay_flag 0 branch; only its number and total are copied
     * into mOrderV2Vo.
     */
    private OrderV2Vo payOrderVo;
    /**
     * Selects how the shared payCallback reads a response: 1 for Alipay, 2 for WeChat Pay, and 0,
     * the starting value, for the order-result branch.
     */
    private int pay_flag = 0;
    private TextView mTvWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ok);
        initView();
        initData();
        // initData may already have called finish(); this check keeps initEvent from running with
        // no order.
        if (!isFinishing()) {
            initEvent();
        }
    }

    public void initView() {
        mTextNewReturn = (TextView) findViewById(R.id.order_ok_return);
        mTextNewReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderOkActivity.this, MainActivity.class);
                // Opens MainActivity with fragid 0 without finishing this screen.
                intent.putExtra("fragid", 0);
                startActivity(intent);
            }
        });
        // 页面中提示控件
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTvOrderState = (TextView) findViewById(R.id.tv_order_state);   //订单状态
        mLvOrderContent = (ListView) findViewById(R.id.lv_order_content); //订单内容

        mTextOrderPrice = (TextView) findViewById(R.id.text_order_all_price);
        mLinZFB = (LinearLayout) findViewById(R.id.lin_zfb);
        mLinWX = (LinearLayout) findViewById(R.id.lin_wx);
        mTvWarning = (TextView) findViewById(R.id.tv_package_warning);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back leaves the payment for the main screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back opens MainActivity (with no fragid extra) and then passes the key to the base
        // class, so default Back handling still happens.
        Intent intent = new Intent();
        intent.setClass(OrderOkActivity.this, MainActivity.class);
        startActivity(intent);
        return super.onKeyDown(keyCode, event);
    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        // With no intent there is no order to pay, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        mOrderV2Vo = (OrderV2Vo) intent.getSerializableExtra("order_vo");
        // A missing "order_vo" also closes the screen, and onCreate then skips initEvent.
        if (mOrderV2Vo == null) {
            finish();
        }
    }

    public void initEvent() {
        //页面中的提示控件
        mTextTop.setText(R.string.order_pay);
        mLinZFB.setOnClickListener(this);
        mLinWX.setOnClickListener(this);
        //订单内容
        String[] contents = createOrderContent(mOrderV2Vo.getOrder_content());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_order_content, contents);
        mLvOrderContent.setAdapter(adapter);

        mTextOrderPrice.setText(mOrderV2Vo.getOrder_all_price());
        // The package warning is shown only for orders flagged isPackage.
        mTvWarning.setVisibility(mOrderV2Vo.isPackage ? View.VISIBLE : View.GONE);
    }

    //解析订单内容
    private String[] createOrderContent(String orderContent) {
        // Builds one display string per element of the JSON array. For a line named "A" with
        // market price 10, quantity 1 and no spec, the row is "A\n\n¥10\t\t\t x1"; with spec "big"
        // it becomes "A\n\nbig\n\n¥10\t\t\t x1".
        List<OrderContentVo> orderContentVos = JSON.parseArray(orderContent, OrderContentVo.class);
        String[] contents = new String[orderContentVos.size()];
        for (int i = 0; i < orderContentVos.size(); i++) {
            OrderContentVo orderContentVo = orderContentVos.get(i);
            String msg = orderContentVo.getGoods_spec_msg();
            String s = "";
            // The spec is left out both when it is empty and when it is the literal text "null".
            if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
                s = msg + "\n\n";
            }
            contents[i] = orderContentVo.getGoods_name() + "\n\n" + s + "¥" + orderContentVo.getGoods_market_price() + "\t\t\t x" + orderContentVo.getGoods_quantity();
        }

        return contents;
    }

    /**
     * 点击支付
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_zfb:
                // With no order number nothing happens: no dialog and no request.
                if (mOrderV2Vo.getOrder_num() == null || "".equals(mOrderV2Vo.getOrder_num())) {
                    return;
                }
                CustomProgress.show(this, "", false, null);
                // Must be set before the request, because payCallback is shared by both payment
                // methods and onSuccess branches on this value.
                pay_flag = 1;
                RequestParams params = new RequestParams(BaseConfigure.order_alipay);
                params.setCacheSize(BaseMsg.cache_size);
                params.addBodyParameter("order_num", mOrderV2Vo.getOrder_num());
                MyURL.getMyURL().RequireMsg(params, payCallback);
                break;
            case R.id.lin_wx:
                if (mOrderV2Vo.getOrder_num() == null || "".equals(mOrderV2Vo.getOrder_num())) {
                    return;
                }
                CustomProgress.show(OrderOkActivity.this, "", false, null);
                // Same role as in the Alipay branch: it tells payCallback to read the reply as
                // WeChat Pay data.
                pay_flag = 2;
                RequestParams params2 = new RequestParams(BaseConfigure.order_wxpay);
                // Both payment requests use the app-wide cache size from BaseMsg.
                params2.setCacheSize(BaseMsg.cache_size);
                params2.addBodyParameter("order_num", mOrderV2Vo.getOrder_num());
                MyURL.getMyURL().RequireMsg(params2, payCallback);
                break;
        }
    }

    org.xutils.common.Callback.CommonCallback<String> payCallback = new org.xutils.common.Callback.CommonCallback<String>() {

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            CustomProgress.dismissDialog();
            // The failure icon and text appear only when the order has no number; the timeout
            // toast is shown for every error.
            if (mOrderV2Vo.getOrder_num() == null || "".equals(mOrderV2Vo.getOrder_num())) {
                Drawable drawable = getResources().getDrawable(R.mipmap.pay_failure);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvOrderState.setCompoundDrawables(null, drawable, null, null);   //订单状态
                mTvOrderState.setText(getString(R.string.order_failure));
            }
            Toast.makeText(OrderOkActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String result) {
            String data = MyURL.resolveData(result, OrderOkActivity.this, false);
            // Order-result branch: "" marks the order failed, while "200" and "517" leave the
            // screen unchanged.
            if (pay_flag == 0) {
                if ("".equals(data)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.pay_failure);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvOrderState.setCompoundDrawables(null, drawable, null, null);   //订单状态
                    mTvOrderState.setText(getString(R.string.order_failure));
                } else if (!"200".equals(data) && !"517".equals(data)) {

                    payOrderVo = JSON.parseObject(data, OrderV2Vo.class);
                    // Copies the server's number and total into the shown order, so later payment
                    // taps send the server's order number.
                    mOrderV2Vo.setOrder_num(payOrderVo.getOrder_num());
                    mOrderV2Vo.setOrder_all_price(payOrderVo.getOrder_all_price());

                    if (mOrderV2Vo.getOrder_num() != null && !"".equals(mOrderV2Vo.getOrder_num())) {
                        mTextOrderNum.setText(mOrderV2Vo.getOrder_num());

                        Drawable drawable = getResources().getDrawable(R.mipmap.pay_success);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvOrderState.setCompoundDrawables(null, drawable, null, null);   //订单状态
                        mTvOrderState.setText(getString(R.string.pay_success));


                        if (mOrderV2Vo.getOrder_all_price() != null) {
                            // The total must be numeric text. It is rounded half-up to two
                            // decimals, so "12.5" shows "12.50" and "3" shows "3.00". new
                            // BigDecimal(double) keeps the double's exact binary value, so halfway
                            // cases follow that value.
                            Double order_all_price = Double.parseDouble(mOrderV2Vo.getOrder_all_price());
                            BigDecimal bg = new BigDecimal(order_all_price);
                            String final_all_price = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            mTextOrderPrice.setText(final_all_price);
                        }
                    }
                }
            } else if (pay_flag == 1) {
                // The Alipay reply is parsed into AliPayVo and skipped if parsing yields null;
                // AliPay is given this activity and the order before pay is called.
                AliPayVo aliPayVo = JSON.parseObject(data, AliPayVo.class);
                if (aliPayVo != null) {
                    AliPay aliPay = new AliPay();
                    aliPay.init(OrderOkActivity.this, mOrderV2Vo);
                    aliPay.pay(aliPayVo);
                }
            } else if (pay_flag == 2) {
                WXPayVo wxPayVo = JSON.parseObject(data, WXPayVo.class);
                // The order number is stored in the shared BaseMsg.order_num before WeChat Pay is
                // started.
                BaseMsg.order_num = mOrderV2Vo.getOrder_num();
                WXPay wxPay = new WXPay();
                wxPay.initPay(OrderOkActivity.this);
                wxPay.pay(wxPayVo);
            }
            // The progress dialog is closed after every branch, including an unmatched pay_flag.
            CustomProgress.dismissDialog();
        }
    };


    /**************************
     * 友盟统计
     ********************************/

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("OrderOkActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderOkActivity");
        MobclickAgent.onPause(this);
    }

}
