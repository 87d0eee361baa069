/*
 * Drives one health item, blood pressure, through its data screens against the test server: values
 * entered for a class of items or for the item alone, the item's week and year chart, the list of
 * all its values, one record's detail, modifying and deleting. Every test starts from
 * AppServerSupport.reset and a Wi-Fi connection type. Screens are chained by building the next
 * activity from the Intent the previous one started, so a flow reads as a user would move through
 * it. The helpers value, today and press act on widgets the way a tap or typed text would.
 */
package com.ixsarex.doctor.doctor.data.examdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.DataScreens;
import com.ixsarex.doctor.doctor.data.adddata.ocr.activity.CheckActivity;
import com.ixsarex.doctor.doctor.data.adddata.ocr.bean.CheckupData;
import com.ixsarex.doctor.doctor.data.addprojectdata.AddProjectDataActivity;
import com.ixsarex.doctor.doctor.data.alldata_detail.AllDataDetailActivity;
import com.ixsarex.doctor.doctor.data.examprojectclass.ExamprojectClassActivity;
import com.ixsarex.doctor.doctor.data.showalldata.ShowAllDataActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static com.ixsarex.doctor.doctor.data.DataScreens.longPress;
import static com.ixsarex.doctor.doctor.data.DataScreens.tap;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-4 to J-10: adding values, one item's chart, its recorded values, one record, modify, delete */
@RunWith(RobolectricTestRunner.class)
public class ExamDataTest {

    /**
     * Runs before every test, so no user, record or connection type carries over from an earlier
     * test.
     */
    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
        DataScreens.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The window's decor view holds the whole view tree, so text searches and taps from here reach
     * every view on the screen.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Types into the value field of the row labelled label */
    private static void value(Activity a, String label, String text) {
        // The label's parent is taken as its row, so the value field is looked up in that row
        // only; this relies on the label and edit_data_value sharing one parent.
        View row = (View) DataScreens.find(root(a), label).getParent();
        ((EditText) row.findViewById(R.id.edit_data_value)).setText(text);
    }

    /** The date picker's OK: today */
    private static void today(Activity a) {
        // Opening the time row shows the date picker, and its positive button keeps the preset
        // date, which the later checks compare with the current day.
        a.findViewById(R.id.lin_add_project_time).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A button of the dialog on screen */
    private static void press(int button) {
        // The latest dialog may be a framework AlertDialog or a support v7 one; they are unrelated
        // classes, so each needs its own cast to reach getButton.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(button)
                : ((android.support.v7.app.AlertDialog) d).getButton(button)).performClick();
        // Runs what the click posted to the main looper, so the next screen or dialog exists
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // ShadowToast gives null when no toast was shown since its last reset; returning "" lets
        // callers use equals without a null check.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    private static ExamDataActivity bloodPressure() throws Exception {
        // The item is chosen by the id extra BaseMsg.xueya together with value_type "1".
        Intent intent = new Intent().putExtra("id", BaseMsg.xueya).putExtra("value_type", "1");
        final ExamDataActivity exam = Robolectric.buildActivity(ExamDataActivity.class, intent).setup().get();
        // The range text 收缩压90-140mmHg appearing is the sign that the screen is filled, so callers
        // never read a half-built screen.
        AppServerSupport.waitFor(() -> texts(root(exam)).contains("收缩压90-140mmHg"));
        return exam;
    }

