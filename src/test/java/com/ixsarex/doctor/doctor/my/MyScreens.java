/*
 * Steps shared by the my-tab tests. They log in through the real registration screens, force a
 * RecyclerView to lay out so that a row can be read, count adapter items, and open the screen an
 * activity started last. logIn must run before screens that need a user, and it clears started
 * intents so that next() sees only later ones.
 */
package com.ixsarex.doctor.doctor.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.util.Page;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Steps shared by the my-tab tests. */
public final class MyScreens {

    private MyScreens() {
    }

    /** Registers and logs in through the screens. */
    public static void logIn(String mobile) throws Exception {
        // Starts the stub server, and gives Page the application before registration uses it.
        AppServerSupport.server();
        Page.application = RuntimeEnvironment.getApplication();
        AppServerSupport.waitFor(AppServerSupport.register(mobile, "secret1")::isFinishing);
        // Drops the intents that registration started, so they are not taken for screens opened
        // later.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The row view at a position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // Robolectric does not lay out views by itself. An exact 1080×1920 measure and layout
        // makes the list bind the rows that fit; a position outside them has no holder, and the
        // call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(Activity a, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // A list with no adapter set yet counts as empty instead of failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The screen started last (Robolectric hands out the latest first), which must be of the given class, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}
