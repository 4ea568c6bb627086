/*
 * Tests the start of the app against the backend replacement. The splash screen either opens
 * LoginActivity or repeats a remembered login from stored preferences. LoginActivity validates its
 * fields and sends the login, and OTPActivity finishes a login that needs a one-time password.
 * Results are read from the app's stored preferences and from the backend's store.
 */
package com.bravetec.mobileapp;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTestSupport {

    @Test
    public void splashShowsVersionAndOpensLoginWithoutRememberedLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.text_view_version)).getText().toString());
        idleUntil(started(splash));
        next(splash, LoginActivity.class);
    }

    @Test
    public void splashLogsInAgainWithRememberedLogin() throws Exception {
        // A real login first stores the prefs the splash relies on. The remembered flag and a
        // stale balance are then set by hand, so the asserts show that the splash logged in again
        // and refreshed both the token and the balance (1000.00 for this user) from the backend.
        login("9000000004", "vendor123");
        MyApplication app = MyApplication.getInstance();
        app.saveIntoPrefs("isloginRemember", "true");
        app.saveIntoPrefs("balance", "stale");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(started(splash));
        next(splash, NewHomeActivity.class);
        assertEquals(backend.store.user("9000000004").token, app.getFromPrefs("apiToken"));
        assertEquals("1000.00", app.getFromPrefs("balance"));
    }

    @Test
    public void splashOpensLoginWhenTheRememberedLoginFails() throws Exception {
        login("9000000004", "vendor123");
        MyApplication.getInstance().saveIntoPrefs("isloginRemember", "true");
        // With the backend stopped, the remembered login gets no answer, and the splash must fall
        // back to LoginActivity.
        backend.stop();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(started(splash));
        next(splash, LoginActivity.class);
    }

    @Test
    public void splashKeepsTheServiceFlagsWhenAnOtpIsAsked() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The prefs are filled by hand, with no earlier login, for the user whose login asks for
        // an OTP. The splash must open OTPActivity and leave enablemobile as it was.
        app.saveIntoPrefs("isloginRemember", "true");
        app.saveIntoPrefs("apiToken", "earlier");
        app.saveIntoPrefs("mobile_no", "9000000005");
        app.saveIntoPrefs("password", "otp12345");
        app.saveIntoPrefs("enablemobile", "true");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(started(splash));
        next(splash, OTPActivity.class);
        assertEquals("true", app.getFromPrefs("enablemobile"));
    }

    @Test
    public void loginStoresTheLoginAndOpensHome() throws Exception {
        login("9000000004", "vendor123");
        MyApplication app = MyApplication.getInstance();
        // user.token comes from the backend's store, so the stored token must be the one the
        // backend issued.
        User user = backend.store.user("9000000004");
        assertEquals(user.token, app.getFromPrefs("apiToken"));
        assertEquals("9000000004", app.getFromPrefs("mobile_no"));
        assertEquals("Vendor", app.getFromPrefs("role"));
        assertEquals("true", app.getFromPrefs("enablemobile"));
    }

    @Test
    public void loginChecksFieldsAndRefusesAWrongPassword() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText uid = login.findViewById(R.id.edittext_user_id);
        EditText pwd = login.findViewById(R.id.edittext_password);
        // With both fields empty, a tap reports only the user id error; the password error appears
        // once a user id is given.
        click(login.getWindow().getDecorView(), R.id.login_button);
        assertEquals(login.getString(R.string.err_user_id), uid.getError().toString());
        uid.setText("9000000004");
        click(login.getWindow().getDecorView(), R.id.login_button);
        assertEquals(login.getString(R.string.err_msg_password), pwd.getError().toString());

        pwd.setText("wrong");
        click(login.getWindow().getDecorView(), R.id.login_button);
        // The condition requires text_view_error, so a showing dialog without that view does not
        // end the wait.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.text_view_error) != null;
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_view_error);
        assertEquals("Login Failed", message.getText().toString());
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void otpLoginAcceptsOnlyTheIssuedOtp() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_user_id, "9000000005");
        type(login, R.id.edittext_password, "otp12345");
        click(login.getWindow().getDecorView(), R.id.login_button);
        idleUntil(started(login));
        final OTPActivity otp = next(login, OTPActivity.class);

        // An empty OTP is refused on the device with a toast.
        click(otp.getWindow().getDecorView(), R.id.otp_button_submit);
        assertEquals(otp.getString(R.string.please_enter_otp_first), ShadowToast.getTextOfLatestToast());

        // A wrong OTP is answered with nothing a test can wait on, so the test idles 1.5 s and
        // then checks that no activity was started.
        type(otp, R.id.edit_text_otp, "000000x");
        click(otp.getWindow().getDecorView(), R.id.otp_button_submit);
        idleFor(1500);
        assertNull(shadowOf(otp).getNextStartedActivity());

        // Only the OTP the backend issued last leads to NewHomeActivity, and the OTP screen
        // finishes after it.
        String issued = backend.store.lastOtp();
        type(otp, R.id.edit_text_otp, issued);
        click(otp.getWindow().getDecorView(), R.id.otp_button_submit);
        idleUntil(started(otp));
        next(otp, NewHomeActivity.class);
        assertTrue(otp.isFinishing());
        assertEquals(backend.store.user("9000000005").token, MyApplication.getInstance().getFromPrefs("apiToken"));
    }

    @Test
    public void otpWaitDialogClosesWhenTheServerCannotBeReached() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_user_id, "9000000005");
        type(login, R.id.edittext_password, "otp12345");
        click(login.getWindow().getDecorView(), R.id.login_button);
        idleUntil(started(login));
        OTPActivity otp = next(login, OTPActivity.class);
        // The backend is stopped only after the OTP screen is open, so just the OTP submit fails
        // to reach it; the wait dialog must still close.
        backend.stop();
        type(otp, R.id.edit_text_otp, "123456");
        click(otp.getWindow().getDecorView(), R.id.otp_button_submit);
        waitDialogClosed();
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.edittext_password);
        // Each tap on the eye icon toggles the password field between plain text and a password
        // mask.
        click(login.getWindow().getDecorView(), R.id.iv_view_password);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.getWindow().getDecorView(), R.id.iv_view_password);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
