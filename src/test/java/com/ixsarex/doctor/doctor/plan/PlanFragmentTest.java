/*
 * Checks the plan tab of MainActivity: the category tabs and their plan lists, jumping to a
 * category from a data warning, the popup of today's tasks whose ticks are kept on the server, and
 * how tasks are chosen for the current plan day and grouped by meal. Screens are reached through
 * PlanScreens, which resets the server and the BaseMsg statics before each test and supplies the
 * text-based find and await lookups. Ticks are checked on a newly built MainActivity, so the state
 * can only come back from the server.
 */
package com.ixsarex.doctor.doctor.plan;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.activity.PlanDetails;
import com.ixsarex.doctor.doctor.plan.activity.PlanHistory;
import com.ixsarex.doctor.doctor.plan.adapter.MyExpandableListViewAdapter;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.plan.bean.Task;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static com.ixsarex.doctor.doctor.plan.PlanScreens.await;
import static com.ixsarex.doctor.doctor.plan.PlanScreens.find;
import static com.ixsarex.doctor.doctor.plan.PlanScreens.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Uses plan project id 100, while PlanDetailsTest and PlanHistoryTest reset with an empty
        // one.
        PlanScreens.reset("100");
    }

    @Test
    public void categoriesAndTheirPlans() throws Exception {
        MainActivity main = PlanScreens.planTab();
        View tabs = main.findViewById(R.id.tab_plan);
        // Tabs load asynchronously, so the first category is awaited before the others are checked
        // without waiting.
        await(tabs, "降血压");
        assertNotNull(find(tabs, "控血糖"));
        assertNotNull(find(tabs, "减体重"));
        View pager = main.findViewById(R.id.vp_plan);
        await(pager, "21天降压饮食计划");
        // The pager shows only the first category's plans, so a plan from another category is not
        // found.
        assertNull(find(pager, "30天减重计划"));

        // The click goes to the list row holding the title, not to the title itself.
        PlanScreens.row(find(pager, "21天降压饮食计划")).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanDetails.class.getName(), details.getComponent().getClassName());
        // The details screen receives the chosen Plan as a serializable extra.
        assertEquals("1", ((Plan) details.getSerializableExtra("plan")).plan_id);
    }

    @Test
    public void aDataWarningOpensThePlansOfItsProject() throws Exception {
        // what AddProjectDataActivity sets when the user accepts the warning
        BaseMsg.main_page = "3";
        BaseMsg.plan_type = "3";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = main.findViewById(R.id.vp_plan);
        // With plan_type 3, the pager lists 30天减重计划 and not the first category's plan.
        await(pager, "30天减重计划");
        assertNull(find(pager, "21天降压饮食计划"));
        // plan_type is expected to be cleared once the tab has used it.
        assertEquals("", BaseMsg.plan_type);
    }

    @Test
    public void todaysTasksByMealTickedOnTheServer() throws Exception {
        PlanScreens.login("13400000011");
        MainActivity main = PlanScreens.planTab();
        // Joining returns the PlanHistory intent. The plan is then started by tapping the row
        // labelled with the end string, and the row turns to the start string.
        Intent history = PlanScreens.join(PlanScreens.details(main, "21天降压饮食计划"));
        PlanHistory list = Robolectric.buildActivity(PlanHistory.class, history).setup().get();
        await(list.findViewById(R.id.recycler_list), list.getString(R.string.end)).performClick();
        await(list.findViewById(R.id.recycler_list), list.getString(R.string.start));

        // A new tab is built so it reads the now running plan; img_plan becomes visible only once
        // it has.
        main = PlanScreens.planTab();
        final View icon = main.findViewById(R.id.img_plan);
        AppServerSupport.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        PopupWindow window = popup();
        View content = window.getContentView();
        // Lets the popup's list lay out before its texts are searched.
        PlanScreens.idle();
        assertNotNull(find(content, "早餐"));
        assertNotNull(find(content, "午餐"));
        assertNotNull(find(content, "晚餐"));
        assertNull(find(content, "全麦面包"));
        CheckBox oats = (CheckBox) find(content, "燕麦粥");
        assertFalse(oats.isChecked());
        oats.performClick();
        // The tick is sent to the server, and the wait ends when the latest dialog is no longer
        // showing.
        AppServerSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the tick is kept by the server: a new start of the tab shows it
        main = PlanScreens.planTab();
        final View icon2 = main.findViewById(R.id.img_plan);
        AppServerSupport.waitFor(() -> icon2.getVisibility() == View.VISIBLE);
        icon2.performClick();
        View content2 = popup().getContentView();
        PlanScreens.idle();
        assertTrue(((CheckBox) find(content2, "燕麦粥")).isChecked());
        assertFalse(((CheckBox) find(content2, "清蒸鱼")).isChecked());

        // Tapping plan_data_layout opens a second popup, so popup() now returns that one.
        content2.findViewById(R.id.plan_data_layout).performClick();
        View foods = popup().getContentView();
        PlanScreens.idle();
        assertNotNull(foods.findViewById(R.id.foods_lv));
        assertNotNull(find(foods, "芹菜炒百合"));
        assertNotNull(find(foods, "1盘"));
    }

    @Test
    public void aPlanStartedYesterdayShowsItsSecondDay() throws Exception {
        MainActivity main = PlanScreens.planTab();
        Object fragment = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
        // The private method that fills the popup is called by reflection with hand-made tasks, so
        // the day logic is tested without server data.
        Method today = PlanFragment.class.getDeclaredMethod("createCurrentDayTaskForWindow", java.util.List.class, String.class);
        today.setAccessible(true);
        // Start time is in seconds, 36 hours back: more than one full day and less than two. That
        // puts the plan on day 2, so only the task with plan_day 2 should show.
        String started = String.valueOf(System.currentTimeMillis() / 1000 - 36 * 3600);
        today.invoke(fragment, Arrays.asList(PlanScreens.task("1", "1", "2", "燕麦粥"),
                PlanScreens.task("2", "1", "2", "全麦面包"), PlanScreens.task("3", "1", "2", "杂粮粥")), started);
        main.findViewById(R.id.img_plan).performClick();
        View content = popup().getContentView();
        PlanScreens.idle();
        assertNotNull(find(content, "全麦面包"));
        assertNull(find(content, "燕麦粥"));
        assertNull(find(content, "杂粮粥"));
    }

    @Test
    public void tasksAreGroupedByMealInMealOrder() {
        // Tasks are given as (day, time, flag, name). plan_time values 1, 5 and 7 give three
        // groups named in time order, and the two time-1 tasks share the first group.
        MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(Robolectric.setupActivity(android.app.Activity.class),
                Arrays.asList(PlanScreens.task("1", "5", "2", "晚饭"), PlanScreens.task("1", "1", "2", "鸡蛋"),
                        PlanScreens.task("1", "7", "2", "水"), PlanScreens.task("1", "1", "1", "牛奶")));
        assertEquals(3, adapter.getGroupCount());
        String[] names = {"早餐", "晚餐", "其它"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((Task) adapter.getGroup(i)).name);
        }
        assertEquals(2, adapter.getChildrenCount(0));
        // Of the two time-1 tasks, 牛奶, given after 鸡蛋, must be child 1 of the first group.
        assertEquals("牛奶", ((Nutrition) adapter.getChild(0, 1)).nutrients.nutrients_name);
    }
}
