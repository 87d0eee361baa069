package com.ixsarex.doctor.doctor.data;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.AddDataActivity;
import com.ixsarex.doctor.doctor.data.editshowmsg.EditShowMsgActivity;
import com.ixsarex.doctor.doctor.data.examdata.ExamDataActivity;
import com.ixsarex.doctor.doctor.factory.FragmentFactory;
import com.ixsarex.doctor.doctor.util.ActivityCode;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.ixsarex.doctor.doctor.data.DataScreens.tap;
import static com.ixsarex.doctor.doctor.data.DataScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-1 my items, J-2 whose items, J-3 choosing the items: the data tab of MainActivity */
@RunWith(RobolectricTestRunner.class)
public class DataTabTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.server();
        BaseMsg.data_person_id = "";
        DataScreens.network(ConnectivityManager.TYPE_WIFI);
        DataScreens.newTabs();
    }

    private static View dataTab(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_rg);
        tabs.check(R.id.data_rb);
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentFactory.createFragment(R.id.data_rb).getView();
    }

    @Test
    public void myItemsAreShownChosenAndKeptForOffline() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13700000001", "secret1")::isFinishing);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final View tab = dataTab(main);
        AppServerSupport.waitFor(() -> texts(tab).contains("体重"));

        // the pinned item as a tile, the others as rows; the person spinner shows me
        assertTrue(texts(tab.findViewById(R.id.layout_data_top)).contains("血压"));
        assertTrue(texts(tab).contains("空腹血糖"));
        assertEquals(main.getString(R.string.me), ((Spinner) tab.findViewById(R.id.spin_left_top)).getSelectedItem());

        tap(tab, "体重");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamDataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("value_type"));
        tab.findViewById(R.id.but_base_button).performClick();
        assertEquals(AddDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the filter: 体重 off, 心率 on
        tab.findViewById(R.id.text_right_top).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        final EditShowMsgActivity edit = Robolectric.buildActivity(EditShowMsgActivity.class, filter.intent).setup().get();
        AppServerSupport.waitFor(() -> texts(edit.getWindow().getDecorView()).contains("心率"));
        tap(edit.getWindow().getDecorView(), "体重");
        tap(edit.getWindow().getDecorView(), "心率");
        edit.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(edit::isFinishing);
        assertEquals(ActivityCode.DataFilterReturnCode, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(filter.intent, ActivityCode.DataFilterReturnCode, null);
        AppServerSupport.waitFor(() -> texts(tab).contains("心率"));
        assertFalse(texts(tab).contains("体重"));
        assertTrue(texts(tab).contains("空腹血糖") && texts(tab).contains("血压"));

        // offline, the tab shows the rows it kept when it closed
        controller.pause().stop().destroy();
        DataScreens.network(-1);
        DataScreens.newTabs();
        final View offline = dataTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppServerSupport.waitFor(() -> texts(offline).contains("心率"));
        assertTrue(texts(offline).contains("空腹血糖"));
        assertFalse(texts(offline).contains("体重"));
    }

    @Test
    public void loggedOutAsksToLogIn() throws Exception {
        BaseMsg.userId = "";
        BaseMsg.accessToken = "";
        final View tab = dataTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppServerSupport.waitFor(() -> texts(tab).contains("您还未登录"));
        assertFalse(tab.findViewById(R.id.text_right_top).isShown());
    }
}
