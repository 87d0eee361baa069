/*
 * Checks the health-report list and the download of each report's PDF. Reports are added on the
 * server with second-based times, the list shows the newest first, and a tap opens a download
 * question. With a mobile connection the download is refused with wifi_remind; on Wi-Fi the PDF is
 * saved under the pdf folder of the SD path and MyHealthDataWeb is started with its url. network()
 * switches the shadow connection type, tapAndConfirm accepts the question, and openedUrl waits for
 * the viewer and returns its url extra. A report that has already been downloaded opens without
 * the question.
 */
package com.ixsarex.doctor.doctor.my.myhealthlist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.my.MyScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.AppServer;
import server.MyServerData;

import static com.ixsarex.doctor.doctor.my.MyScreens.row;
import static com.ixsarex.doctor.doctor.my.MyScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-9 and J-10: the report list, and each report's PDF downloaded on Wi-Fi and shown. */
@RunWith(RobolectricTestRunner.class)
public class HealthReportTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Always reports a connected, available network; only the type
        // (ConnectivityManager.TYPE_*) changes, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps a report and answers the download question with yes. */
    private static void tapAndConfirm(MyHealthData list, int position) {
        // The dialog is the support-library AlertDialog, so it is taken from ShadowDialog and cast
        // to that class.
        row((RecyclerView) list.findViewById(R.id.recycler_list), position).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the viewer the download opens, and shows it. */
    private static String openedUrl(MyHealthData list) throws Exception {
        // It peeks first so that polling does not consume the intent. getNextStartedActivity then
        // removes it, so the next call waits for the next download.
        AppServerSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(MyHealthDataWeb.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built only to show that it starts with this intent; the controller is not
        // kept.
        Robolectric.buildActivity(MyHealthDataWeb.class, viewer).setup();
        return viewer.getStringExtra("url");
    }

    @Test
    public void reportsAreListedAndEachPdfIsDownloadedOnWifiOnly() throws Exception {
        MyScreens.logIn("13500000021");
        // Times are in seconds, and the second report is 86400 seconds (one day) later.
        long day = 1700000000L;
        String first = MyServerData.addReport(server, "13500000021", day);
        String second = MyServerData.addReport(server, "13500000021", day + 86400);
        network(ConnectivityManager.TYPE_MOBILE);
        MyHealthData list = Robolectric.buildActivity(MyHealthData.class).setup().get();
        AppServerSupport.waitFor(() -> rows(list, R.id.recycler_list) == 2);
        // The server's seconds are multiplied by 1000 for Date. The later report's date is
        // expected on row 0, so the list is newest first.
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date((day + 86400) * 1000));
        assertTrue(AppServerSupport.texts(row((RecyclerView) list.findViewById(R.id.recycler_list), 0)).contains(date + "的体检报告"));

        tapAndConfirm(list, 1);
        // Row 1 is the earlier report. On a mobile connection, confirming its download only shows
        // wifi_remind.
        assertEquals(list.getString(R.string.wifi_remind), ShadowToast.getTextOfLatestToast());
        // The refusal also leaves a popup window open, and it is dismissed before the next tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        network(ConnectivityManager.TYPE_WIFI);
        tapAndConfirm(list, 1);
        // On Wi-Fi, row 1 gives the first report's url and row 0 gives the second's.
        assertEquals(first, openedUrl(list));
        tapAndConfirm(list, 0);
        assertEquals(second, openedUrl(list));
        // The saved file is named after the url's last path segment, taken from after the final
        // '/'.
        File pdf = new File(FileUtil.getSDPath(list) + "/pdf", second.substring(second.lastIndexOf('/') + 1));
        // ISO-8859-1 maps every byte to one character, so the binary file decodes without error
        // and its %PDF header can be checked.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // a downloaded report opens straight away
        row((RecyclerView) list.findViewById(R.id.recycler_list), 0).performClick();
        // No question is shown this time: the tap starts the viewer at once with the same url.
        assertEquals(second, shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }
}