    /** J-6: the item's add button; 150/95 is over the range, and the dialog leads to the plan tab */
    private static void addToOneItem(ExamDataActivity exam, String sys, String dia) throws Exception {
        exam.findViewById(R.id.lin_exam_data_add).performClick();
        // The add button only starts an Intent; building AddProjectDataActivity from that Intent
        // is what opens the form.
        final AddProjectDataActivity add = Robolectric.buildActivity(AddProjectDataActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup().get();
        assertEquals(add.getString(R.string.add_project_data), ((TextView) add.findViewById(R.id.text_top)).getText().toString());
        value(add, add.getString(R.string.shousuoya), sys);
        value(add, add.getString(R.string.shuzhangya), dia);
        today(add);
        // Clearing old toasts means the wait below can only be met by the toast this save shows.
        ShadowToast.reset();
        add.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(() -> toast().equals(add.getString(R.string.add_success)));
        // After a successful save a dialog stays open; its positive button starts MainActivity
        // with main_page "3" and plan_type set to the item, then the form finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", BaseMsg.main_page);
        assertEquals(BaseMsg.xueya, BaseMsg.plan_type);
        assertTrue(add.isFinishing());
    }

    /** A new user opens the item class 常规检查, as the data tab's manual add does. */
    private static AddProjectDataActivity routineCheck(String mobile) throws Exception {
        // The screen register hands back finishing is the point at which the new user counts as in
        // place.
        AppServerSupport.waitFor(AppServerSupport.register(mobile, "secret1")::isFinishing);
        final ExamprojectClassActivity classes = Robolectric.buildActivity(ExamprojectClassActivity.class).setup().get();
        AppServerSupport.waitFor(() -> texts(root(classes)).contains("常规检查"));
        tap(root(classes), "常规检查");
        final AddProjectDataActivity add = Robolectric.buildActivity(AddProjectDataActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        // The row 心率 showing means the class's items have been listed and their value fields
        // exist.
        AppServerSupport.waitFor(() -> texts(root(add)).contains("心率"));
        return add;
    }

    @Test
    public void addForAClassThenOneItemsChart() throws Exception {
        // J-5: a class of items; both halves of the blood pressure are needed
        final AddProjectDataActivity add = routineCheck("13700000002");
        value(add, add.getString(R.string.shousuoya), "120");
        value(add, "体重", "60.5");
        today(add);
        // With only the systolic value filled, saving is refused at once with a toast and the form
        // stays open, so no wait is needed before the check.
        add.findViewById(R.id.text_right_top).performClick();
        assertEquals("舒张压和收缩压需要同时输入", toast());
        value(add, add.getString(R.string.shuzhangya), "80");
        add.findViewById(R.id.text_right_top).performClick();
        // Once both halves are present the save goes through and the form finishes, which is what
        // this wait is for.
        AppServerSupport.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.add_success), toast());

        // J-4: the description and this week's chart, blood pressure as two lines ending today
        ExamDataActivity exam = bloodPressure();
        assertEquals("血压", ((TextView) exam.findViewById(R.id.text_top)).getText().toString());
        final LineChartView chart = (LineChartView) exam.findViewById(R.id.linechart);
        // The chart is read only once it shows two lines: index 0 is the systolic value, index 1
        // the diastolic one.
        AppServerSupport.waitFor(() -> chart.isShown() && chart.getLineChartData().getLines().size() == 2);
        List<Line> lines = chart.getLineChartData().getLines();
        List<PointValue> sys = lines.get(0).getValues();
        // The week view has 7 points and the last one, index 6, is today, so the 120/80 entered
        // above lands there.
        assertEquals(7, sys.size());
        assertEquals(120f, sys.get(6).getY(), 0);
        assertEquals(80f, lines.get(1).getValues().get(6).getY(), 0);
        exam.findViewById(R.id.but_exam_data_year).performClick();
        // The year button switches to 12 points, one per month, and the current month is the last,
        // index 11.
        AppServerSupport.waitFor(() -> chart.getLineChartData().getLines().get(0).getValues().size() == 12);
        assertEquals(120f, chart.getLineChartData().getLines().get(0).getValues().get(11).getY(), 0);

        addToOneItem(exam, "150", "95");
        // back on the chart: it reloads the year the 年 button still shows
        final Object before = chart.getLineChartData();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(exam);
        AppServerSupport.waitFor(() -> chart.getLineChartData() != before);
        // Still 12 points after the reload, so the year view chosen before the add survives the
        // return to the screen.
        assertEquals(12, chart.getLineChartData().getLines().get(0).getValues().size());
    }

    @Test
    public void aReloadedClassShowsOnlyTheValuesItsItemsHold() throws Exception {
        final AddProjectDataActivity add = routineCheck("13700000005");
        value(add, "体重", "60.5");
        // The number of answers the server has given to exmaProjectURL is taken before the pull,
        // so the wait can tell that a new load came back.
        final int loads = AppServerSupport.server().answers("exmaProjectURL");
        AppServerSupport.pull(add);
        AppServerSupport.waitFor(() -> AppServerSupport.server().answers("exmaProjectURL") > loads);
        // A short settle lets the reloaded list rebuild its rows before the field is read.
        AppServerSupport.settle(300);
        View row = (View) DataScreens.find(root(add), "体重").getParent();
        // The 60.5 typed before the pull was never saved, so the reloaded row must show an empty
        // field.
        assertEquals("", ((EditText) row.findViewById(R.id.edit_data_value)).getText().toString());
    }

