/*
 * Checks the list of joined plans: it stays empty until a plan is joined, and only one plan can
 * run at a time, with each row's tv_switch label showing that plan's state. Plans are joined
 * through PlanScreens, and the PlanHistory intent started by the last join is reused, so the
 * history is built the way the app opens it. Rows are found again through switchOf whenever the
 * list may have reloaded, not kept from earlier.
 */
package com.ixsarex.doctor.doctor.plan.activity;

import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.PlanScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ixsarex.doctor.doctor.plan.PlanScreens.await;
import static com.ixsarex.doctor.doctor.plan.PlanScreens.find;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlanHistoryTest {

    @Before
    public void setUp() throws Exception {
        PlanScreens.reset("");
    }

    /** The switch of the row showing this plan. */
    private static TextView switchOf(PlanHistory history, String planName) throws Exception {
        View row = PlanScreens.row(await(history.findViewById(R.id.recycler_list), planName));
        return (TextView) row.findViewById(R.id.tv_switch);
    }

    @Test
    public void emptyUntilAPlanIsJoined() throws Exception {
        PlanScreens.login("13400000031");
        MainActivity main = PlanScreens.planTab();
        main.findViewById(R.id.text_right_top).performClick();
        final PlanHistory history = Robolectric.buildActivity(PlanHistory.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // With nothing joined, the empty layout shows in place of rows.
        AppServerSupport.waitFor(() -> history.findViewById(R.id.lin_empty).getVisibility() == View.VISIBLE);

        PlanScreens.join(PlanScreens.details(PlanScreens.planTab(), "控糖早餐计划"));
        // The history is not rebuilt; tapping text_empty makes it load again and pick up the plan
        // joined in the meantime.
        history.findViewById(R.id.text_empty).performClick();
        await(history.findViewById(R.id.recycler_list), "控糖早餐计划");
        assertEquals(View.GONE, history.findViewById(R.id.lin_empty).getVisibility());
    }

    @Test
    public void onlyOnePlanRunsAtATime() throws Exception {
        PlanScreens.login("13400000032");
        PlanScreens.join(PlanScreens.details(PlanScreens.planTab(), "21天降压饮食计划"));
        // The second join's intent opens the history, and the controller is kept so the activity
        // can be cycled later.
        ActivityController<PlanHistory> controller = Robolectric.buildActivity(PlanHistory.class,
                PlanScreens.join(PlanScreens.details(PlanScreens.planTab(), "控糖早餐计划"))).setup();
        final PlanHistory history = controller.get();
        final String started = history.getString(R.string.start), ended = history.getString(R.string.end);

        final TextView first = switchOf(history, "21天降压饮食计划");
        // A joined plan that has not started shows the end label, and tapping it turns the label
        // to start.
        assertEquals(ended, first.getText().toString());
        first.performClick();
        AppServerSupport.waitFor(() -> started.equals(first.getText().toString()));

        TextView second = switchOf(history, "控糖早餐计划");
        second.performClick();
        // While another plan runs, the tap is refused at once with only_one_plan and the label
        // stays unchanged.
        assertEquals(history.getString(R.string.only_one_plan), ShadowToast.getTextOfLatestToast());
        assertEquals(ended, second.getText().toString());

        // the running plan is ended from its details; back in the history the other one can start
        PlanScreens.row(first).performClick();
        final PlanDetails details = Robolectric.buildActivity(PlanDetails.class,
                org.robolectric.Shadows.shadowOf(history).getNextStartedActivity()).setup().get();
        final TextView toggle = (TextView) details.findViewById(R.id.tv_join_plan);
        // The details toggle ends the running plan, and the label going back to plan_start marks
        // the server's answer.
        toggle.performClick();
        AppServerSupport.waitFor(() -> details.getString(R.string.plan_start).equals(toggle.getText().toString()));
        // The history reloads on return, so it is taken through pause, stop, restart and resume as
        // if the user came back to it.
        controller.pause().stop().restart().resume();
        AppServerSupport.waitFor(() -> {
            PlanScreens.idle();
            // Polled with idle and a new lookup each time, because the reloaded list may bind the
            // plan to a different row view.
            return ended.equals(switchOf(history, "21天降压饮食计划").getText().toString());
        });
        final TextView again = switchOf(history, "控糖早餐计划");
        again.performClick();
        // With nothing running, the second plan now starts, while the first stays on the end
        // label.
        AppServerSupport.waitFor(() -> started.equals(switchOf(history, "控糖早餐计划").getText().toString()));
        assertEquals(ended, switchOf(history, "21天降压饮食计划").getText().toString());
    }
}
