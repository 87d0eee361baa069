/*
 * Drives the appointment screens end to end under Robolectric against the in-process AppServer.
 * Each booking starts from a centre page, built with a type extra, that shows that type's web page
 * and a book button. The intent that button starts is used to build the booking form. Forms are
 * filled with pick, which taps a field until its pop-up list shows and then clicks a row, and with
 * type. The result is checked on the last record in server.appoints(). Catalogue edits are undone
 * in finally blocks, so later tests read the data as it was.
 */
package com.ixsarex.doctor.doctor.main.appoint;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.orderconfirm.OrderConfirmActivity;
import com.ixsarex.doctor.doctor.main.appoint.enterprise_exam.AppointEnterpriseExamActivity;
import com.ixsarex.doctor.doctor.main.appoint.exam_car.AppointExamCarActivity;
import com.ixsarex.doctor.doctor.main.appoint.expert.AppointExpertActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.CatalogueData;

import static com.ixsarex.doctor.doctor.AppServerSupport.text;
import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.login;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appointment centre pages and the three bookings: enterprise exam, exam car, expert. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    /**
     * Server handle returned by reset in setUp; lastAppoint reads what the booking forms sent to
     * it.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
        // Drops intents queued by earlier tests, so started() here only sees what this test's
        // clicks launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Builds the centre for the given type through the full setup lifecycle. It returns only once
     * the page's WebView reports a loaded URL, so callers can assert on that URL straight away.
     */
    private static AppointActivity centre(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointActivity.class).putExtra("type", type);
        final AppointActivity centre = Robolectric.buildActivity(AppointActivity.class, intent).setup().get();
        final WebView web = (WebView) centre.findViewById(R.id.web_appoint_info);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return centre;
    }

    /** Picks an entry of the pick-list the tapped field opens, once its list has loaded. */
    private static void pick(Activity a, int field, int position) throws Exception {
        // A one-element array lets the lambda hand the popup out, because a local captured by a
        // lambda must be effectively final.
        final PopupWindow[] pop = new PopupWindow[1];
        waitFor(() -> {
            // The tap is repeated on every poll until the latest popup window is showing, so a
            // list that is not ready yet only costs another try.
            a.findViewById(field).performClick();
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop[0] != null && pop[0].isShowing();
        });
        ((ListView) pop[0].getContentView().findViewById(R.id.lv_pop_hospitals)).performItemClick(null, position, position);
        // Choosing a row must close the popup; if it stays open the pick fails here.
        assertFalse(pop[0].isShowing());
    }

    /**
     * The newest booking is the last element of the returned array. With no bookings at all, the
     * index is -1 and the get fails.
     */
    private static JSONObject lastAppoint(AppServer server) {
        JSONArray all = JSON.parseArray(server.appoints());
        return all.getJSONObject(all.size() - 1);
    }

    @Test
    public void enterpriseExamPageCallAndBooking() throws Exception {
        AppointActivity centre = centre("enterprise_exam");
        assertTrue(shadowOf((WebView) centre.findViewById(R.id.web_appoint_info)).getLastLoadedUrl().endsWith("/api/page/enterprise_exam.html"));
        centre.findViewById(R.id.ibtn_call_appoint).performClick();
        // The call button starts an intent whose data is a tel: URI built from
        // BaseMsg.doctor_phone.
        assertEquals("tel:" + BaseMsg.doctor_phone, started().getDataString());
        centre.findViewById(R.id.but_base_button).performClick();
        Intent form = started();
        assertStarted(AppointEnterpriseExamActivity.class, form);

        final AppointEnterpriseExamActivity book = Robolectric.buildActivity(AppointEnterpriseExamActivity.class, form).setup().get();
        // Hospital at position 1, city at position 2. The hospital name checked in the stored
        // booking comes from this pick.
        pick(book, R.id.tv_appoint_enterprise_hospital, 1);
        pick(book, R.id.tv_appoint_enterprise_city, 2);
        type(book, R.id.et_appoint_enterprise_name, "星火科技有限公司");
        // With 9 as the head count, the submit below only raises the exam_10 toast. The same form
        // with 30 goes through.
        type(book, R.id.et_appoint_enterprise_num, "9");
        type(book, R.id.et_appoint_name, "王小明");
        type(book, R.id.et_appoint_phone, "13712345678");
        book.findViewById(R.id.but_base_button).performClick();
        assertEquals(book.getString(R.string.exam_10), ShadowToast.getTextOfLatestToast());

        type(book, R.id.et_appoint_enterprise_num, "30");
        book.findViewById(R.id.but_base_button).performClick();
        // Success shows a dialog; only once it is showing is the booking read back from the
        // server.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JSONObject stored = lastAppoint(server);
        // Enterprise exam bookings are stored with appoint_flag 3, while exam car bookings below
        // carry 2.
        assertEquals("3", stored.getString("appoint_flag"));
        assertEquals("仁和健康管理", stored.getString("appoint_hospital_name"));
        assertEquals("星火科技有限公司", stored.getString("appoint_company_name"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the form.
        waitFor(book::isFinishing);
    }

    @Test
    public void aHospitalWithoutCitiesIsLeftOutOfTheEnterpriseExamHospitals() throws Exception {
        // Takes the first brand of the live catalogue and removes its city list in place. The
        // finally puts the same object back under the same key.
        JSONObject kangning = CatalogueData.list(server, "brands").getJSONObject(0);
        Object cities = kangning.remove("brand_sever_city_list");
        try {
            AppointEnterpriseExamActivity book = Robolectric.buildActivity(AppointEnterpriseExamActivity.class).setup().get();
            // With the first brand left out, position 0 now holds the hospital that position 1
            // gave in the booking test.
            pick(book, R.id.tv_appoint_enterprise_hospital, 0);
            assertEquals("仁和健康管理", text(book, R.id.tv_appoint_enterprise_hospital));
        } finally {
            kangning.put("brand_sever_city_list", cities);
        }
    }

    @Test
    public void examCarBookingSendsTheCompanyName() throws Exception {
        AppointActivity centre = centre("exam_car");
        assertTrue(shadowOf((WebView) centre.findViewById(R.id.web_appoint_info)).getLastLoadedUrl().endsWith("/api/page/exam_car.html"));
        // Unlike the enterprise exam page, this page does not show its call button.
        assertFalse(centre.findViewById(R.id.ibtn_call_appoint).isShown());
        centre.findViewById(R.id.but_base_button).performClick();
        Intent form = started();
        assertStarted(AppointExamCarActivity.class, form);

        AppointExamCarActivity book = Robolectric.buildActivity(AppointExamCarActivity.class, form).setup().get();
        type(book, R.id.edit_appoint_company_name, "东方物流");
        // 150 is refused with the appoint_150 toast, then 200 submits.
        type(book, R.id.edit_appoint_company_num, "150");
        type(book, R.id.edit_appoint_name, "李华");
        type(book, R.id.edit_appoint_phone, "13812345678");
        book.findViewById(R.id.but_base_button).performClick();
        assertEquals(book.getString(R.string.appoint_150), ShadowToast.getTextOfLatestToast());
        type(book, R.id.edit_appoint_company_num, "200");
        book.findViewById(R.id.but_base_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JSONObject stored = lastAppoint(server);
        // The test never sets a city, yet the stored city equals the R.string.bj text.
        assertEquals("2", stored.getString("appoint_flag"));
        assertEquals("东方物流", stored.getString("appoint_company_name"));
        assertEquals(book.getString(R.string.bj), stored.getString("appoint_city"));
    }

    @Test
    public void expertBookingAsksForTheDepositAndHandsTheOrderOn() throws Exception {
        // The deposit path runs for a logged-in user; login is the helper shared with the
        // main-screen tests.
        login("13566000004");
        AppointExpertActivity book = Robolectric.buildActivity(AppointExpertActivity.class).setup().get();
        pick(book, R.id.tv_appoint_hospital, 1);
        type(book, R.id.edit_appoint_name, "张三");
        type(book, R.id.edit_appoint_ill, "高血压");
        type(book, R.id.edit_appoint_phone, "13912345678");
        book.findViewById(R.id.but_base_button).performClick();
        // The deposit dialog is read with no waitFor, right after the click.
        AlertDialog deposit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否缴纳订金50.00元", ((TextView) deposit.findViewById(android.R.id.message)).getText().toString());
        deposit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent confirm = started();
        assertStarted(OrderConfirmActivity.class, confirm);
        // The order reaches the confirm screen as a Serializable extra. It has type 2, the 50.00
        // deposit as its full price, and content naming the picked hospital and then the illness
        // typed.
        OrderV2Vo order = (OrderV2Vo) confirm.getSerializableExtra("order_vo");
        assertEquals("2", order.getOrder_type());
        assertEquals("50.00", order.getOrder_all_price());
        assertTrue(order.getOrder_content().contains("北京大学人民医院 高血压"));
    }
}
