/*
 * Shows whether a payment succeeded, using the "pay_state" string and the serialized "order_vo"
 * order passed in the starting intent. Only the exact value "SUCCESS" counts as success; any other
 * value, including a missing extra, shows the failure image and text. On success the order block
 * is made visible and filled with the order number, creation time and total price rounded to two
 * decimals. The views must be bound before they are filled, so onCreate calls initView and then
 * initEvent. Both the text link and the Back key open MainActivity with "fragid" 0, while the
 * bottom button opens the order list.
 */
package com.ixsarex.doctor.doctor.exam.pay_state;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.my.myorder.MyOrderActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.math.BigDecimal;

/**
 * @explain 显示支付是否成功的类
 */

public class PayStateActivity extends BaseActivity {
    private TextView mTVPayReturn;
    private TextView mButBaseButton;
    private ImageView mIVPayReturn;
    private TextView mTextNewReturn1;
    private LinearLayout llOrderMsg;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvOrderPrice;
    private TextView tvPayMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // initView must run first, because initEvent writes into every view it binds.
        initView();
        initEvent();
        // The shared flag is set on each creation, whatever the payment result.
        BaseMsg.is_updata_my = true;

    }


    public void initView() {
        mIVPayReturn = (ImageView) findViewById(R.id.iv_pay_return);
        mTVPayReturn = (TextView) findViewById(R.id.tv_pay_return);
        mButBaseButton = (TextView) findViewById(R.id.but_base_button);
        mTextNewReturn1 = (TextView) findViewById(R.id.pay1_ok_return);
        mTextNewReturn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PayStateActivity.this, MainActivity.class);
                // The Back-key handler sends the same "fragid" value, so both exits land on the
                // same MainActivity page.
                intent.putExtra("fragid", 0);
                startActivity(intent);
            }
        });
        llOrderMsg = (LinearLayout) findViewById(R.id.ll_order_msg);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        tvPayMsg = (TextView) findViewById(R.id.tv_pay_msg);

    }

    public void initEvent() {
        String pay_state = getIntent().getStringExtra("pay_state");
        // The order is read only in the success branch, so a failure result needs no "order_vo"
        // extra.
        OrderV2Vo vo = (OrderV2Vo) getIntent().getSerializableExtra("order_vo");
        if ("SUCCESS".equals(pay_state)) {
            mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_success);
            mTVPayReturn.setText(R.string.pay_success);
            llOrderMsg.setVisibility(View.VISIBLE);
            tvOrderNum.setText(getString(R.string.order_num) + " " + vo.getOrder_num());
            tvOrderTime.setText(getString(R.string.order_time) + " " + TimeUtils.reTypeTime(vo.getCreated_at()));
            // The price string goes through a double before it is rounded. For example, "12.5"
            // becomes "12.50" and "99.999" becomes "100.00". Because new BigDecimal(double) keeps
            // the exact binary value, half-way cases round on that value and not on the decimal
            // text.
            double up_price = Double.parseDouble(vo.getOrder_all_price());
            String newprice = new BigDecimal(up_price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tvOrderPrice.setText(getString(R.string.order_price) + " " + newprice);
            tvPayMsg.setText(R.string.pay_state_success);

        } else {
            // On failure the order block keeps whatever visibility the layout gives it, and its
            // texts are not set.
            mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_failure);
            mTVPayReturn.setText(R.string.pay_failure);
            tvPayMsg.setText(R.string.pay_state_failure);
        }
        // The button is set up in both branches and opens MyOrderActivity with no extras.
        mButBaseButton.setText(R.string.return_main);
        mButBaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayStateActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    // 处理按键返回主页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back opens the main screen. super still receives the event, so the default Back
        // handling happens after MainActivity is started.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("fragid", 0);
        startActivity(intent);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so that the analytics
        // library pairs the start and end of each visit.
        MobclickAgent.onPageStart("PayStateActivity");
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayStateActivity");
        //统计时长
        MobclickAgent.onPause(this);

    }

}
