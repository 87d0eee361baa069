/*
 * Builds an Alipay order string from the bound order and the server's merchant data, then runs the
 * SDK payment on a background thread. The result comes back to the UI through a Handler. init must
 * be called before pay, because both pay and the handler read the activity and order stored there.
 * The pay thread posts the raw SDK result string as a message tagged SDK_PAY_FLAG. The handler
 * parses it with PayResult and, on success, stamps the order's creation time and opens
 * PayStateActivity.
 */
package com.ixsarex.doctor.doctor.AliPay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.pay_state.PayStateActivity;
import com.ixsarex.doctor.doctor.vo.AliPayVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

public class AliPay {
    /**
     * Tags the message posted by the pay thread; handleMessage has no case for any other what
     * value, so such messages do nothing.
     */
    private static final int SDK_PAY_FLAG = 1;

    Activity activity;
    OrderV2Vo orderV2Vo;

    /**
     * 支付宝支付异步通知处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, R.string.pay_success, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(activity, PayStateActivity.class);
                        i.putExtra("pay_state", "SUCCESS");
                        // Stores the current Unix time in whole seconds as a string before the
                        // order goes to the result page, e.g. 12345 ms gives "12".
                        orderV2Vo.setCreated_at(System.currentTimeMillis() / 1000 + "");
                        i.putExtra("order_vo", orderV2Vo);
                        activity.startActivity(i);
                    } else if (TextUtils.equals(resultStatus, "8000")){
                        //  支付结果确认中：可能已付款，不报失败
                        Toast.makeText(activity, R.string.pay_confirming, Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(activity, R.string.pay_failure, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };


    /**
     * Must run before pay, since pay, the pay thread and handleMessage all dereference activity
     * and orderV2Vo.
     */
    public void init(Activity activity, OrderV2Vo orderVo) {
        this.activity = activity;
        this.orderV2Vo = orderVo;
    }
    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final AliPayVo aliPayVo) {
        AlipayMsg alipayMsg = new AlipayMsg();
        // Parses the total price as a double and rounds it half-up to two decimals, e.g. "99.5"
        // becomes "99.50". A non-numeric price throws here, before any thread starts.
        double price = Double.parseDouble(orderV2Vo.getOrder_all_price());
        String orderPrice = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        String orderInfo = alipayMsg.getOrderInfo("示例体检订单", "", orderPrice, orderV2Vo.getOrder_num(),
                aliPayVo.getAlipay_partner(), aliPayVo.getAlipay_seller_id(), aliPayVo.getAlipay_notify_url());


        String sign = aliPayVo.getSign();
        try {
            // The encoded signature goes inside the quoted sign field of payInfo; if encoding
            // throws, the raw signature is used instead.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The final string has the shape orderInfo&sign="encoded"&signType, in that order.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipayMsg.getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the SDK returns a result, which is why it runs on its
                // own thread rather than on the caller's.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created with the looper of the thread that built this AliPay, so
                // handleMessage runs there; its Toasts and startActivity need that to be the UI
                // thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
