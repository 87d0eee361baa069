/*
 * Collects the steps the plan tests repeat: resetting server and static state, polling until a
 * text shows, climbing from a text to its list row, and opening the plan tab, a plan's details and
 * the join flow. Lookups go by exact visible text, through find, rather than by view id. Waits
 * combine AppServerSupport.waitFor with idle so posted main-looper work runs between polls.
 * details and join build each next screen from the intent the previous one started, because
 * Robolectric only records starts.
 */
package com.ixsarex.doctor.doctor.plan;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.activity.PlanDetails;
import com.ixsarex.doctor.doctor.plan.activity.PlanHistory;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the plan tests share: the plan tab as MainActivity shows it, finding texts on screen, and
 * joining a plan through its details screen.
 */
public final class PlanScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private PlanScreens() {
    }

    /** A fresh start: no cached tabs, the static message InitActivity would have read. */
    public static void reset(String planProjectsId) throws Exception {
        AppServerSupport.reset();
        // Tests pass an empty string here when they need no plan project id.
        BaseMsg.plan_medical_projects_id = planProjectsId;
        BaseMsg.api_static_url_plan = "";
        // Stores the current time under task_day, so the stored day is always today when a test
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("task_tips_time", 0).edit()
                .putLong("task_day", System.currentTimeMillis()).commit();
        // Clears recorded dialogs so later getLatestDialog checks only see dialogs raised in this
        // test.
        ShadowDialog.reset();
    }

    public static void login(String mobile) throws Exception {
        // Registers with a fixed password; the screen finishing means the account exists.
        AppServerSupport.waitFor(AppServerSupport.register(mobile, "secret1")::isFinishing);
        // Drops the activities started during sign-up, so the next getNextStartedActivity sees
        // only what the test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Lets frames and delayed posts run. */
    public static void idle() {
        // Moves the main looper clock ahead by 100 ms, running posts due within that window and
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown TextView with exactly this text under root, or null. */
    public static TextView find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree: INVISIBLE and GONE both end the
        // search there, so hidden rows never match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal; a substring does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, and the first match wins, so later
            // duplicates are never returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the text shows under root, and returns it. */
    public static TextView await(final View root, final String text) throws Exception {
        // Idling inside the condition lets each poll run pending UI work before it looks again.
        AppServerSupport.waitFor(() -> {
            idle();
            return find(root, text) != null;
        });
        // The second find returns the same view the condition just found.
        return find(root, text);
    }

    /** The list row holding view v. */
    public static View row(View v) {
        // v must lie under a RecyclerView; otherwise the climb leaves the view hierarchy and
        // fails. The result is the item view whose parent is the list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static PopupWindow popup() {
        // Returns the popup the app showed most recently, so opening a second popup replaces the
        // first as the result.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** MainActivity on the plan tab, as a tap on plan_rb opens it. */
    public static MainActivity planTab() throws Exception {
        AppServerSupport.newTabs();
        // setup takes the activity through create, start and resume before the tab is chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.plan_rb).performClick();
        // Runs the posts the tab switch queued, so the plan fragment has started loading when the
        // caller gets the activity.
        idle();
        return main;
    }

    /** The details of a plan, opened from its row in the plan tab. */
    public static PlanDetails details(MainActivity main, String planName) throws Exception {
        // Waits for the plan name in vp_plan, then clicks the row that holds it.
        row(await(main.findViewById(R.id.vp_plan), planName)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanDetails.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PlanDetails.class, next).setup().get();
    }

    /** Joins a free plan from its details screen; returns the PlanHistory intent it then starts. */
    public static Intent join(PlanDetails details) throws Exception {
        details.findViewById(R.id.tv_join_plan).performClick();
        // Joining asks for confirmation in a support AlertDialog, which only appears once the
        // click has been handled.
        AppServerSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Cleared so this dialog does not satisfy a later wait on getLatestDialog.
        ShadowDialog.reset();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlanHistory.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A task of a plan, as plan_detail answers it. */
    public static Nutrition task(String day, String time, String flag, String name) {
        // The arguments go into the JSON text unescaped, so they must not contain quotes or
        // backslashes. nutrients_unit is always 1份.
        return JSON.parseObject("{\"plan_day\":\"" + day + "\",\"plan_time\":\"" + time + "\",\"plan_flag\":\"" + flag
                + "\",\"nutrients\":{\"nutrients_name\":\"" + name + "\",\"nutrients_unit\":\"1份\"}}", Nutrition.class);
    }
}
