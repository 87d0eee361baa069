/*
 * Registers and logs in through the app's screens against the replacement server. It then checks
 * what the login leaves in the static BaseMsg fields and in the "login" shared preferences, and
 * that a new Application.onCreate restores the session from them. Other tests enter a wrong SMS
 * code, an empty phone or a wrong password and expect the screens to stay open with a toast.
 */
package com.ixsarex.doctor.doctor.loginapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.regeditapp.RegeditAppActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixsarex.doctor.doctor.AppServerSupport.type;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * The server returned by reset, used here to read the code it issued to a mobile.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        final LoginAppActivity login = AppServerSupport.register("13800000001", "secret1");
        AppServerSupport.waitFor(login::isFinishing);

        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertFalse(BaseMsg.userId.isEmpty());
        assertFalse(BaseMsg.accessToken.isEmpty());
        assertEquals(BaseMsg.userId, sp.getString("userId", ""));
        assertEquals(BaseMsg.accessToken, sp.getString("accessToken", ""));
        assertEquals("13800000001", sp.getString("name", ""));
        // the password is kept nowhere in the app's storage
        assertFalse(sp.getAll().containsValue("secret1"));

        // the next start restores the saved session
        String userId = BaseMsg.userId, accessToken = BaseMsg.accessToken;
        BaseMsg.userId = "";
        BaseMsg.accessToken = "";
        // Re-running the application's onCreate stands for a new start. Because the statics were
        // cleared just above, matching values can only have come from the saved preferences.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(userId, BaseMsg.userId);
        assertEquals(accessToken, BaseMsg.accessToken);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        final String mobile = "13800000002";
        final RegeditAppActivity regedit = Robolectric.buildActivity(RegeditAppActivity.class).setup().get();
        type(regedit, R.id.edit_regedit_phone, mobile);
        regedit.findViewById(R.id.but_regedit_send_code).performClick();
        AppServerSupport.waitFor(() -> server.lastCode(mobile) != null);
        // Picks a six-digit code that always differs from the one the server issued.
        String wrong = server.lastCode(mobile).equals("000000") ? "111111" : "000000";
        type(regedit, R.id.edit_regedit_code, wrong);
        type(regedit, R.id.edit_regedit_password, "secret1");
        type(regedit, R.id.edit_regedit_again_password, "secret1");
        // Cleared so the wait below reacts only to the toast this press produces.
        ShadowToast.reset();
        regedit.findViewById(R.id.but_base_button).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The screen staying open shows the registration did not go through.
        assertFalse(regedit.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneGiveTheAppsToasts() throws Exception {
        final LoginAppActivity first = AppServerSupport.register("13800000003", "secret1");
        AppServerSupport.waitFor(first::isFinishing);
        // Registration logged this user in; clearing the statics makes the login screen start
        // logged out, so the last assertion can show the failed login stored nothing.
        BaseMsg.userId = "";
        BaseMsg.accessToken = "";
        final LoginAppActivity login = Robolectric.buildActivity(LoginAppActivity.class).setup().get();
        TextView button = (TextView) login.findViewById(R.id.but_base_button);

        type(login, R.id.edit_login_name, "");
        button.performClick();
        // The empty phone is refused at once, so this toast is read without waiting for any
        // answer.
        assertEquals(login.getString(R.string.null_phone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_login_name, "13800000003");
        type(login, R.id.edit_login_password, "wrong-password");
        ShadowToast.reset();
        button.performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Any toast but the intnet_chaoshi one is accepted, so the check holds whatever text the
        // server's refusal produces.
        assertFalse(login.getString(R.string.intnet_chaoshi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(BaseMsg.userId.isEmpty());
    }
}
