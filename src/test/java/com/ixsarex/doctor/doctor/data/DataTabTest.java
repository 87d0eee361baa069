/*
 * Tests the data tab of MainActivity through the views it shows. Each test starts on Wi-Fi against
 * a fresh AppServerSupport. dataTab selects the tab's radio button and runs the main looper so the
 * fragment's view exists. The first test checks the rows, the screens a tap opens, the filter
 * round trip through EditShowMsgActivity, and the rows shown offline after the first screen was
 * destroyed. The other tests check the logged-out prompt, and that picking a second person in the
 * spinner switches both the shown items and where new values are recorded.
 */
package com.ixsarex.doctor.doctor.data;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.AddDataActivity;
import com.ixsarex.doctor.doctor.data.addprojectdata.AddProjectDataActivity;
import com.ixsarex.doctor.doctor.data.editshowmsg.EditShowMsgActivity;
import com.ixsarex.doctor.doctor.data.examdata.ExamDataActivity;
import com.ixsarex.doctor.doctor.data.showalldata.ShowAllDataActivity;
import com.ixsarex.doctor.doctor.factory.FragmentFactory;
import com.ixsarex.doctor.doctor.my.addexampeople.AddExamPeopleActivity;
import com.ixsarex.doctor.doctor.util.ActivityCode;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.MyServerData;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.data.DataScreens.tap;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-1 my items, J-2 whose items, J-3 choosing the items: the data tab of MainActivity */
@RunWith(RobolectricTestRunner.class)
public class DataTabTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first and the network second, so every test begins online; the offline
        // part turns the network off itself.
        AppServerSupport.reset();
        DataScreens.network(ConnectivityManager.TYPE_WIFI);
    }

    private static View dataTab(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_rg);
        tabs.check(R.id.data_rb);
        // Without idling the main looper, the tab switch has not run yet and the fragment may have
        // no view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentFactory.createFragment(R.id.data_rb).getView();
    }

    @Test
    public void myItemsAreShownChosenAndKeptForOffline() throws Exception {
        // register hands back a screen, and the wait ends when that screen finishes, meaning the
        // registration is done.
        AppServerSupport.waitFor(AppServerSupport.register("13700000001", "secret1")::isFinishing);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final View tab = dataTab(main);
        // The rows load asynchronously, so nothing is checked until the 体重 row appears.
        AppServerSupport.waitFor(() -> texts(tab).contains("体重"));

        // the pinned item as a tile, the others as rows; the person spinner shows me
        assertTrue(texts(tab.findViewById(R.id.layout_data_top)).contains("血压"));
        assertTrue(texts(tab).contains("空腹血糖"));
        assertEquals(main.getString(R.string.me), ((Spinner) tab.findViewById(R.id.spin_left_top)).getSelectedItem());

        tap(tab, "体重");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamDataActivity.class.getName(), detail.getComponent().getClassName());
        // For the 体重 row, the detail screen is expected to get the id "3" and the value_type "1"
        // as extras.
        assertEquals("3", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("value_type"));
        tab.findViewById(R.id.but_base_button).performClick();
        assertEquals(AddDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the filter: 体重 off, 心率 on
        tab.findViewById(R.id.text_right_top).performClick();
        // The filter screen is started for a result, and its intent is fed to a real
        // EditShowMsgActivity so the test can work the filter.
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        final EditShowMsgActivity edit = Robolectric.buildActivity(EditShowMsgActivity.class, filter.intent).setup().get();
        // The filter list loads asynchronously; taps only begin once 心率 is listed.
        AppServerSupport.waitFor(() -> texts(edit.getWindow().getDecorView()).contains("心率"));
        tap(edit.getWindow().getDecorView(), "体重");
        tap(edit.getWindow().getDecorView(), "心率");
        edit.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(edit::isFinishing);
        assertEquals(ActivityCode.DataFilterReturnCode, shadowOf(edit).getResultCode());
        // The result is handed back to MainActivity by hand, because each activity is built
        // separately here. This makes the tab reload with the new filter.
        shadowOf(main).receiveResult(filter.intent, ActivityCode.DataFilterReturnCode, null);
        AppServerSupport.waitFor(() -> texts(tab).contains("心率"));
        assertFalse(texts(tab).contains("体重"));
        assertTrue(texts(tab).contains("空腹血糖") && texts(tab).contains("血压"));

        // offline, the tab shows the rows it kept when it closed
        controller.pause().stop().destroy();
        DataScreens.network(-1);
        AppServerSupport.newTabs();
        final View offline = dataTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppServerSupport.waitFor(() -> texts(offline).contains("心率"));
        assertTrue(texts(offline).contains("空腹血糖"));
        assertFalse(texts(offline).contains("体重"));
    }

    @Test
    public void loggedOutAsksToLogIn() throws Exception {
        // Clearing the user id and token in BaseMsg before the screen is built makes the tab come
        // up logged out.
        BaseMsg.userId = "";
        BaseMsg.accessToken = "";
        final View tab = dataTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppServerSupport.waitFor(() -> texts(tab).contains("您还未登录"));
        // The filter button at the top right must be hidden while no one is logged in.
        assertFalse(tab.findViewById(R.id.text_right_top).isShown());
    }

    /** From the tab's 体重 row: the item's add screen, today's value; returns the item's screen */
    private static ExamDataActivity recordWeight(MainActivity main, View tab, String value) throws Exception {
        // Each screen is built from the intent the previous screen started. The order is: the 体重
        // row, then the item's screen once its text has loaded, then its add screen. There the
        // value goes into the 体重 row, the time dialog is accepted, and the entry is saved. The
        // method returns only after the add screen has finished.
        tap(tab, "体重");
        final ExamDataActivity exam = Robolectric.buildActivity(ExamDataActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppServerSupport.waitFor(() -> texts(exam.getWindow().getDecorView()).contains("结合身高计算体重指数"));
        exam.findViewById(R.id.lin_exam_data_add).performClick();
        final AddProjectDataActivity add = Robolectric.buildActivity(AddProjectDataActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup().get();
        // The field is looked up under the label's parent, so the value goes into the 体重 row and
        // not into another item's field.
        View row = (View) DataScreens.find(add.getWindow().getDecorView(), "体重").getParent();
        ((EditText) row.findViewById(R.id.edit_data_value)).setText(value);
        add.findViewById(R.id.lin_add_project_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the dialog button lets the chosen time be applied before the save is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(add::isFinishing);
        return exam;
    }

    @Test
    public void thePersonPickedInTheSpinnerIsWhoseDataIsShown() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13300000001", "secret1")::isFinishing);
        // a second exam person, added on the my tab's add screen
        AddExamPeopleActivity person = Robolectric.buildActivity(AddExamPeopleActivity.class).setup().get();
        type(person, R.id.edit_input_name, "李四");
        type(person, R.id.edit_input_phone, "13300000009");
        ((RadioButton) person.findViewById(R.id.radbut_woman_married)).setChecked(true);
        type(person, R.id.edit_input_card, "310115198511204566");
        type(person, R.id.edit_input_address, "上海市浦东新区");
        // Saving the new person, then waiting until the screen finishes, makes sure the person
        // exists before the main screen loads the spinner.
        person.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(person::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = dataTab(main);
        final Spinner spinner = (Spinner) tab.findViewById(R.id.spin_left_top);
        // A count of 2 means the logged-in user and the person just added.
        AppServerSupport.waitFor(() -> spinner.getCount() == 2 && texts(tab).contains("体重"));
        // The first value is recorded while the spinner still shows the logged-in user. The later
        // check can then tell the two people's histories apart.
        recordWeight(main, tab, "60.5");

        // 李四: the tab loads her items, and her values are recorded and shown, not mine
        spinner.setSelection(1);
        AppServerSupport.waitFor(() -> texts(tab).contains("李四") && texts(tab).contains("体重"));
        // Picking the second spinner entry must set BaseMsg.data_person_id to the id the server
        // holds for that person.
        assertEquals(MyServerData.personId(AppServerSupport.server(), "13300000001", "李四"), BaseMsg.data_person_id);
        ExamDataActivity exam = recordWeight(main, tab, "72");
        exam.findViewById(R.id.lin_exam_data_show_all).performClick();
        final ShowAllDataActivity all = Robolectric.buildActivity(ShowAllDataActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup().get();
        AppServerSupport.waitFor(() -> texts(all.getWindow().getDecorView()).contains("72kg"));
        // The earlier 60.5 entry belongs to the first person, so it must not appear in the second
        // person's full history.
        assertFalse(texts(all.getWindow().getDecorView()).contains("60.5kg"));
    }
}
