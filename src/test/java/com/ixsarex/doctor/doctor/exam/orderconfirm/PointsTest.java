package com.ixsarex.doctor.doctor.exam.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Points (100 to the yuan) must not exceed the balance, and their value must stay below the total. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    @Test
    public void pointsAreCheckedAgainstBalanceAndTotal() throws Exception {
        waitFor(AppServerSupport.register("13600000003", "secret1")::isFinishing);
        // the balance the login answer stored is 0 on the server; the screen is given 500
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("user_rest_price", "500").commit();
        OrderV2Vo order = new OrderV2Vo();
        order.setOrder_content("[{\"goods_id\":\"1001\",\"goods_name\":\"基础体检套餐\",\"goods_market_price\":\"3.00\",\"goods_quantity\":\"1\",\"goods_discount\":\"100\"}]");
        order.setOrder_all_price("3.00");
        order.setOrder_type("1");
        order.setOrder_peoples("张三 北京 13800000000");
        final OrderConfirmActivity c = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("order_vo", order)).setup().get();
        TextView pay = (TextView) c.findViewById(R.id.but_base_button);

        for (String refused : new String[]{"600", "300"}) {
            type(c, R.id.edit_order_sure, refused);
            ShadowToast.reset();
            pay.performClick();
            assertEquals("请输入正确积分", ShadowToast.getTextOfLatestToast());
        }

        type(c, R.id.edit_order_sure, "250");
        assertEquals("0.50", ((TextView) c.findViewById(R.id.text_order_all_price_sure)).getText().toString());
        // the server holds the real balance and refuses; the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        pay.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(c.getString(R.string.code_error) + "400", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
