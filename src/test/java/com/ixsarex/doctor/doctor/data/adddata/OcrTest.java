/*
 * Tests the whole OCR path, from the add-data screen through OcrActivity to CheckActivity and into
 * an item's history. The language file download is refused on mobile, done on Wi-Fi, and then
 * remembered. A generated report PNG is passed back as both the gallery pick and the crop output.
 * The test waits, with long timeouts, for recognition to start CheckActivity, and checks the
 * matched rows. Then it saves a corrected value, and runs a second report through the same OCR
 * screen.
 */
package com.ixsarex.doctor.doctor.data.adddata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.DataScreens;
import com.ixsarex.doctor.doctor.data.adddata.ocr.activity.CheckActivity;
import com.ixsarex.doctor.doctor.data.adddata.ocr.activity.OcrActivity;
import com.ixsarex.doctor.doctor.data.examprojectclass.ExamprojectClassActivity;
import com.ixsarex.doctor.doctor.data.showalldata.ShowAllDataActivity;
import com.ixsarex.doctor.doctor.main.MainFragmentTest;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-11: the language file over Wi-Fi, a report from the gallery, cropped, recognised and checked; then a second one */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OcrTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    /** Tesseract runs once per box: longer than AppServerSupport.waitFor allows */
    private static Intent nextStarted(Activity a, long millis) throws Exception {
        // nextStarted polls every 20 ms and idles the main looper each time, so work posted from
        // background threads can start the next screen. peek leaves the intent in the queue until
        // the loop exits, and the assert fails once the deadline passes.
        long end = System.currentTimeMillis() + millis;
        ShadowActivity shadow = shadowOf(a);
        while (shadow.peekNextStartedActivity() == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadow.getNextStartedActivity();
    }

    /** A printed report: two rows of name and value */
    private static void report(File file) throws Exception {
        // The image is 720 by 300, white, with two rows of 44-pixel black text at y 100 and y 230.
        // Names sit at x 40 and values at x 480, so each row splits into a name box and a value
        // box.
        Bitmap bitmap = Bitmap.createBitmap(720, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(44);
        canvas.drawText("空腹血糖", 40, 100, paint);
        canvas.drawText("5.8", 480, 100, paint);
        canvas.drawText("总胆固醇", 40, 230, paint);
        canvas.drawText("4.6", 480, 230, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPhotographedReportIsRecognisedCheckedAndAdded() throws Exception {
        // The OCR path runs for a logged-in user, so recognised values can be saved against that
        // user's items.
        MainFragmentTest.login("13700000004");
        // the language file is fetched over Wi-Fi only, also on the screen that said so
        DataScreens.network(ConnectivityManager.TYPE_MOBILE);
        AddDataActivity add = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        add.findViewById(R.id.ibtn_camera_add).performClick();
        // On mobile, the camera button only shows the wifi_remind toast.
        assertEquals(add.getString(R.string.wifi_remind), ShadowToast.getTextOfLatestToast());
        DataScreens.network(ConnectivityManager.TYPE_WIFI);
        add.findViewById(R.id.ibtn_camera_add).performClick();
        // The language file is downloaded before OcrActivity starts, hence the 60-second wait.
        assertEquals(OcrActivity.class.getName(), nextStarted(add, 60000).getComponent().getClassName());
        assertEquals(add.getString(R.string.down_sucess), ShadowToast.getTextOfLatestToast());
        // remembered: the next time goes straight to the camera screen; the manual button keeps the item classes
        add = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        add.findViewById(R.id.ibtn_camera_add).performClick();
        assertEquals(OcrActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        add.findViewById(R.id.tv_hand_add).performClick();
        assertEquals(ExamprojectClassActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // a report from the gallery, through the system crop
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class).setup().get();
        // The guide is closed first, then the gallery button is used.
        ocr.findViewById(R.id.ocr_guide_finish_btn).performClick();
        ocr.findViewById(R.id.photo_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ocr).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.png");
        report(photo);
        // The gallery result carries the PNG's file uri, and the crop request that follows must
        // point at that same uri.
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(ocr).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs here, so the test writes a report into the crop's EXTRA_OUTPUT path
        // itself.
        report(new File(output.getPath()));
        // Clearing the queue makes sure the next started activity that is found comes from
        // recognition and not from an earlier request.
        shadowOf(ocr).clearNextStartedActivities();
        shadowOf(ocr).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Recognition runs once per text box, so two minutes are allowed before CheckActivity must
        // start.
        Intent check = nextStarted(ocr, 120000);
        assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());

        // the recognised names matched with the items, with their values
        final CheckActivity checked = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
        final View root = checked.getWindow().getDecorView();
        AppServerSupport.waitFor(() -> texts(root).contains("总胆固醇"));
        // Each checked row reads name | code | value, and both printed rows must be matched to an
        // item.
        assertTrue(texts(root), texts(root).contains("空腹血糖 | GLU | 5.8"));
        assertTrue(texts(root), texts(root).contains("总胆固醇 | TC | 4.6"));

        // a corrected value is added for today, and shows in the item's history
        DataScreens.find(root, "4.6").setText("4.7");
        DataScreens.tap(root, checked.getString(R.string.data_check_complete));
        AppServerSupport.waitFor(checked::isFinishing);
        final ShowAllDataActivity history = Robolectric.buildActivity(ShowAllDataActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        AppServerSupport.waitFor(() -> texts(history.getWindow().getDecorView()).contains("4.7"));

        // back on the OCR screen, a second report is matched with the items as well
        shadowOf(ocr).receiveResult(check, Activity.RESULT_CANCELED, null);
        ocr.findViewById(R.id.photo_btn).performClick();
        pick = shadowOf(ocr).getNextStartedActivityForResult();
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop = shadowOf(ocr).getNextStartedActivityForResult();
        shadowOf(ocr).clearNextStartedActivities();
        shadowOf(ocr).receiveResult(crop.intent, Activity.RESULT_OK, null);
        final CheckActivity again = Robolectric.buildActivity(CheckActivity.class, nextStarted(ocr, 120000)).setup().get();
        AppServerSupport.waitFor(() -> texts(again.getWindow().getDecorView()).contains("总胆固醇 | TC | 4.6"));
    }
}
