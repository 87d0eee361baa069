/*
 * Drives the order evaluation screen and the screen it opens after a successful evaluation,
 * against the AppServer that each test resets. Orders are seeded through UserData.order, and the
 * tests later poll the same returned JSONObject, so the asserts read what the server stored once
 * the activity's background request lands. The evaluate helper builds the screen from an order and
 * sets its star rows. A tap on text_right_top submits, and every server-dependent check waits
 * through AppServerSupport.waitFor instead of asserting at once.
 */
package com.ixsarex.doctor.doctor.my.order_evaluate;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.UserData;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.mall.MallTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J-9 evaluating a paid order, J-12 the evaluation-done screen with recommended goods. */
@RunWith(RobolectricTestRunner.class)
public class OrderGoodsEvaluateActivityTest {

    /**
     * Held per test so orders can be seeded for the mobile number each test registers.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    /**
     * Builds the screen as the order list would start it: the JSON becomes an OrderV2Vo under the
     * orderlist extra. Ratings fill rows 1 to 4 in order, so at most four may be given; rows not
     * given keep their initial rating.
     */
    private static OrderGoodsEvaluateActivity evaluate(JSONObject order, float... ratings) {
        Intent intent = new Intent().putExtra("orderlist", order.toJavaObject(OrderV2Vo.class));
        OrderGoodsEvaluateActivity a = Robolectric.buildActivity(OrderGoodsEvaluateActivity.class, intent).setup().get();
        int[] rows = {R.id.rb_eval_1, R.id.rb_eval_2, R.id.rb_eval_3, R.id.rb_eval_4};
        for (int i = 0; i < ratings.length; i++) {
            ((RatingBar) a.findViewById(rows[i])).setRating(ratings[i]);
        }
        return a;
    }

    @Test
    public void theStarIsTheAverageOfTheShownRows() throws Exception {
        // Registration must have finished before orders are created for this number.
        AppServerSupport.waitFor(AppServerSupport.register("13800100006", "secret1")::isFinishing);
        // a package order shows three rows, mall goods four
        JSONObject pack = UserData.order(server, "13800100006", "1", "1", "2", "体检套餐", "", "500.00", "");
        JSONObject goods = UserData.order(server, "13800100006", "1", "2", "2", "电子血压计", "", "239.00", "");
        // All four bars get a rating, but rb_eval_4 is hidden for a package order, so its 1 must
        // not count.
        OrderGoodsEvaluateActivity a = evaluate(pack, 5, 4, 3, 1);
        assertEquals(View.GONE, a.findViewById(R.id.rb_eval_4).getVisibility());
        a.findViewById(R.id.text_right_top).performClick();
        // Mall goods show all four rows, so every rating given here counts.
        OrderGoodsEvaluateActivity b = evaluate(goods, 5, 4, 3, 2);
        b.findViewById(R.id.text_right_top).performClick();
        // Both submissions run in the background; order_pay_status turning to 3 on each order is
        // the sign the server took that evaluation.
        AppServerSupport.waitFor(() -> "3".equals(pack.getString("order_pay_status")) && "3".equals(goods.getString("order_pay_status")));
        // Only the shown rows are averaged: the package gives (5 + 4 + 3) / 3 = 4.0, and the goods
        // give (5 + 4 + 3 + 2) / 4 = 3.5.
        assertEquals("4.0", pack.getJSONObject("order_eval").getString("star"));
        assertEquals("3.5", goods.getJSONObject("order_eval").getString("star"));
    }

    @Test
    public void submittingOpensTheDoneScreenWhoseGoodsOpenTheirDetails() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100007", "secret1")::isFinishing);
        JSONObject order = UserData.order(server, "13800100007", "1", "2", "2", "电子血压计", "颜色:白色", "239.00", "");
        OrderGoodsEvaluateActivity a = evaluate(order, 5, 5, 4, 4);
        type(a, R.id.edit_evluate_msg, "测量准确");
        // Cleared first so the wait below only matches the toast this submission raises.
        ShadowToast.reset();
        a.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.evaluate_success), ShadowToast.getTextOfLatestToast());
        assertEquals("测量准确", order.getJSONObject("order_eval").getString("eval_content"));
        // The done screen is only recorded as started, so its intent is kept to build it further
        // down.
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(PingJiaSuccess.class.getName(), done.getComponent().getClassName());

        // evaluating again is refused
        ShadowToast.reset();
        // A second submit of the already evaluated order must end in some other toast, since the
        // server refuses it.
        a.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(a.getString(R.string.evaluate_success).equals(ShadowToast.getTextOfLatestToast()));

        // Built from the recorded intent, the same way the system would launch it.
        final PingJiaSuccess p = Robolectric.buildActivity(PingJiaSuccess.class, done).setup().get();
        AppServerSupport.waitFor(() -> shown(p.getWindow().getDecorView(), "电子血压计") != null);
        View v = shown(p.getWindow().getDecorView(), "电子血压计");
        // The matching TextView sits inside a list item; the click goes to the item view itself,
        // the direct child of the RecyclerView.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        assertEquals(GoodsDetailsActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}
