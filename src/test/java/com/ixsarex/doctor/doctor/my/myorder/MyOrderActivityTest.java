/*
 * Checks the my-orders list and the screens its rows open. Each test registers a new mobile and
 * creates orders with UserData.order, whose third argument selects the kind (goods "1",
 * appointment "2", custom package "6"); the fifth argument tells an unpaid ("1") from a paid ("2")
 * order. row() finds an order's row by the shown order number, and open() builds a fresh list,
 * taps that row and returns the intent it started. After every cancel, the test expects the object
 * that UserData.order returned to read order_pay_status "4". The tests also cover cancels whose
 * answers overlap, and a list shown offline from its last load.
 */
package com.ixsarex.doctor.doctor.my.myorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.my.diycustomization.DiyCustomization;
import com.ixsarex.doctor.doctor.my.myappointment.MyAppointment;
import com.ixsarex.doctor.doctor.my.myorderdetail.MyOrderDetailActivity;
import com.ixsarex.doctor.doctor.my.order_evaluate.OrderGoodsEvaluateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.UserData;

import static com.ixsarex.doctor.doctor.mall.MallTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;

/** J-7 my orders, J-8 the order detail, J-23 an appointment's and J-24 a custom package's order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    /** The list's row of this order. */
    private static View row(MyOrderActivity a, JSONObject order) {
        // Finds the view showing the order-number label. The order must already be on screen, or
        // there is nothing to climb from.
        View v = shown(a.getWindow().getDecorView(), "订单号：" + order.getString("order_num"));
        // Climbs until the view is a direct child of the RecyclerView, which is the whole row, so
        // that the row's own buttons can be searched.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the list and taps this order's row; returns the screen it starts. */
    private static Intent open(JSONObject order) throws Exception {
        // A new list is built on every call, so each open() starts from a fresh load.
        final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        AppServerSupport.waitFor(() -> shown(a.getWindow().getDecorView(), order.getString("order_num")) != null);
        row(a, order).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theListShowsEachStateWithItsActionAndCancelRemovesTheOrder() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100003", "secret1")::isFinishing);
        JSONObject unpaid = UserData.order(server, "13800100003", "1", "2", "1", "电子血压计", "颜色:白色", "239.00", "");
        JSONObject paid = UserData.order(server, "13800100003", "1", "2", "2", "智能体脂秤", "null", "129.00", "");

        final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Once the paid order's number shows, both rows are drawn, since the unpaid row is looked
        // up straight after.
        AppServerSupport.waitFor(() -> shown(a.getWindow().getDecorView(), paid.getString("order_num")) != null);
        View u = row(a, unpaid), p = row(a, paid);
        assertEquals(a.getString(R.string.no_pay), text(u, R.id.order_state));
        assertEquals(a.getString(R.string.go_pay), text(u, R.id.but_order));
        assertEquals(View.VISIBLE, u.findViewById(R.id.but_cancel_order).getVisibility());
        assertEquals(a.getString(R.string.over_pay), text(p, R.id.order_state));
        assertEquals(View.GONE, p.findViewById(R.id.but_cancel_order).getVisibility());
        ListView items = (ListView) u.findViewById(R.id.lv_order_list);
        // Each item line is the name, a newline and the spec, then nine tabs, the price with ¥,
        // three tabs and x with the quantity (1 here).
        assertEquals("电子血压计\n颜色:白色\t\t\t\t\t\t\t\t\t¥239.00\t\t\tx1", items.getAdapter().getItem(0));

        // An unpaid row's button leads to payment (OrderOkActivity), while a paid row's button
        // leads to goods evaluation.
        u.findViewById(R.id.but_order).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderOkActivity.class.getName(), pay.getComponent().getClassName());
        p.findViewById(R.id.but_order).performClick();
        Intent eval = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderGoodsEvaluateActivity.class.getName(), eval.getComponent().getClassName());

        // Clears earlier toasts so that the wait below ends on the cancel's own toast.
        ShadowToast.reset();
        u.findViewById(R.id.but_cancel_order).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("4", unpaid.getString("order_pay_status"));
        // The cancelled row is removed, leaving only the paid order.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }

    @Test
    public void theDetailShowsTheOrderAndCancelsIt() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100004", "secret1")::isFinishing);
        JSONObject order = UserData.order(server, "13800100004", "1", "2", "1", "复合维生素片", "规格:60片", "89.00", "");
        Intent detail = open(order);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        final MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class, detail).setup().get();
        // The detail has loaded once its header shows this order's number; before that, the fields
        // below are not yet filled.
        AppServerSupport.waitFor(() -> text(d, R.id.text_order_hos_name).equals("订单号：" + order.getString("order_num")));
        assertEquals("89.00", text(d.getWindow().getDecorView(), R.id.text_order_all_price));
        ShadowToast.reset();
        d.findViewById(R.id.but_cancel_order).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(d.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        // After cancelling, the detail stays open and its state text changes to cancel_over.
        assertEquals(d.getString(R.string.cancel_over), text(d.getWindow().getDecorView(), R.id.order_state));
        assertEquals("4", order.getString("order_pay_status"));
    }

    @Test
    public void appointmentAndCustomOrdersOpenTheirOwnScreens() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100005", "secret1")::isFinishing);
        JSONObject appoint = UserData.order(server, "13800100005", "2", "1", "1", "预约专家", "上海 华山医院 头痛", "200.00", "张三 13800100099");
        JSONObject diy = UserData.order(server, "13800100005", "6", "1", "1", "血常规", "", "35.00", "");
        appoint.put("order_quantity", "2"); // each total is of two items
        diy.put("order_quantity", "2");

        // Both screens are expected to show the stored price unchanged (200.00 and 35.00), not
        // multiplied by the quantity set above.
        Intent a = open(appoint);
        assertEquals(MyAppointment.class.getName(), a.getComponent().getClassName());
        final MyAppointment ap = Robolectric.buildActivity(MyAppointment.class, a).setup().get();
        // The appointment screen builds labelled lines from the spec and contact arguments; the
        // city is the spec's first space-separated word.
        assertNotNull(shown(ap.getWindow().getDecorView(), "选择的城市 ：上海"));
        assertNotNull(shown(ap.getWindow().getDecorView(), "联系人手机 ：13800100099"));
        assertEquals(ap.getString(R.string.cancel_order), text(ap.getWindow().getDecorView(), R.id.but_appointmentl_order));
        assertEquals("200.00", text(ap.getWindow().getDecorView(), R.id.text_order_appointment_price));
        ShadowToast.reset();
        // On an unpaid appointment, this button shows cancel_order and cancels the order.
        ap.findViewById(R.id.but_appointmentl_order).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ap.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("4", appoint.getString("order_pay_status"));

        Intent d = open(diy);
        assertEquals(DiyCustomization.class.getName(), d.getComponent().getClassName());
        final DiyCustomization dc = Robolectric.buildActivity(DiyCustomization.class, d).setup().get();
        // The custom package's detail arrives asynchronously; its price line ending in 元 marks
        // that it has loaded.
        AppServerSupport.waitFor(() -> shown(dc.getWindow().getDecorView(), "35.00元") != null);
        assertNotNull(shown(dc.getWindow().getDecorView(), "血常规"));
        assertEquals("35.00", text(dc.getWindow().getDecorView(), R.id.diy_text_order_appointment_price));
        assertEquals(dc.getString(R.string.cancel_order), text(dc.getWindow().getDecorView(), R.id.diy_but_appointmentl_order));
        // This is a different view from the cancel button checked above, and it leads to payment.
        dc.findViewById(R.id.diy_but_mButAppointmentl_order).performClick();
        assertEquals(OrderOkActivity.class.getName(), shadowOf(dc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCancelReadsItsOwnAnswerWhileAnotherIsComing() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100010", "secret1")::isFinishing);
        JSONObject older = UserData.order(server, "13800100010", "1", "2", "1", "电子血压计", "", "239.00", "");
        JSONObject newer = UserData.order(server, "13800100010", "1", "2", "1", "智能体脂秤", "", "129.00", "");
        final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        AppServerSupport.waitFor(() -> shown(a.getWindow().getDecorView(), older.getString("order_num")) != null);
        // both rows' cancels are sent before either answer is read
        row(a, newer).findViewById(R.id.but_cancel_order).performClick();
        row(a, older).findViewById(R.id.but_cancel_order).performClick();
        // Both rows' cancels have been sent; the wait ends only when the server has cancelled both
        // orders.
        AppServerSupport.waitFor(() -> "4".equals(older.getString("order_pay_status")) && "4".equals(newer.getString("order_pay_status")));
        AppServerSupport.settle(300);
        // Both rows must be gone, which shows each answer removed its own row rather than one row
        // being removed twice.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_list)).getAdapter().getItemCount());

        // a custom package's cancel tapped before its detail has come: the detail still shows its items
        JSONObject diy = UserData.order(server, "13800100010", "6", "1", "1", "血常规", "", "35.00", "");
        // The count is taken first so that the wait below needs a detail answer that arrives after
        // this screen opens.
        final int details = server.answers("order_detail");
        // Only create() runs here, so the cancel below is tapped before start and resume, and
        // before the detail has arrived.
        org.robolectric.android.controller.ActivityController<DiyCustomization> screen = Robolectric.buildActivity(DiyCustomization.class, open(diy)).create();
        final DiyCustomization dc = screen.get();
        dc.findViewById(R.id.diy_but_appointmentl_order).performClick();
        screen.start().resume().visible();
        // Waits for both the fresh detail answer and the server-side cancel, in whichever order
        // they come.
        AppServerSupport.waitFor(() -> server.answers("order_detail") > details && "4".equals(diy.getString("order_pay_status")));
        AppServerSupport.settle(300);
        // The items are still shown and the state reads cancel_over, so the late detail did not
        // wipe out the cancel, nor did the cancel wipe out the items.
        assertNotNull(shown(dc.getWindow().getDecorView(), "35.00元"));
        assertEquals(dc.getString(R.string.cancel_over), text(dc.getWindow().getDecorView(), R.id.diy_appointment_order_state));
    }

    @Test
    public void offlineTheListShowsTheOrdersLastLoaded() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100009", "secret1")::isFinishing);
        JSONObject order = UserData.order(server, "13800100009", "1", "2", "2", "医用护腰带", "尺码:L,颜色:黑色", "99.00", "");
        org.robolectric.android.controller.ActivityController<MyOrderActivity> online = Robolectric.buildActivity(MyOrderActivity.class).setup();
        AppServerSupport.waitFor(() -> shown(online.get().getWindow().getDecorView(), order.getString("order_num")) != null);
        // The online screen is fully destroyed, so the offline screen below cannot draw on it.
        online.pause().stop().destroy();

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyOrderActivity offline = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // There is no wait here: the row must appear at once from what the earlier load left
        // behind.
        View row = row(offline, order);
        assertEquals(offline.getString(R.string.over_pay), text(row, R.id.order_state));
        row.performClick();
        // Offline, tapping the row still opens the order detail.
        assertEquals(MyOrderDetailActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }
}
