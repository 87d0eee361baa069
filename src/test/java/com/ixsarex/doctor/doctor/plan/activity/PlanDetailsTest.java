/*
 * Drives a plan's details screen along two paths: a free plan that is joined and then started, and
 * a paid plan bought through the order screens, marked paid by a simulated Alipay notice and then
 * shown as owned. Each check is repeated on screens newly built from the plan tab or the history,
 * so the asserted state must come back from the server, not from the screen that changed it. The
 * last part keeps the details screen built before payment and shows that the server refuses its
 * stale buy button.
 */
package com.ixsarex.doctor.doctor.plan.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.orderconfirm.OrderConfirmActivity;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.plan.PlanScreens;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MyServerData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailsTest {

    @Before
    public void setUp() throws Exception {
        // Uses an empty plan project id, as PlanHistoryTest does.
        PlanScreens.reset("");
    }

    @Test
    public void joinAFreePlanThenStartIt() throws Exception {
        PlanScreens.login("13400000021");
        MainActivity main = PlanScreens.planTab();
        PlanDetails details = PlanScreens.details(main, "控糖早餐计划");
        final TextView join = (TextView) details.findViewById(R.id.tv_join_plan);
        // Before joining, the button reads plan_join.
        assertEquals(details.getString(R.string.plan_join), join.getText().toString());

        PlanScreens.join(details);
        // join has already confirmed the dialog, and the same button now offers to start the plan.
        assertEquals(details.getString(R.string.plan_start), join.getText().toString());
        join.performClick();
        // Starting goes through the server: the label turning to plan_end marks the answer, and
        // the plan_flag toast comes with it.
        AppServerSupport.waitFor(() -> details.getString(R.string.plan_end).equals(join.getText().toString()));
        assertEquals(details.getString(R.string.plan_flag), ShadowToast.getTextOfLatestToast());

        // the list knows the plan is joined and started: it offers ending it, not joining again
        PlanDetails again = PlanScreens.details(PlanScreens.planTab(), "控糖早餐计划");
        assertEquals(details.getString(R.string.plan_end), ((TextView) again.findViewById(R.id.tv_join_plan)).getText().toString());
    }

    @Test
    public void buyAPaidPlanThroughTheOrderFlow() throws Exception {
        PlanScreens.login("13400000022");
        PlanDetails details = PlanScreens.details(PlanScreens.planTab(), "30天减重计划");
        // For an unowned paid plan, layout_buy_plan shows child 1, the panel with but_buy, with
        // the total 99.00.
        assertEquals(1, ((ViewAnimator) details.findViewById(R.id.layout_buy_plan)).getDisplayedChild());
        assertEquals("99.00", ((TextView) details.findViewById(R.id.text_all_price_value)).getText().toString());

        details.findViewById(R.id.but_buy).performClick();
        Intent confirm = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The order handed to the confirm screen carries order type 7 and user_tech_id 2 for this
        // plan.
        OrderV2Vo order = (OrderV2Vo) confirm.getSerializableExtra("order_vo");
        assertEquals("7", order.getOrder_type());
        assertEquals("2", order.user_tech_id);

        OrderConfirmActivity confirmScreen = Robolectric.buildActivity(OrderConfirmActivity.class, confirm).setup().get();
        confirmScreen.findViewById(R.id.but_base_button).performClick();
        // Submitting creates the order on the server, and the wait ends once a next activity is
        // recorded.
        AppServerSupport.waitFor(() -> shadowOf(confirmScreen).peekNextStartedActivity() != null);
        Intent ok = shadowOf(confirmScreen).getNextStartedActivity();
        assertEquals(OrderOkActivity.class.getName(), ok.getComponent().getClassName());
        OrderV2Vo created = (OrderV2Vo) ok.getSerializableExtra("order_vo");
        // A non-empty order number shows the server created the order.
        assertTrue(created.getOrder_num().length() > 0);

        // paid: Alipay's notice for the order (the payment screens are OrderPayTest's); the server then joins the plan
        MyServerData.operator(AppServerSupport.server(), "alipay_notify", "out_trade_no", created.getOrder_num(),
                "total_fee", "99.00", "trade_status", "TRADE_SUCCESS", "trade_no", "1");

        MainActivity main = PlanScreens.planTab();
        // On the plan tab, text_right_top opens the history of joined plans.
        main.findViewById(R.id.text_right_top).performClick();
        PlanHistory history = Robolectric.buildActivity(PlanHistory.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PlanScreens.row(PlanScreens.await(history.findViewById(R.id.recycler_list), "30天减重计划")).performClick();
        PlanDetails joined = Robolectric.buildActivity(PlanDetails.class, shadowOf(history).getNextStartedActivity()).setup().get();
        // Now owned: child 0 replaces the buying panel, and the button offers to start the plan.
        assertEquals(0, ((ViewAnimator) joined.findViewById(R.id.layout_buy_plan)).getDisplayedChild());
        assertEquals(joined.getString(R.string.plan_start), ((TextView) joined.findViewById(R.id.tv_join_plan)).getText().toString());
        PlanDetails listed = PlanScreens.details(PlanScreens.planTab(), "30天减重计划");
        // The plan list also reflects the purchase, not just the history path.
        assertEquals(0, ((ViewAnimator) listed.findViewById(R.id.layout_buy_plan)).getDisplayedChild());

        // the screen opened before paying still offers buying: the server refuses a second purchase
        details.findViewById(R.id.but_buy).performClick();
        OrderConfirmActivity again = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ShadowToast.reset();
        again.findViewById(R.id.but_base_button).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refusal only raises a toast, and no next screen is started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
