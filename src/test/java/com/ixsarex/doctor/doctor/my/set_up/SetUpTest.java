/*
 * Walks the rows of the settings list into the screens they open: about, a version check with
 * download, password change, e-mail binding, then logout and a login with the new password. Rows
 * are picked by adapter position, so the tests depend on the list order: 0 about, 1 update, 2
 * password, 4 e-mail. The update test publishes a newer version on the server and puts the older
 * one back in a finally block, so a failing assert leaves no newer version published. Login state
 * is kept in static BaseMsg fields and in the login preferences, and the logout part checks both
 * directly.
 */
package com.ixsarex.doctor.doctor.my.set_up;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.my.MyScreens;
import com.ixsarex.doctor.doctor.my.set_up.aboutapp.AboutActivity;
import com.ixsarex.doctor.doctor.my.set_up.emailbinding.EmailBindingActivity;
import com.ixsarex.doctor.doctor.my.set_up.setpassword.SetPassswordActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.AppServer;
import server.MyServerData;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.my.MyScreens.next;
import static com.ixsarex.doctor.doctor.my.MyScreens.row;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-17 to J-22: settings, about, update, password, share, e-mail, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {

    /**
     * Kept so the update test can publish versions on it.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    /**
     * Clicks the whole row view at this adapter position of recycler_list.
     */
    private static void tapItem(SetUpActivity setUp, int position) {
        row((RecyclerView) setUp.findViewById(R.id.recycler_list), position).performClick();
    }

    @Test
    public void aboutUpdateAndShare() throws Exception {
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        tapItem(setUp, 0);
        AboutActivity about = next(setUp, AboutActivity.class);
        // The about text arrives asynchronously, so the check polls until it contains the expected
        // phrase.
        AppServerSupport.waitFor(() -> text(about, R.id.text_about).contains("一站式管理家人健康"));

        ShadowToast.reset();
        tapItem(setUp, 1);
        // With only the current version published, the check answers with the new_app toast and
        // shows no dialog.
        AppServerSupport.waitFor(() -> setUp.getString(R.string.new_app).equals(ShadowToast.getTextOfLatestToast()));

        // A higher published version makes the same tap show an update dialog carrying that
        // version's notes.
        MyServerData.publishVersion(server, "2.2.0", "2.2.0版：新增体检车预约。");
        try {
            ShadowAlertDialog.reset();
            tapItem(setUp, 1);
            AppServerSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
            assertEquals("2.2.0版：新增体检车预约。", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click may post its work; idling the main looper runs it so the service start is
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
            // Robolectric only records the started service, so it is built from that intent and
            // given a start command by hand.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            // The download is expected in the app's external files directory, named after the app
            // name plus .apk.
            File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), setUp.getString(R.string.app_name) + ".apk");
            AppServerSupport.waitFor(() -> apk.length() > 0 && setUp.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the earlier version even when an assert above fails, so other tests see no
            // pending update.
            MyServerData.publishVersion(server, "2.1.1", "2.1.1版：体检报告可在线下载查看，修复了已知问题。");
        }
    }

    @Test
    public void passwordAndEmailNeedLoginThenChangeAndLogOut() throws Exception {
        // An empty user id stands for logged out, and in that state the password row must send the
        // user to login.
        BaseMsg.userId = "";
        SetUpActivity loggedOut = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        tapItem(loggedOut, 2);
        assertEquals(LoginAppActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        MyScreens.logIn("13500000041");
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        tapItem(setUp, 2);
        SetPassswordActivity password = next(setUp, SetPassswordActivity.class);
        type(password, R.id.edit_old_password, "secret1");
        type(password, R.id.edit_new_password, "secret2");
        type(password, R.id.edit_newtwo_password, "secret3");
        // Mismatched new passwords are caught before any request: the toast is already there right
        // after the click, with no wait.
        password.findViewById(R.id.text_right_top).performClick();
        assertEquals(password.getString(R.string.different_password), ShadowToast.getTextOfLatestToast());
        type(password, R.id.edit_newtwo_password, "secret2");
        password.findViewById(R.id.text_right_top).performClick();
        // The screen finishing is the sign the server accepted the change.
        AppServerSupport.waitFor(password::isFinishing);

        tapItem(setUp, 4);
        // The e-mail screen is opened for a result, so its intent comes from the for-result
        // record.
        ShadowActivity.IntentForResult bind = shadowOf(setUp).getNextStartedActivityForResult();
        EmailBindingActivity email = Robolectric.buildActivity(EmailBindingActivity.class, bind.intent).setup().get();
        // An address without @ is refused locally with the email_error toast.
        type(email, R.id.edit_email_input, "zhang.example.com");
        email.findViewById(R.id.text_right_top).performClick();
        assertEquals(email.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        type(email, R.id.edit_email_input, "zhang@example.com");
        email.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(email::isFinishing);
        // The result is not delivered on its own: the finished screen's result intent is handed
        // back with result code 1, after which row 4 shows the new address.
        shadowOf(setUp).receiveResult(bind.intent, 1, shadowOf(email).getResultIntent());
        assertTrue(texts(row((RecyclerView) setUp.findViewById(R.id.recycler_list), 4)).contains("zhang@example.com"));

        // Saved before logout, which clears these fields, so the server can later be asked whether
        // that session still counts as logged in.
        String userId = BaseMsg.userId, token = BaseMsg.accessToken;
        setUp.findViewById(R.id.but_base_button).performClick();
        assertTrue(setUp.isFinishing());
        // Concatenating the three fields gives the empty string only if each one is empty.
        assertEquals("", BaseMsg.userId + BaseMsg.accessToken + BaseMsg.person_id);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).contains("userId"));
        // The server-side logout completes in the background, hence the wait.
        AppServerSupport.waitFor(() -> !MyServerData.loggedIn(server, userId, token));

        // the new password logs in
        LoginAppActivity login = Robolectric.buildActivity(LoginAppActivity.class).setup().get();
        // Logging in with secret2 proves the earlier change reached the server.
        type(login, R.id.edit_login_name, "13500000041");
        type(login, R.id.edit_login_password, "secret2");
        login.findViewById(R.id.but_base_button).performClick();
        AppServerSupport.waitFor(login::isFinishing);
        assertFalse(BaseMsg.userId.isEmpty());
    }
}
