/*
 * Shared helpers for Robolectric tests that drive the app against a local AppServer. server()
 * starts one server on first use and publishes its address in the doctor.server system property.
 * reset() then puts the app's static state back to a fresh start so tests do not leak into one
 * another. waitFor and settle poll while idling the main looper, which is how answers posted from
 * background threads reach the screens. The other helpers read texts and act on screens the way a
 * user would, with register chaining them through a whole sign-up.
 */
package com.ixsarex.doctor.doctor;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.factory.FragmentFactory;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.regeditapp.RegeditAppActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.Page;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import server.AppServer;

import static org.junit.Assert.assertEquals;

/**
 * Starts the server replacement once for the tests and points the app at it; gives each test a clean
 * start (reset); runs the main looper until an answer that xUtils delivers from its own threads has
 * arrived; reads the texts a screen shows.
 */
public final class AppServerSupport {

    /**
     * Started on first use and never stopped here. It lives as long as this class does in its
     * sandbox.
     */
    private static AppServer server;

    private AppServerSupport() {
    }

    /**
     * Synchronized so two callers at once start only one server.
     */
    public static synchronized AppServer server() {
        if (server == null) {
            // The port actually used is read back through port() below rather than assumed.
            server = AppServer.start(0);
        }
        // each Robolectric sandbox has its own server; what reads the setting late reads this one
        System.setProperty("doctor.server", "http://127.0.0.1:" + server.port() + "/api/");
        return server;
    }

    /**
     * Each test starts here: the app pointed at this sandbox's server, and what the app keeps in
     * statics from screen to screen (the tabs, the page counter, the login, the tab to open) as at
     * a new start, whatever an earlier test in this JVM left.
     */
    public static AppServer reset() throws Exception {
        // Runs first so the property points at this sandbox's server before any screen reads it.
        AppServer started = server();
        newTabs();
        // Page and BaseMsg are statics that survive between tests in one JVM. Each BaseMsg field
        // is set to the empty string here. UserVo copies BaseMsg.userId at construction, so
        // records must be built after this reset.
        Page.page = 1;
        Page.pageSize = 20;
        BaseMsg.userId = "";
        BaseMsg.accessToken = "";
        BaseMsg.person_id = "";
        BaseMsg.data_person_id = "";
        BaseMsg.main_page = "";
        BaseMsg.mall_page = "";
        BaseMsg.plan_type = "";
        return started;
    }

    /** FragmentFactory keeps its tabs for the life of the process; a new MainActivity needs new ones. */
    public static void newTabs() throws Exception {
        // The name must match FragmentFactory's field exactly, or getDeclaredField throws
        // NoSuchFieldException and every test that calls reset fails.
        Field tabs = FragmentFactory.class.getDeclaredField("sFragments");
        tabs.setAccessible(true);
        // The target is null because the field is static.
        tabs.set(null, null);
    }

    /**
     * Checked repeatedly by waitFor. An exception from holds ends the wait at once and reaches the
     * test.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        // A 60-second limit in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        // The condition is checked first, so one that already holds returns without sleeping or
        // idling.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // The sleep gives background threads time to post their answers, and idle then runs
            // everything queued on the main looper, including those callbacks.
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives the app millis of real time, idling the main looper, to read answers that have come. */
    public static void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        // For example, settle(500) idles the looper about every 10 ms until 500 ms have passed. A
        // value above 60000 hits waitFor's limit and throws AssertionError.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static String text(View v, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches the whole window, starting from the decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts shown under v, each followed by " | ". */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only this view's own flag is checked; an invisible or gone view hides its whole subtree
        // from the result.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts are skipped, so no empty separators appear. EditText and Button are
        // TextViews and count too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        // Depth-first: a view's own text comes before its children's, and children follow in index
        // order. A layout holding "A" and "B" gives "A | B | ".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Pulls a list down as a person does: its refresh listener runs with the spinner on. */
    public static SwipeRefreshLayout pull(Activity a) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_widget);
        // mListener is private in SwipeRefreshLayout. Reading it lets the test call the listener
        // directly, because setRefreshing(true) only shows the spinner and does not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /**
     * setText still notifies any TextWatcher on the field, as typing would.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * As a person does it: the login screen's register button, the code the server sent, the new
     * password; the login screen then logs in with it. Returns that login screen.
     */
    public static LoginAppActivity register(final String mobile, String password) throws Exception {
        // Also publishes the server address before the login screen starts.
        final AppServer server = server();
        final LoginAppActivity login = Robolectric.buildActivity(LoginAppActivity.class).setup().get();
        // The click must start RegeditAppActivity for a result, and the assertion below checks
        // exactly that.
        login.findViewById(R.id.text_right_top).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegeditAppActivity.class.getName(), next.intent.getComponent().getClassName());

        // Built from the captured intent, so the registration screen gets the same extras the
        // login screen sent.
        final RegeditAppActivity regedit = Robolectric.buildActivity(RegeditAppActivity.class, next.intent).setup().get();
        type(regedit, R.id.edit_regedit_phone, mobile);
        regedit.findViewById(R.id.but_regedit_send_code).performClick();
        // The code is read back from the server, not from a message. waitFor idles the looper
        // until the server has recorded one for this mobile.
        waitFor(() -> server.lastCode(mobile) != null);

        type(regedit, R.id.edit_regedit_code, server.lastCode(mobile));
        type(regedit, R.id.edit_regedit_password, password);
        type(regedit, R.id.edit_regedit_again_password, password);
        regedit.findViewById(R.id.but_base_button).performClick();
        // The registration screen must finish itself once the server accepts the sign-up.
        waitFor(regedit::isFinishing);
        // It must end with result code 1, the same code that is then handed back to the login
        // screen.
        assertEquals(1, Shadows.shadowOf(regedit).getResultCode());

        // Activities built separately in Robolectric do not pass results to each other, so the
        // result intent is delivered to the login screen by hand.
        Shadows.shadowOf(login).receiveResult(next.intent, 1, Shadows.shadowOf(regedit).getResultIntent());
        return login;
    }
}
