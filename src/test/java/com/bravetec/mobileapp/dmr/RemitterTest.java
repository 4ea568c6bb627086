/*
 * Robolectric tests of the remitter flow that starts from the IMPS tab lookup. A lookup sends a
 * new number to the add-remitter screen, an unverified one to OTP activation, and the known
 * remitter to IMPSMainActivity with its data and beneficiaries. Further tests check the
 * add-remitter form and the backend's refusal, then the OTP screen and how it hands over to
 * IMPSMainActivity. The last test checks that an add request goes onto the app's queue and that
 * destroying the screen before the answer arrives does not throw.
 */
package com.bravetec.mobileapp.dmr;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bravetec.mobileapp.IMPSMainActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the remitter lookup of the IMPS tab, adding a remitter and its OTP. */
@RunWith(RobolectricTestRunner.class)
public class RemitterTest extends DmrSupport {

    /**
     * A five-digit number is refused on the device with a toast, and no activity is started.
     */
    @Test
    public void lookupRoutesEachKindOfRemitter() throws Exception {
        openImpsTab();
        ((EditText) imps.findViewById(R.id.edit_text_remitter_mobile)).setText("12345");
        click(imps, R.id.button_imps_submit);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getString(R.string.please_enter_mobile_no).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(home).getNextStartedActivity());

        // A number the backend does not know opens the add-remitter screen with the number passed
        // on.
        Intent add = lookup("9999999999");
        assertEquals("add_remitter_fragment", add.getStringExtra("frag_transfer"));
        assertEquals("9999999999", add.getStringExtra("mobile_no"));

        // A registered but unverified remitter goes to activation with its id and mobile.
        Intent otp = lookup(UNVERIFIED);
        assertEquals("fragmentRemiiterActivate", otp.getStringExtra("frag_transfer"));
        assertEquals("R1002", otp.getStringExtra("remt_id"));
        assertEquals(UNVERIFIED, otp.getStringExtra("mobile"));

        // The known remitter opens IMPSMainActivity with the remitter JSON and its two
        // beneficiaries as extras.
        Intent known = lookup(KNOWN);
        assertEquals(IMPSMainActivity.class.getName(), known.getComponent().getClassName());
        assertEquals("R1001", new JSONObject(known.getStringExtra("data")).getJSONObject("remitter").getString("id"));
        assertEquals(2, new org.json.JSONArray(known.getStringExtra("beneficiary")).length());
    }

    @Test
    public void addRemitterChecksNameAndPincodeThenAsksForTheOtp() throws Exception {
        openImpsTab();
        final Container_Activity screen = build(Container_Activity.class, lookup("9999999999"));
        assertEquals("9999999999", text(screen.getWindow().getDecorView(), R.id.edit_text_customer_mobile_no));
        click(screen.getWindow().getDecorView(), R.id.button_add_remitter);
        // The form is checked in order, name first and then pincode, each failure giving its own
        // toast.
        assertEquals(screen.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edit_text_name, "Priya Nair");
        click(screen.getWindow().getDecorView(), R.id.button_add_remitter);
        assertEquals(screen.getString(R.string.please_enter_pincode), ShadowToast.getTextOfLatestToast());

        // A four-digit pincode passes the form check, but the backend refuses it with "Invalid
        // pincode" in the error dialog.
        type(screen, R.id.edit_text_pincode, "6820");
        click(screen.getWindow().getDecorView(), R.id.button_add_remitter);
        Dialog refused = nextDialog(null);
        assertEquals("Invalid pincode", text(refused.getWindow().getDecorView(), R.id.text_view_error));
        refused.dismiss();

        type(screen, R.id.edit_text_pincode, "682001");
        click(screen.getWindow().getDecorView(), R.id.button_add_remitter);
        // On success the screen finishes and a toast names the mobile that was sent the OTP.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("Remitter added, OTP sent to 9999999999", ShadowToast.getTextOfLatestToast());

        // The new remitter is still unverified, so a second lookup routes to activation. Its id is
        // generated, so only the "R" prefix is checked.
        Intent otp = lookup("9999999999");
        assertEquals("fragmentRemiiterActivate", otp.getStringExtra("frag_transfer"));
        assertTrue(otp.getStringExtra("remt_id").startsWith("R"));
    }

    @Test
    public void remitterOtpRefusesEmptyAndWrongThenVerifies() throws Exception {
        openImpsTab();
        final Container_Activity screen = build(Container_Activity.class, lookup(UNVERIFIED));
        EditText otp = screen.findViewById(R.id.otp_getdata);
        click(screen.getWindow().getDecorView(), R.id.submit_otp);
        assertEquals("Please Enter OTP", String.valueOf(otp.getError()));

        // Picks a wrong code that always differs from the real one: "111111" if the stored OTP is
        // "000000", otherwise "000000".
        otp.setText("000000".equals(backend.store.lastOtp()) ? "111111" : "000000");
        click(screen.getWindow().getDecorView(), R.id.submit_otp);
        Dialog refused = nextDialog(null);
        assertEquals("ERR", text(refused.getWindow().getDecorView(), R.id.text_view_error));
        assertEquals("Invalid OTP", text(refused.getWindow().getDecorView(), R.id.text_view_message));
        refused.dismiss();

        otp.setText(backend.store.lastOtp());
        click(screen.getWindow().getDecorView(), R.id.submit_otp);
        // The refused dialog is passed as before, so only the success dialog satisfies the wait.
        Dialog done = nextDialog(refused);
        assertEquals("Remitter verified successfully", text(done.getWindow().getDecorView(), R.id.text_view_message));
        click(done.getWindow().getDecorView(), R.id.button_ok);
        idleUntil(started(screen));
        // After OK, the verified remitter's IMPSMainActivity shows its name and the static
        // remitter_id holds R1002, while the OTP screen finishes.
        IMPSMainActivity main = next(screen, IMPSMainActivity.class);
        assertEquals("Kavita Singh", text(main.getWindow().getDecorView(), R.id.text_view_remitter_name));
        assertEquals("R1002", IMPSMainActivity.remitter_id);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addRemitterSendsOnTheOneQueueAndMayBeLeftBeforeTheAnswer() throws Exception {
        // Builds the add-remitter screen directly from its extras. The first, refused submit is
        // answered and dismissed before the queue list is taken, so only the later valid add is
        // expected on it. That add is sent and the activity is destroyed before any idling.
        login("9000000004", "vendor123");
        ActivityController<Container_Activity> c = Robolectric.buildActivity(Container_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                Container_Activity.class).putExtra("frag_transfer", "add_remitter_fragment").putExtra("mobile_no", "9999999999")).setup();
        type(c.get(), R.id.edit_text_name, "Priya Nair");
        type(c.get(), R.id.edit_text_pincode, "6820");
        click(c.get().getWindow().getDecorView(), R.id.button_add_remitter);
        nextDialog(null).dismiss();
        List<?> queued = queuedOnAppQueue();
        type(c.get(), R.id.edit_text_pincode, "682001");
        click(c.get().getWindow().getDecorView(), R.id.button_add_remitter);
        c.pause().stop().destroy();
        idleFor(300);
        assertEquals(1, queued.size());
    }
}
