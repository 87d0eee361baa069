/*
 * Runs the app's launch path under Robolectric with native graphics on a fixed 360×640 dp xhdpi
 * screen, against the replacement server reached through AppServerSupport. One test presets the
 * first-start flag and expects InitActivity to go straight to MainActivity and finish. The other
 * registers a user first, then walks InitActivity, the guide pager and every bottom tab, waiting
 * for each tab's text, and finally opens a downloaded report. picture() lets background loaders
 * and the paused main looper catch up before it draws the window, so saved screens include loaded
 * images.
 */
package com.ixsarex.doctor.doctor.guidepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.my.MyScreens;
import com.ixsarex.doctor.doctor.my.myhealthlist.MyHealthData;
import com.ixsarex.doctor.doctor.my.myhealthlist.MyHealthDataWeb;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import server.MyServerData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;

/**
 * The start as Android runs it, against the server replacement: the launcher, the guide on a first
 * start, then each tab of MainActivity. Each screen is saved as a picture under target/screens/
 * and its texts are printed (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    private static Intent nextStarted(Activity a) {
        // Advancing the paused main looper by a second lets any start posted with a delay of up to
        // that long happen before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // Storing bolStart as true marks an earlier start, which the assertions show makes
        // InitActivity skip the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("firststart", Context.MODE_PRIVATE)
                .edit().putBoolean("bolStart", true).commit();
        // a phone that keeps its device id from the app still gives the app a device token
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The token is emptied first, so the check below proves InitActivity produced one even
        // without phone-state permission.
        BaseMsg.token = "";
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertFalse(BaseMsg.token.isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(init).getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void firstStartShowsTheGuideThenEveryTab() throws Exception {
        // Registering and logging in through the screens leaves a saved session for the start to
        // check. The login screen's own starts are then cleared, so nextStarted sees only
        // InitActivity's.
        AppServerSupport.waitFor(AppServerSupport.register("13900000001", "secret1")::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The count of personURL answers taken before the start lets the wait below tell when
        // InitActivity's own session check has been answered.
        final int checks = AppServerSupport.server().answers("personURL");
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        picture(init, "0-init");
        Intent guide = nextStarted(init);
        assertEquals(GuidepageActivity.class.getName(), guide.getComponent().getClassName());
        // the session check kept the login: its answer has come, and the app has had time to read it
        AppServerSupport.waitFor(() -> AppServerSupport.server().answers("personURL") > checks);
        AppServerSupport.settle(500);
        assertFalse(BaseMsg.userId.isEmpty());

        GuidepageActivity guidepage = Robolectric.buildActivity(GuidepageActivity.class, guide).setup().get();
        picture(guidepage, "1-guide");
        Intent main = null;
        // Pages through the guide until its enter button is visible and tapped. The loop is capped
        // at 10 steps, so a guide that never opens MainActivity fails below instead of looping
        // forever.
        for (int i = 0; i < 10 && main == null; i++) {
            View enter = guidepage.findViewById(R.id.but_guide_start);
            if (enter != null && enter.isShown()) {
                enter.performClick();
            } else {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guidepage.findViewById(R.id.guide_pager);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            // Idling runs the click or page change before the started activity is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(guidepage).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.bottom_rg);
        // names and expected pair by index with the order of bottom_rg's children, and a tab
        // counts as loaded once its text appears.
        String[] names = {"home", "mall", "data", "plan", "my", "exam"};
        String[] expected = {"康宁体检中心", "健康设备", "血压", "21天降压饮食计划", "积分：", "（朝阳"};
        for (int i = 0; i < names.length; i++) {
            tabs.check(tabs.getChildAt(i).getId());
            final String text = expected[i];
            // The picture is taken in finally, so a tab that times out still leaves its screen
            // saved; i + 2 numbers the pictures after 0-init and 1-guide.
            try {
                AppServerSupport.waitFor(() -> texts(activity).contains(text));
            } finally {
                picture(activity, (i + 2) + "-" + names[i]);
            }
        }
        // the first hospital's icon shows the served picture (xUtils keeps it in RGB_565)
        ImageView icon = (ImageView) activity.findViewById(R.id.img_exam_hos_img);
        AppServerSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        Bitmap served = BitmapFactory.decodeStream(new URL(System.getProperty("doctor.server") + "img/hospital1.png").openStream());
        // The mask keeps full alpha and only the top 5, 6 and 5 bits of red, green and blue, the
        // precision RGB_565 retains. The served pixel and the shown centre pixel therefore compare
        // equal despite the dropped low bits.
        assertEquals(served.getPixel(0, 0) & 0xfff8fcf8, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xfff8fcf8);

        // a report opened from the my tab's 体检报告 (downloaded on Wi-Fi) shows its page's text
        MyServerData.addReport(AppServerSupport.server(), "13900000001", 1700000000L);
        tabs.check(tabs.getChildAt(4).getId());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_my_health_data).performClick();
        MyHealthData reports = MyScreens.next(activity, MyHealthData.class);
        AppServerSupport.waitFor(() -> MyScreens.rows(reports, R.id.recycler_list) == 1);
        // The active network is made a connected Wi-Fi one before the row is tapped; the dialog's
        // positive button then confirms, and the report screen's start is awaited.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MyScreens.row((RecyclerView) reports.findViewById(R.id.recycler_list), 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppServerSupport.waitFor(() -> shadowOf(reports).peekNextStartedActivity() != null);
        MyHealthDataWeb report = MyScreens.next(reports, MyHealthDataWeb.class);
        picture(report, "8-report");
        View page = report.findViewById(R.id.pdfview);
        // The page is drawn onto a copy of a white bitmap; any difference from the untouched white
        // proves it rendered something.
        Bitmap white = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap drawn = white.copy(Bitmap.Config.ARGB_8888, true);
        page.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(white));
    }

    private static void picture(Activity a, String name) throws Exception {
        // served pictures come from the loaders' threads; Picasso's are batched and faded in over
        // 200 ms of the looper's clock
        for (int i = 0; i < 10; i++) {
            // Real sleeps let loader threads deliver their pictures, while idleFor moves the
            // looper clock that fades run on; ten rounds give one second of each.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first picture; the result is ignored because the folder
        // may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + texts(root));
    }
}
