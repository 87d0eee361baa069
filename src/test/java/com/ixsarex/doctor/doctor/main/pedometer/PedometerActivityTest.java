/*
 * Exercises the pedometer screen against a real StepService, started by Robolectric and wired into
 * bindService. The step sensor is driven by hand through shadow sensor events. counter sends the
 * sensor's cumulative count, which the service turns into the day's steps, and shows advances the
 * main looper in 500 ms steps until the screen's text matches. Uploads and the reward are checked
 * through the Pedometer SharedPreferences keys step and isMax. walkForTheReward is public and
 * static so other tests can reach the rewarded state in one call after a login.
 */
package com.ixsarex.doctor.doctor.main.pedometer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.showalldata.ShowAllDataActivity;
import com.ixsarex.doctor.doctor.main.pedometer.service.StepService;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.CatalogueData;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.login;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pedometer: StepService counts the step sensor, the screen polls it, uploads and earns points. */
@RunWith(RobolectricTestRunner.class)
public class PedometerActivityTest {

    /**
     * Shared between startService and counter: the sensor added in startService is the one counter
     * fires.
     */
    private SensorManager sensors;
    /**
     * Set by each test after it builds the activity; shows reads its views.
     */
    private PedometerActivity screen;

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Every test gets a sensor and a bound service before any screen is built, because the
        // screen binds as it starts.
        startService();
    }

    /** The step sensor and a StepService, started as the screen starts it, that the screen binds to. */
    private void startService() {
        Application app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager lists no step counter until one is added here for
        // getDefaultSensor to return.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        StepService service = Robolectric.setupService(StepService.class);
        // A bindService call for StepService then receives this service's binder, so the screen
        // and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(new Intent(app, StepService.class)));
    }

    /** The sensor's count since boot. */
    private void counter(int steps) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Values are cumulative, not deltas: sending 7000 after 5000 means 2000 new steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{steps}).build());
    }

    /** Lets the screen's 500 ms polling run until it shows this many steps. */
    private void shows(final int steps) throws Exception {
        final TextView count = (TextView) screen.findViewById(R.id.tv_step_count);
        waitFor(() -> {
            // Each poll moves the main looper clock 500 ms so the screen's next poll can run. The
            // text compared is the count, a newline and the step string.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return count.getText().toString().equals(steps + "\n" + screen.getString(R.string.step));
        });
    }

    private static SharedPreferences pedometer() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pedometer", 0);
    }

    /** The logged-in user walks 10,000 steps with the pedometer screen open: the day's reward (10 points). */
    public static void walkForTheReward() throws Exception {
        // A separate instance supplies the sensors and screen fields this static helper needs.
        final PedometerActivityTest walk = new PedometerActivityTest();
        walk.startService();
        // The baseline is 0, so the later 10000 is exactly the day's 10,000 steps.
        walk.counter(0);
        ActivityController<PedometerActivity> screen = Robolectric.buildActivity(PedometerActivity.class).setup();
        walk.screen = screen.get();
        waitFor(() -> texts(walk.screen).contains("米饭"));
        walk.counter(10000);
        walk.shows(10000);
        // The reward is waited for through isMax in the Pedometer preferences.
        waitFor(() -> pedometer().getBoolean("isMax", false));
        // Tears the screen down so its polling stops before the caller builds another.
        screen.pause().stop().destroy();
    }

    @Test
    public void countsTheSensorsStepsAndShowsFoodEquivalents() throws Exception {
        counter(5000); // the count since boot when the service starts
        screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        // The 5000 sent before the screen opened is the baseline, so the screen shows 0.
        shows(0);
        // With no login call in this test, the top-right button is not shown.
        assertFalse(screen.findViewById(R.id.text_right_top).isShown());
        counter(7000);
        shows(2000);
        // With a goal of 10000, 10000 − 2000 leaves 8000.
        assertTrue(texts(screen).contains("距离您今天的目标还差8000步"));
        waitFor(() -> texts(screen).contains("0.86碗米饭\n100.0卡路里")); // 2000 / 20 = 100 kcal, 116 kcal a bowl
    }

    @Test
    public void aFoodOfZeroCaloriesShowsNoServings() throws Exception {
        JSONArray foods = CatalogueData.list(AppServerSupport.server(), "pedometer_foods");
        // Adds a food of 0 calories; the finally removes it again so other tests see the usual
        // list.
        foods.add(new JSONObject().fluentPut("pedometer_id", "3").fluentPut("pedometer_name", "清水")
                .fluentPut("pedometer_cal", "0").fluentPut("pedometer_weight", "杯"));
        try {
            counter(0);
            screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
            // A zero-calorie food shows 0.00 servings, and 0 steps give 0.0 calories.
            waitFor(() -> texts(screen).contains("0.00杯清水\n0.0卡路里"));
        } finally {
            foods.remove(foods.size() - 1);
        }
    }

    @Test
    public void aPollOnItsWayWhenTheScreenGoesStartsNoOther() throws Exception {
        counter(0);
        ActivityController<PedometerActivity> controller = Robolectric.buildActivity(PedometerActivity.class).setup();
        screen = controller.get();
        shows(0);
        // Reads the private delayHandler by reflection, so the test can see whether messages with
        // what 2 are queued on it.
        Field delayHandler = PedometerActivity.class.getDeclaredField("delayHandler");
        delayHandler.setAccessible(true);
        Handler next = (Handler) delayHandler.get(screen);
        assertTrue(next.hasMessages(2));
        // Runs main-looper tasks one at a time and stops as soon as no such message is left.
        while (next.hasMessages(2)) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the screen's request to the service
        }
        // The screen is destroyed while its request is still outstanding.
        controller.pause().stop().destroy();
        counter(300);
        // A new sensor event and two seconds of looper time give any late reply the chance to
        // queue another poll. None may be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(next.hasMessages(2));
    }

    @Test
    public void uploadsEveryMoreThan30StepsAndGivesPointsOnceAt10000() throws Exception {
        login("13566000005");
        counter(0);
        screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        shows(0);
        waitFor(() -> texts(screen).contains("米饭")); // the foods' answer also names the health-data item
        counter(100);
        shows(100);
        // The first 100 steps are uploaded, so step in the preferences becomes 100.
        assertEquals(100, pedometer().getInt("step", 0));
        counter(130);
        shows(130);
        // 130 is only 30 past the last upload, so step stays 100. At 131, 31 past, it is uploaded.
        assertEquals(100, pedometer().getInt("step", 0));
        counter(131);
        shows(131);
        assertEquals(131, pedometer().getInt("step", 0));

        // Clears earlier toasts so the one read next is the reward's.
        ShadowToast.reset();
        counter(10000);
        shows(10000);
        waitFor(() -> pedometer().getBoolean("isMax", false));
        assertEquals(screen.getString(R.string.Wan_bu), ShadowToast.getTextOfLatestToast());
        // The reward also sets BaseMsg.is_updata_my.
        assertTrue(BaseMsg.is_updata_my);
        // At exactly 10000 the surplus reads 0.
        assertTrue(texts(screen).contains("您已超过目标0步"));
        ShadowToast.reset();
        counter(12000);
        shows(12000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Going on to 12000 and idling two more seconds shows no toast, so the reward is given
        // once.
        assertEquals(0, ShadowToast.shownToastCount());

        screen.findViewById(R.id.text_right_top).performClick();
        Intent history = started();
        assertStarted(ShowAllDataActivity.class, history);
        // The history screen is opened with the step item's id, 6.
        assertEquals("6", history.getStringExtra("id"));
    }

    @Test
    public void aNewDayStartsFromZeroAndUnrewardedAndARefusedRewardShowsNoSuccess() throws Exception {
        login("13566000007");
        // Reaches the rewarded state for this user first.
        walkForTheReward();
        // the service starts a new day; the server, whose day it still is, refuses a second reward
        RuntimeEnvironment.getApplication().getSharedPreferences("StepService", 0).edit().putString("date", "2000-01-01").commit();
        startService();
        // The new service's baseline is 10000, so 10100 shows as 100 steps.
        counter(10000);
        screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        waitFor(() -> texts(screen).contains("米饭"));
        counter(10100);
        shows(100);
        assertEquals(100, pedometer().getInt("step", 0));
        ShadowToast.reset();
        counter(20000);
        shows(10000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refused reward shows the code_error text followed by the server's 400.
        assertEquals(screen.getString(R.string.code_error) + "400", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadedStepsAreTheDataTabsHistoryOfTheStepItem() throws Exception {
        login("13566000006");
        counter(0);
        screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        waitFor(() -> texts(screen).contains("米饭"));
        counter(4321);
        shows(4321);
        screen.findViewById(R.id.text_right_top).performClick();
        ShowAllDataActivity history = Robolectric.buildActivity(ShowAllDataActivity.class, started()).setup().get();
        // The 4321 steps uploaded from the screen appear in the history list.
        waitShown(history, "4321");
    }
}
