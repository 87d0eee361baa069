/*
 * Earns points through the pedometer flow, then drives the order-confirm screen with orders built
 * in code. Each step types a number of points, presses pay and reads the toast the screen shows,
 * if any. Toasts are cleared before each press, so a null result means the screen accepted the
 * points. Under a French default locale, the test checks that the discounted total keeps a dot
 * both on screen and in the order handed to the next screen. A last order checks that the balance
 * was used up.
 */
package com.ixsarex.doctor.doctor.exam.orderconfirm;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.main.pedometer.PedometerActivityTest;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.login;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Points (100 to the yuan) must not exceed the balance, and their value must stay below the total. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    private static OrderConfirmActivity confirm(String price) {
        OrderV2Vo order = new OrderV2Vo();
        // Each order holds one line with quantity 1 and discount 100, so the order total equals
        // the given price.
        order.setOrder_content("[{\"goods_id\":\"1001\",\"goods_name\":\"基础体检套餐\",\"goods_market_price\":\"" + price
                + "\",\"goods_quantity\":\"1\",\"goods_discount\":\"100\"}]");
        order.setOrder_all_price(price);
        order.setOrder_type("1");
        order.setOrder_peoples("张三 北京 13800000000");
        return Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("order_vo", order)).setup().get();
    }

    /** Types the points and pays; the screen's refusal, or null. */
    private static String pay(OrderConfirmActivity c, String points) {
        type(c, R.id.edit_order_sure, points);
        // Cleared after typing and before the press, so a toast from an earlier press is never
        // taken for this one's answer.
        ShadowToast.reset();
        c.findViewById(R.id.but_base_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pointsEarnedOnThePedometerAreCheckedAgainstBalanceAndTotalAndSpentOnce() throws Exception {
        login("13600000003");
        PedometerActivityTest.walkForTheReward();
        AppServerSupport.newTabs();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottom_rg)).check(R.id.my_rb);
        // Waiting for the balance on the my tab ensures the pedometer reward has been credited
        // before any order is confirmed.
        waitFor(() -> texts(main).contains("积分：10.00"));

        OrderConfirmActivity small = confirm("0.10");
        assertEquals("您拥有10.00积分", ((TextView) small.findViewById(R.id.tv_order_sure)).getText().toString());
        // 20 points exceed the balance of 10.00.
        assertEquals("请输入正确积分", pay(small, "20"));
        // 10 points are within the balance, but at 100 to the yuan they are worth 0.10. That
        // equals the 0.10 total instead of staying below it, so they are refused too.
        assertEquals("请输入正确积分", pay(small, "10"));

        // on a phone in French, which writes 2,90, the price paid is the price shown
        Locale language = Locale.getDefault();
        // The previous default is restored in finally, so a failure here does not leave later
        // tests running in French.
        Locale.setDefault(Locale.FRANCE);
        try {
            OrderConfirmActivity c = confirm("3.00");
            // 10 points are worth 0.10, so 3.00 − 0.10 = 2.90 is left to pay and no toast appears.
            assertNull(pay(c, "10"));
            assertEquals("2.90", ((TextView) c.findViewById(R.id.text_order_all_price_sure)).getText().toString());
            Intent ok = started();
            assertStarted(OrderOkActivity.class, ok);
            assertEquals("2.90", ((OrderV2Vo) ok.getSerializableExtra("order_vo")).getOrder_all_price());
        } finally {
            Locale.setDefault(language);
        }
        // the next order knows the points are spent
        assertEquals("请输入正确积分", pay(confirm("3.00"), "10"));
    }
}
