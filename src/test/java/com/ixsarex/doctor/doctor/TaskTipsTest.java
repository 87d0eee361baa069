/*
 * Tests the tips popup that MainActivity shows for a plan the user has joined, and the day counts
 * and day faces that TaskTipsWindow shows. The first test logs in, joins a plan through
 * PlanDetails and clears the task_tips_time preferences. It then builds MainActivity twice and
 * expects a new popup only the first time, because the first showing stores task_day. The second
 * test builds TaskTipsWindow directly with a start time 36 hours back and three tasks, then checks
 * its texts and the checkboxes its grid adapter returns.
 */
package com.ixsarex.doctor.doctor;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.plan.PlanScreens;
import com.ixsarex.doctor.doctor.plan.activity.PlanDetails;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.plan.window.TaskTipsWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;

/** The daily tips window MainActivity shows for the running plan. */
@RunWith(RobolectricTestRunner.class)
public class TaskTipsTest {

    @Before
    public void setUp() throws Exception {
        PlanScreens.reset("");
    }

    @Test
    public void shownOnceADayForTheRunningPlan() throws Exception {
        PlanScreens.login("13400000041");
        final PlanDetails details = PlanScreens.details(PlanScreens.planTab(), "21天降压饮食计划");
        PlanScreens.join(details);
        // The wait ends only when this button's label equals the plan_end string, so the join has
        // reached the screen before any MainActivity is built.
        details.findViewById(R.id.tv_join_plan).performClick();
        AppServerSupport.waitFor(() -> details.getString(R.string.plan_end)
                .equals(((TextView) details.findViewById(R.id.tv_join_plan)).getText().toString()));

        SharedPreferences tips = RuntimeEnvironment.getApplication().getSharedPreferences("task_tips_time", 0);
        // With the store cleared, no task_day is stored, so the first MainActivity below counts as
        // the first showing; the test then expects a positive task_day.
        tips.edit().clear().commit();
        // The current popup is kept so the wait can spot a new one by identity (!=), not by
        // equals.
        final PopupWindow before = PlanScreens.popup();
        AppServerSupport.newTabs();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppServerSupport.waitFor(() -> PlanScreens.popup() != before);
        PopupWindow window = PlanScreens.popup();
        // The popup must name the joined plan, call it day 1, and show the remaining-days text.
        assertEquals("21天降压饮食计划", text(window.getContentView(), R.id.tv_task_name));
        assertEquals("计划第1天", text(window.getContentView(), R.id.tv_task_day));
        assertEquals("您还有3天完成计划了", text(window.getContentView(), R.id.tv_task_info));
        assertTrue(tips.getLong("task_day", 0) > 0);

        // A second MainActivity on the same day, with task_day already stored, must not show a new
        // popup.
        AppServerSupport.newTabs();
        Robolectric.buildActivity(MainActivity.class).setup();
        PlanScreens.idle();
        // assertSame checks that the popup is still the very same object, so no new window was
        // shown.
        assertSame(window, PlanScreens.popup());
    }

    @Test
    public void daysKeptMissedAndLeft() {
        Plan plan = new Plan();
        plan.plan_name = "计划";
        // The start time is in seconds, 36 * 3600 = 129600 seconds before now. That is one and a
        // half days, so the window should call now day 2.
        String started = String.valueOf(System.currentTimeMillis() / 1000 - 36 * 3600);
        TaskTipsWindow window = new TaskTipsWindow(Robolectric.setupActivity(android.app.Activity.class), plan, started,
                Arrays.asList(PlanScreens.task("1", "1", "2", "a"), PlanScreens.task("2", "1", "1", "b"),
                        PlanScreens.task("3", "1", "2", "c")));
        assertEquals("计划第2天", text(window.getContentView(), R.id.tv_task_day));
        // Of the three tasks, one day is expected as kept and one as still to come.
        assertEquals("您已经坚持了1天\n还有1天完成计划了", text(window.getContentView(), R.id.tv_task_info));
        GridView days = (GridView) window.getContentView().findViewById(R.id.gv_task_days);
        // Each position in the day grid gets its own face view from the adapter. The test expects
        // position 0 disabled (missed), position 1 checked (kept), and position 2 enabled but
        // unchecked (still left).
        CheckBox missed = (CheckBox) days.getAdapter().getView(0, null, days).findViewById(R.id.cb_task_face);
        CheckBox kept = (CheckBox) days.getAdapter().getView(1, null, days).findViewById(R.id.cb_task_face);
        CheckBox left = (CheckBox) days.getAdapter().getView(2, null, days).findViewById(R.id.cb_task_face);
        assertFalse(missed.isEnabled());
        assertTrue(kept.isChecked());
        assertFalse(left.isChecked());
        assertTrue(left.isEnabled());
    }
}
