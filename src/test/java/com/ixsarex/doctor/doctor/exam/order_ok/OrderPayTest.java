/*
 * Buys package 1001 from its detail screen through the order form, the confirmation and the pay
 * screen, then pays with Alipay or WeChat Pay and checks both what the app shows and the trade
 * state the server holds. buyPackage builds that whole chain and tradeState asks the server
 * directly, so each test can compare the screen with the server after every attempt.
 * PayTask.setNextResultStatus and WXAPIFactory.setNextPayResult set what the next pay attempt
 * reports; without them an attempt ends as unpaid.
 */
package com.ixsarex.doctor.doctor.exam.order_ok;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.hos_detailed.HosDetaileActivity;
import com.ixsarex.doctor.doctor.exam.hospackagedetaile.HosPackageDetaileActivity;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.exam.orderconfirm.OrderConfirmActivity;
import com.ixsarex.doctor.doctor.exam.pay_state.PayStateActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.my.exampeople.ExamPeopleActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;
import com.ixsarex.doctor.doctor.vo.PackageVo;
import com.ixsarex.doctor.doctor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;

/** J-7, J-10 to J-13: a package bought through the order form, the confirmation and Alipay or WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each order starts from the same server state.
        AppServerSupport.reset();
    }

    /** Taps the view and waits for the screen it starts. */
    private static Intent tap(Activity a, int id, Class<?> expected) throws Exception {
        // Clearing first keeps a stale Intent from satisfying the wait.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a.findViewById(id).performClick();
        // A one-element array lets the lambda keep the Intent it polled, since it cannot assign a
        // local variable.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A logged-in user buys package 1001 from its detail screen up to the pay screen. */
    private static OrderOkActivity buyPackage(String mobile) throws Exception {
        waitFor(AppServerSupport.register(mobile, "secret1")::isFinishing);
        // Only the id is set, so the detail screen has to load the rest of the package itself.
        PackageVo banner = new PackageVo();
        banner.setId("1001");
        final HosPackageDetaileActivity p = Robolectric.buildActivity(HosPackageDetaileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HosPackageDetaileActivity.class).putExtra("package_vo", banner)).setup().get();
        // The price appearing shows that the package has loaded.
        waitFor(() -> text(p, R.id.text_all_price_value).equals("299.00"));
        assertEquals("1", tap(p, R.id.text_right_top, HosDetaileActivity.class).getStringExtra("hospital_id"));
        OrderWriteActivity w = Robolectric.buildActivity(OrderWriteActivity.class, tap(p, R.id.but_buy, OrderWriteActivity.class)).setup().get();
        assertEquals("299.00", text(w, R.id.text_all_price_value));
        // Buying with no examinee chosen shows the change_exam_people toast and goes no further.
        w.findViewById(R.id.but_buy).performClick();
        assertEquals(w.getString(R.string.change_exam_people), ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.lin_exam_people_change).performClick();
        ShadowActivity.IntentForResult people = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(ExamPeopleActivity.class.getName(), people.intent.getComponent().getClassName());
        // what the examinee picker answers
        shadowOf(w).receiveResult(people.intent, 1, new Intent().putExtra("order_persons", "张三 北京 13800000000"));
        ((RadioGroup) w.findViewById(R.id.radio_lnvoice)).check(R.id.rad_elinvoice);
        type(w, R.id.invoice_title, "示例公司");
        OrderConfirmActivity c = Robolectric.buildActivity(OrderConfirmActivity.class, tap(w, R.id.but_buy, OrderConfirmActivity.class)).setup().get();
        Intent ok = tap(c, R.id.but_base_button, OrderOkActivity.class);
        OrderV2Vo order = (OrderV2Vo) ok.getSerializableExtra("order_vo");
        // Choosing the electronic invoice makes the order carry invoice type "2".
        assertEquals("2", order.getOrder_invoice_type());
        // The order number must have been generated, and is longer than 10 characters.
        assertTrue(order.getOrder_num().length() > 10);
        return Robolectric.buildActivity(OrderOkActivity.class, ok).setup().get();
    }

    /** The order's state on the server, asked the way the app asks it. */
    private static String tradeState(String orderNum) throws Exception {
        final String[] state = new String[1];
        // The trade state is asked from order_wxpay_search by out_trade_no, for Alipay orders as
        // well.
        RequestParams params = new RequestParams(BaseConfigure.order_wxpay_search);
        params.addBodyParameter("out_trade_no", orderNum);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                state[0] = JSON.parseObject(result).getJSONObject("data").getString("trade_state");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure also sets a value, so the wait below ends either way and the caller sees
                // "error".
                state[0] = "error";
            }
        });
        // Returns only once one of the callbacks has filled the holder.
        waitFor(() -> state[0] != null);
        return state[0];
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheTestPays() throws Exception {
        OrderOkActivity ok = buyPackage("13600000001");
        String orderNum = ((OrderV2Vo) ok.getIntent().getSerializableExtra("order_vo")).getOrder_num();
        assertEquals("299.00", text(ok, R.id.text_order_all_price));

        // Earlier toasts are cleared so the wait can only be met by this attempt's toast.
        ShadowToast.reset();
        ok.findViewById(R.id.lin_zfb).performClick();
        // With no result set beforehand the Alipay attempt fails, and the server still holds the
        // order as NOTPAY.
        waitFor(() -> ok.getString(R.string.pay_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NOTPAY", tradeState(orderNum));
        // a payment Alipay is still confirming is not told as failed
        PayTask.setNextResultStatus("8000");
        ok.findViewById(R.id.lin_zfb).performClick();
        waitFor(() -> ok.getString(R.string.pay_confirming).equals(ShadowToast.getTextOfLatestToast()));
        volumeKeyOpensNothing(ok);

        PayTask.setNextResultStatus("9000");
        // With status "9000" the pay screen leads to PayStateActivity, which shows the order
        // number and price, and the server holds SUCCESS.
        PayStateActivity s = Robolectric.buildActivity(PayStateActivity.class, tap(ok, R.id.lin_zfb, PayStateActivity.class)).setup().get();
        assertEquals(s.getString(R.string.order_num) + " " + orderNum, text(s, R.id.tv_order_num));
        assertEquals(s.getString(R.string.order_price) + " 299.00", text(s, R.id.tv_order_price));
        assertEquals("SUCCESS", tradeState(orderNum));
        volumeKeyOpensNothing(s);
    }

    /** Only Back leaves the payment screens; a volume key opens nothing. */
    private static void volumeKeyOpensNothing(Activity a) {
        // Clearing first makes any screen the key starts the only one queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Only the key-down event is sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatAnswersUnpaidUnlessTheTestPays() throws Exception {
        OrderOkActivity ok = buyPackage("13600000002");
        String orderNum = ((OrderV2Vo) ok.getIntent().getSerializableExtra("order_vo")).getOrder_num();

        final WXPayEntryActivity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class,
                tap(ok, R.id.lin_wx, WXPayEntryActivity.class)).setup().get();
        // With no result set the WeChat Pay screen shows pay_failure at once, and the server still
        // holds NOTPAY.
        assertEquals(unpaid.getString(R.string.pay_failure), text(unpaid, R.id.tv_pay_return));
        assertEquals("NOTPAY", tradeState(orderNum));

        // Result 0 makes the next attempt succeed, and only then does the screen show the order
        // details.
        WXAPIFactory.setNextPayResult(0);
        final WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class,
                tap(ok, R.id.lin_wx, WXPayEntryActivity.class)).setup().get();
        waitFor(() -> text(paid, R.id.tv_pay_return).equals(paid.getString(R.string.pay_success)));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_order_msg).getVisibility());
        assertEquals(paid.getString(R.string.order_num) + " " + orderNum, text(paid, R.id.tv_order_num));
        assertEquals(paid.getString(R.string.order_price) + " 299.00", text(paid, R.id.tv_order_price));
        assertEquals("SUCCESS", tradeState(orderNum));
    }
}
