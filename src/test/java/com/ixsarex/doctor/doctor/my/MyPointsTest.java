/*
 * Robolectric test that opens the points history and the sign-in screen from the my tab of a
 * registered user. The history is checked twice: first empty, then after a step reward has been
 * earned. Both times the screen is built from the same intent the my tab started, and the test
 * waits for the server-loaded content before checking it.
 */
package com.ixsarex.doctor.doctor.my;

import android.content.Intent;
import android.widget.RadioGroup;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.main.pedometer.PedometerActivityTest;
import com.ixsarex.doctor.doctor.my.myintegral.MyIntegral;
import com.ixsarex.doctor.doctor.my.sign.SignMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.ixsarex.doctor.doctor.mall.MallTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J-13 my points history and J-14 the sign-in screen, both from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    @Test
    public void theMyTabOpensThePointsHistoryAndTheSignIn() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100008", "secret1")::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottom_rg)).check(R.id.my_rb);
        // The my tab's fragment is added asynchronously, so its entry views exist only after this
        // wait.
        AppServerSupport.waitFor(() -> main.findViewById(R.id.tv_integral_list) != null);

        main.findViewById(R.id.tv_integral_list).performClick();
        Intent points = shadowOf(main).getNextStartedActivity();
        assertEquals(MyIntegral.class.getName(), points.getComponent().getClassName());
        final MyIntegral empty = Robolectric.buildActivity(MyIntegral.class, points).setup().get();
        // A new user has no points records, so the history shows its empty view.
        AppServerSupport.waitFor(() -> empty.findViewById(R.id.lin_empty).isShown());

        // Earns the step reward through the pedometer test's steps, which adds a points record on
        // the server.
        PedometerActivityTest.walkForTheReward();
        final MyIntegral list = Robolectric.buildActivity(MyIntegral.class, points).setup().get();
        // A fresh history screen reloads, and lists the 10-point entry with its task title.
        AppServerSupport.waitFor(() -> shown(list.getWindow().getDecorView(), "积分：10") != null);
        assertNotNull(shown(list.getWindow().getDecorView(), "每天万步走"));

        main.findViewById(R.id.tv_sign).performClick();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(SignMainActivity.class.getName(), sign.getComponent().getClassName());
        Robolectric.buildActivity(SignMainActivity.class, sign).setup();
    }
}
