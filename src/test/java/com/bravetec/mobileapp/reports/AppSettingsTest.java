/*
 * Covers language choice, the settings reset, registration and forgot password, each through real
 * activities and the stub backend. Language is checked through LanguageHelper's stored value and
 * through texts on screens opened after the switch, and the same test switches back to English.
 * The JVM default locale is captured when the test instance is built and put back after each test,
 * so a locale change made during one test does not carry into the next.
 */
package com.bravetec.mobileapp.reports;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravetec.mobileapp.ForgotPasswordActivity;
import com.bravetec.mobileapp.LoginActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.RegisterActivity;
import com.bravetec.mobileapp.SplashScreen;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.LanguageHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, settings reset, sign-up and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest extends ReportsSupport {
    /**
     * JUnit builds a new instance for every test, so this holds the default from before that test
     * ran.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void hindiIsStoredAndScreensOpenInHindiAfterTheRelaunch() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("language_change_frgment");
        View root = screen(a);
        // Tapping Hindi shows its check mark and relabels the confirm button in Hindi before
        // anything is saved.
        root.findViewById(R.id.tv_hindi).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_check_hindi).getVisibility());
        assertEquals("पूर्ण", text(root, R.id.button_change));
        root.findViewById(R.id.button_change).performClick();
        // Confirming relaunches the home activity, and the choice is stored as the code "hi".
        NewHomeActivity home = next(a, NewHomeActivity.class);
        assertEquals("hi", LanguageHelper.getLanguage(RuntimeEnvironment.getApplication()));

        // the home's texts; the Apply Loan tile opens the loan screen by its fixed name
        assertEquals("होम", String.valueOf(((TabLayout) home.findViewById(R.id.tab_layout_home)).getTabAt(0).getText()));
        View tiles = home.getWindow().getDecorView();
        // The services list fills in after the home starts, so the test waits for rows before
        // picking one.
        idleUntil(() -> tiles.findViewById(R.id.recycler_view_services) != null && count(tiles, R.id.recycler_view_services) > 0);
        // The loan tile is the second-last row of the services list. Its title is in Hindi, but
        // the route it starts stays apply_loan_fragment.
        View loan = row(tiles, R.id.recycler_view_services, count(tiles, R.id.recycler_view_services) - 2);
        assertEquals("ऋण के लिए आवेदन करें", text(loan, R.id.tv_title));
        loan.performClick();
        assertEquals("apply_loan_fragment", shadowOf(home).getNextStartedActivity().getStringExtra("frag_transfer"));
        // a recharge, a wallet and a money-transfer screen
        assertEquals("कॉल करने के लिए नंबर पर टैप करें", ((TextView) ((ViewGroup) screen(open("dth_tollfree_fragment"))).getChildAt(0)).getText().toString());
        assertEquals("क्यूआर कोड बनाएँ", text(screen(open("barcode_generator")), R.id.barcode_generator_button));
        View dmr = screen(open("dmr_history_frgment")).findViewById(R.id.text_view_from_date);
        assertEquals("से", ((TextView) ((ViewGroup) dmr.getParent()).getChildAt(0)).getText().toString());

        assertEquals("हमारे बारे में", title(open("about_us_fragment")));
        Container_Activity settings = open("setting_fragment");
        assertEquals("सेटिंग्स", title(settings));
        assertEquals("ऐप रीसेट करें", ((TextView) ((ViewGroup) screen(settings)
                .findViewById(R.id.layout_card_reset)).getChildAt(0)).getText().toString());

        // Switching back stores "en", and screens opened afterwards show English titles.
        View english = screen(open("language_change_frgment"));
        english.findViewById(R.id.tv_english).performClick();
        english.findViewById(R.id.button_change).performClick();
        assertEquals("en", LanguageHelper.getLanguage(RuntimeEnvironment.getApplication()));
        assertEquals("About us", title(open("about_us_fragment")));
    }

    @Test
    public void resetClearsTheLoginAndTheNextStartAsksForIt() throws Exception {
        login("9000000004", "vendor123");
        // The remember-login flag is set so the test can show that reset clears it.
        MyApplication.getInstance().saveIntoPrefs("isloginRemember", "true");
        Container_Activity a = open("setting_fragment");
        screen(a).findViewById(R.id.layout_card_reset).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.are_you_sure), ((TextView) sure.findViewById(R.id.text_view_message)).getText().toString());
        // Confirming the reset starts LoginActivity with EXIT true and empties the stored token
        // and the remember flag.
        sure.findViewById(R.id.button_ok).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("EXIT", false));
        assertEquals("", MyApplication.getInstance().getFromPrefs("apiToken"));
        assertEquals("", MyApplication.getInstance().getFromPrefs("isloginRemember"));
        // With EXIT set, the login screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());

        // A fresh splash then leads to LoginActivity, because no login is remembered any more.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(started(splash));
        next(splash, LoginActivity.class);
    }

    @Test
    public void signUpChecksTheFormAndTheNewAccountLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textview_signuplink).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // Errors appear one at a time: the name first, then a mobile number that is too short
        // (five digits here).
        register.findViewById(R.id.button_register).performClick();
        assertEquals(register.getString(R.string.please_enter_name), String.valueOf(((EditText) register.findViewById(R.id.edit_text_name)).getError()));
        type(register, R.id.edit_text_name, "Kiran Rao");
        type(register, R.id.edit_text_mobile, "90000");
        register.findViewById(R.id.button_register).performClick();
        assertEquals(register.getString(R.string.please_enter_mobile_no), String.valueOf(((EditText) register.findViewById(R.id.edit_text_mobile)).getError()));
        type(register, R.id.edit_text_mobile, "9000000004");
        type(register, R.id.edit_text_email, "kiran@example.com");
        type(register, R.id.edit_text_password, "kiran123");
        register.findViewById(R.id.button_register).performClick();
        // An already registered number is refused with the backend's message shown in a dialog.
        assertEquals("Mobile number 9000000004 is already registered", message());

        type(register, R.id.edit_text_mobile, "9000000042");
        register.findViewById(R.id.button_register).performClick();
        // Success shows a toast and closes the register screen. The stored first name is the first
        // word of the entered name, and the role is Vendor.
        idleUntil(toast("Registration successful, log in with your mobile number"));
        assertTrue(register.isFinishing());
        User u = backend.store.user("9000000042");
        assertEquals("Kiran", u.firstname);
        assertEquals("Vendor", u.role);
        login("9000000042", "kiran123");
        assertEquals("Kiran", MyApplication.getInstance().getFromPrefs("first_name"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_passowrd_login).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        forgot.findViewById(R.id.button_submit).performClick();
        assertEquals(forgot.getString(R.string.err_user_id), String.valueOf(((EditText) forgot.findViewById(R.id.edit_text_user_id)).getError()));
        // An empty user id is flagged on the field itself, and no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.edit_text_user_id, "9999999999");
        forgot.findViewById(R.id.button_submit).performClick();
        assertEquals("User id is not registered", message());

        type(forgot, R.id.edit_text_user_id, "9000000004");
        forgot.findViewById(R.id.button_submit).performClick();
        // The backend replaces the password, so the test logs in with whatever it now stores.
        assertEquals("A new password has been sent to your registered mobile number", message());
        login("9000000004", backend.store.user("9000000004").password);
    }
}