    /** J-4 after the OCR check screen: a blood pressure read as one number charts at 0 for the lower value */
    @Test
    public void aBloodPressureOfOneNumberCharts() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13700000006", "secret1")::isFinishing);
        // The OCR result carries only one number for 血压, with no second half.
        CheckupData read = new CheckupData();
        read.setChinaName("血压");
        read.setValue("130");
        // The screen takes its results as a Serializable ArrayList under the extra "Result".
        final CheckActivity check = Robolectric.buildActivity(CheckActivity.class, new Intent()
                .putExtra("Result", new ArrayList<>(Collections.singletonList(read)))).setup().get();
        AppServerSupport.waitFor(() -> texts(root(check)).contains("血压 | BP | 130"));
        tap(root(check), check.getString(R.string.data_check_complete));
        AppServerSupport.waitFor(check::isFinishing);

        final LineChartView chart = (LineChartView) bloodPressure().findViewById(R.id.linechart);
        AppServerSupport.waitFor(() -> chart.isShown() && chart.getLineChartData().getLines().size() == 2);
        assertEquals(130f, chart.getLineChartData().getLines().get(0).getValues().get(6).getY(), 0);
        // The missing lower value is charted as 0 at today's point rather than leaving the line
        // out.
        assertEquals(0f, chart.getLineChartData().getLines().get(1).getValues().get(6).getY(), 0);
    }

    @Test
    public void allValuesOneRecordModifyAndDelete() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13700000003", "secret1")::isFinishing);
        ExamDataActivity exam = bloodPressure();
        addToOneItem(exam, "150", "95");

        // J-7, J-8: all values of the item, then one record
        exam.findViewById(R.id.lin_exam_data_show_all).performClick();
        // The show-all Intent must name the same item id as the chart it was opened from.
        Intent all = shadowOf(exam).getNextStartedActivity();
        assertEquals(BaseMsg.xueya, all.getStringExtra("id"));
        // The controller is kept so the list can later be paused and resumed, which is how it is
        // made to reload.
        ActivityController<ShowAllDataActivity> controller = Robolectric.buildActivity(ShowAllDataActivity.class, all).setup();
        final ShowAllDataActivity list = controller.get();
        AppServerSupport.waitFor(() -> texts(root(list)).contains("150/95mmHg"));
        tap(root(list), "150/95mmHg");
        final AllDataDetailActivity detail = Robolectric.buildActivity(AllDataDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AppServerSupport.waitFor(() -> texts(root(detail)).contains("150/95mmHg"));
        // TimeUtils.reTypeTime takes seconds since the epoch as a string; the detail's time must
        // match today's date in that format.
        String today = TimeUtils.reTypeTime(System.currentTimeMillis() / 1000 + "");
        assertEquals(today, ((TextView) detail.findViewById(R.id.text_data_time)).getText().toString());
        assertEquals("BP", ((TextView) detail.findViewById(R.id.text_en_name)).getText().toString());

        // J-10: modify keeps the other half
        longPress(root(list), "150/95mmHg");
        press(DialogInterface.BUTTON_NEUTRAL);
        final AddProjectDataActivity modify = Robolectric.buildActivity(AddProjectDataActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(modify.getString(R.string.set_data), ((TextView) modify.findViewById(R.id.text_top)).getText().toString());
        // The modify form opens with the record's time already filled in.
        assertEquals(today, ((TextView) modify.findViewById(R.id.text_add_project_time)).getText().toString());
        // Only the systolic value is changed; the list must then show 125/95mmHg, so the diastolic
        // 95 is kept.
        value(modify, modify.getString(R.string.shousuoya), "125");
        modify.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.set_success), toast());
        // Pausing and resuming the list makes it load again, so the changed value comes from the
        // server, not from the list's old rows.
        controller.pause().resume();
        AppServerSupport.waitFor(() -> texts(root(list)).contains("125/95mmHg"));

        // J-9: delete, and the server no longer has it
        longPress(root(list), "125/95mmHg");
        // On the same long-press dialog the positive button deletes.
        press(DialogInterface.BUTTON_POSITIVE);
        AppServerSupport.waitFor(() -> !texts(root(list)).contains("125/95mmHg"));
        assertEquals(list.getString(R.string.delete_data), toast());
        controller.pause().resume();
        // The deleted record was the only one this user had, so after reloading the list shows its
        // empty view.
        AppServerSupport.waitFor(() -> list.findViewById(R.id.lin_empty).isShown());
    }
}
