package com.ixsarex.doctor.doctor.guidepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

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
        // Native graphics look up their Java classes once, on the thread that first needs them;
        // the main thread does it here, before the image loaders' threads decode anything.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    private static Intent nextStarted(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void laterStartGoesStraightToMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("firststart", Context.MODE_PRIVATE)
                .edit().putBoolean("bolStart", true).commit();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(init).getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void firstStartShowsTheGuideThenEveryTab() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13900000001", "secret1")::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        final int checks = AppServerSupport.server().answers("personURL");
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        picture(init, "0-init");
        Intent guide = nextStarted(init);
        assertEquals(GuidepageActivity.class.getName(), guide.getComponent().getClassName());
        // the session check kept the login: its answer has come, and the app has had time to read it
        AppServerSupport.waitFor(() -> AppServerSupport.server().answers("personURL") > checks);
        final long read = System.currentTimeMillis() + 500;
        AppServerSupport.waitFor(() -> System.currentTimeMillis() > read);
        assertFalse(BaseMsg.userId.isEmpty());

        GuidepageActivity guidepage = Robolectric.buildActivity(GuidepageActivity.class, guide).setup().get();
        picture(guidepage, "1-guide");
        Intent main = null;
        for (int i = 0; i < 10 && main == null; i++) {
            View enter = guidepage.findViewById(R.id.but_guide_start);
            if (enter != null && enter.isShown()) {
                enter.performClick();
            } else {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guidepage.findViewById(R.id.guide_pager);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(guidepage).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.bottom_rg);
        String[] names = {"home", "mall", "data", "plan", "my", "exam"};
        String[] expected = {"康宁体检中心", "健康设备", "血压", "21天降压饮食计划", "积分：", "（朝阳"};
        for (int i = 0; i < names.length; i++) {
            tabs.check(tabs.getChildAt(i).getId());
            final String text = expected[i];
            try {
                AppServerSupport.waitFor(() -> texts(activity).contains(text));
            } finally {
                picture(activity, (i + 2) + "-" + names[i]);
            }
        }
    }

    private static void picture(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + texts(root));
    }
}
