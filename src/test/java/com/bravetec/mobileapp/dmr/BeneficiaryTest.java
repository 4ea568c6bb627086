/*
 * Drives the remitter screen IMPSMainActivity, and the Container_Activity screens it starts,
 * against the seeded backend. Each test opens the known remitter and reads the beneficiary rows
 * from the recycler view. Forms and confirmations appear as dialogs taken one after another with
 * nextDialog. Activation, deletion and payment run on a Container_Activity built from the intent
 * IMPSMainActivity started, and results are checked on screen and in the backend's store.
 */
package com.bravetec.mobileapp.dmr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravetec.mobileapp.IMPSMainActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-8: the beneficiary list, adding, activating, deleting and paying a beneficiary. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryTest extends DmrSupport {

    /**
     * A condition for idleUntil that holds once the beneficiary list has exactly count rows, which
     * shows that a reloaded list has arrived.
     */
    private static Callable<Boolean> rowCount(final View root, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(root, R.id.recycler_view_beneficiary) == count;
            }
        };
    }

    @Test
    public void listShowsTheRemitterAndEachBeneficiaryWithItsAction() throws Exception {
        IMPSMainActivity main = openKnownRemitter().get();
        View root = main.getWindow().getDecorView();
        // remitter_id is a static field, so it is read from the class, not from the activity.
        assertEquals("R1001", IMPSMainActivity.remitter_id);
        assertEquals("Ramesh Gupta", text(root, R.id.text_view_remitter_name));
        assertEquals(KNOWN, text(root, R.id.text_view_remitter_mobile));
        assertEquals(2, rows(root, R.id.recycler_view_beneficiary));
        // Row 0 is an active beneficiary: its action reads Transfer and its delete button shows.
        // Row 1 is inactive and offers Activate instead.
        View active = row(root, R.id.recycler_view_beneficiary, 0);
        assertEquals("Sunita Gupta", text(active, R.id.beniciary_username));
        assertEquals("30012345678", text(active, R.id.beniciary_accnumber));
        assertEquals("Transfer", text(active, R.id.transfer_benificiary));
        assertEquals(View.VISIBLE, active.findViewById(R.id.delete_benificiary).getVisibility());
        assertEquals("Activate", text(row(root, R.id.recycler_view_beneficiary, 1), R.id.transfer_benificiary));
    }

    @Test
    public void addBeneficiaryPicksTheBankAndWaitsInactive() throws Exception {
        IMPSMainActivity main = openKnownRemitter().get();
        View root = main.getWindow().getDecorView();
        click(root, R.id.button_add_beneficiary);
        // Each nextDialog call passes the dialog seen last, or null before any.
        Dialog form = nextDialog(null);
        View f = form.getWindow().getDecorView();
        // Submitting the empty form reports the missing bank first.
        click(f, R.id.button_add_beneficiary_submit);
        assertEquals(main.getString(R.string.imps_please_select_bank), ShadowToast.getTextOfLatestToast());

        click(f, R.id.text_view_select_bank);
        Dialog banks = nextDialog(form);
        View b = banks.getWindow().getDecorView();
        // The bank dialog lists 8 banks. Typing "kotak" filters it to one row, and tapping that
        // row closes the dialog and fills both the bank name and its IFSC.
        assertEquals(8, rows(b, R.id.recycler_view_bank_list));
        ((EditText) b.findViewById(R.id.edit_text_search_bank)).setText("kotak");
        assertEquals(1, rows(b, R.id.recycler_view_bank_list));
        row(b, R.id.recycler_view_bank_list, 0).performClick();
        assertTrue(!banks.isShowing());
        assertEquals("Kotak Mahindra Bank", text(f, R.id.text_view_select_bank));
        assertEquals("KKBK0000001", text(f, R.id.edit_text_ifsc));

        ((EditText) f.findViewById(R.id.edit_text_beneficiary_name)).setText("Mohan Das");
        ((EditText) f.findViewById(R.id.edit_text_beneficiary_mobile)).setText("98123");
        // The 5-digit mobile number "98123" is refused with a field error; the 10-digit
        // "9812345699" then passes.
        click(f, R.id.button_add_beneficiary_submit);
        assertEquals(main.getString(R.string.please_enter_mobile_no), String.valueOf(((EditText) f.findViewById(R.id.edit_text_beneficiary_mobile)).getError()));
        ((EditText) f.findViewById(R.id.edit_text_beneficiary_mobile)).setText("9812345699");
        ((EditText) f.findViewById(R.id.edit_text_account_no)).setText("112233445566");
        click(f, R.id.button_add_beneficiary_submit);
        // The new beneficiary appears as the third row, so waiting for 3 rows waits for the
        // reloaded list; the new row is still inactive and offers Activate.
        idleUntil(rowCount(root, 3));
        assertTrue(!form.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Beneficiary added"));
        View added = row(root, R.id.recycler_view_beneficiary, 2);
        assertEquals("Mohan Das", text(added, R.id.beniciary_username));
        assertEquals("Activate", text(added, R.id.transfer_benificiary));
    }

    @Test
    public void activateTakesTheSentOtpOnly() throws Exception {
        ActivityController<IMPSMainActivity> c = openKnownRemitter();
        View root = c.get().getWindow().getDecorView();
        // The OTP to enter is taken from the store before the activation flow starts.
        String sent = backend.store.lastOtp();
        click(row(root, R.id.recycler_view_beneficiary, 1), R.id.transfer_benificiary);
        Dialog confirm = nextDialog(null);
        click(confirm.getWindow().getDecorView(), R.id.button_ok);
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("fragmentImpsActivate", intent.getStringExtra("frag_transfer"));
        // The intent carries the route and the id of the inactive row, B2002.
        assertEquals("B2002", intent.getStringExtra("id"));

        Container_Activity screen = build(Container_Activity.class, intent);
        EditText otp = screen.findViewById(R.id.otp_getdata);
        // The wrong code is picked to differ from the sent one: 111111 if the sent OTP is 000000,
        // else 000000.
        otp.setText("000000".equals(sent) ? "111111" : "000000");
        click(screen.getWindow().getDecorView(), R.id.submit_otp);
        Dialog refused = nextDialog(confirm);
        assertEquals("Invalid OTP", text(refused.getWindow().getDecorView(), R.id.text_view_message));
        // Dismissed so that the success dialog is the next one shown.
        refused.dismiss();

        otp.setText(sent);
        click(screen.getWindow().getDecorView(), R.id.submit_otp);
        Dialog done = nextDialog(refused);
        assertEquals("Beneficiary activated successfully", text(done.getWindow().getDecorView(), R.id.text_view_message));
        click(done.getWindow().getDecorView(), R.id.button_ok);
        // OK on the success dialog finishes the activation screen.
        assertTrue(screen.isFinishing());

        // Pausing and resuming the remitter screen makes it load the list again; the wait ends
        // when row 1 offers Transfer.
        c.pause().resume();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Transfer".equals(text(row(root, R.id.recycler_view_beneficiary, 1), R.id.transfer_benificiary));
            }
        });
    }

    @Test
    public void deleteAsksForTheOtpAndTheListComesBackWithoutIt() throws Exception {
        IMPSMainActivity main = openKnownRemitter().get();
        View root = main.getWindow().getDecorView();
        click(row(root, R.id.recycler_view_beneficiary, 0), R.id.delete_benificiary);
        Dialog confirm = nextDialog(null);
        click(confirm.getWindow().getDecorView(), R.id.button_ok);
        idleUntil(started(main));
        // Deleting starts the OTP screen for a result, so the request keeps the intent that
        // receiveResult needs below.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("benificiary_delete_validate", request.intent.getStringExtra("frag_transfer"));
        assertEquals("B2001", request.intent.getStringExtra("benificiary_id"));

        final Container_Activity screen = build(Container_Activity.class, request.intent);
        ((EditText) screen.findViewById(R.id.otp_getdata)).setText(backend.store.lastOtp());
        click(screen.getWindow().getDecorView(), R.id.submit_otp);
        Dialog done = nextDialog(confirm);
        assertEquals("Beneficiary removed successfully", text(done.getWindow().getDecorView(), R.id.text_view_message));
        click(done.getWindow().getDecorView(), R.id.button_ok);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The OTP screen reports RESULT_OK. Handing that result to the remitter screen must drop
        // B2001 from the list at once, since the rows are counted without idling, leaving only
        // Anil Verma.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(1, rows(root, R.id.recycler_view_beneficiary));
        assertEquals("Anil Verma", text(row(root, R.id.recycler_view_beneficiary, 0), R.id.beniciary_username));
    }

    @Test
    public void transferChecksTheDmrWalletAndShowsTheNewBalance() throws Exception {
        IMPSMainActivity main = openKnownRemitter().get();
        click(row(main.getWindow().getDecorView(), R.id.recycler_view_beneficiary, 0), R.id.transfer_benificiary);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("fragmentImpsTransfer", intent.getStringExtra("frag_transfer"));
        Container_Activity screen = build(Container_Activity.class, intent);
        View root = screen.getWindow().getDecorView();
        assertEquals("Sunita Gupta", text(root, R.id.text_view_beneficiary_name));
        // The screen shows the DMR wallet balance, 500.00 for this user.
        assertEquals("DMR Wallet 500.00", text(root, R.id.text_view_dmr_balance));

        EditText amount = screen.findViewById(R.id.edit_text_amount);
        // 501 exceeds the 500.00 balance, so the screen refuses it with a field error. After 300
        // ms of idling the backend still has no transaction, which shows that no request was sent.
        amount.setText("501");
        click(root, R.id.button_transfer);
        assertEquals(screen.getString(R.string.imps_insufficient_balance), String.valueOf(amount.getError()));
        idleFor(300);
        assertTrue(backend.store.txnsOf("9000000004").isEmpty());

        // A transfer of 120 leaves 500.00 - 120 = 380.00. That value must match on screen, in the
        // main_balance pref and in the backend, with one transaction on the dmr wallet.
        amount.setText("120");
        click(root, R.id.button_transfer);
        Dialog done = nextDialog(null);
        assertEquals("TXN", text(done.getWindow().getDecorView(), R.id.text_view_error));
        assertEquals("DMR Wallet 380.00", text(root, R.id.text_view_dmr_balance));
        assertEquals("380.00", MyApplication.getInstance().getFromPrefs("main_balance"));
        assertEquals(380.0, backend.store.user("9000000004").dmrbalance, 0.001);
        Txn txn = backend.store.txnsOf("9000000004").get(0);
        assertEquals("dmr", txn.wallet);
        assertEquals(120.0, txn.amt, 0.001);
        done.dismiss();

        // A stale balance lets the app send too much: the server refuses it and tells the real one.
        MyApplication.getInstance().saveIntoPrefs("main_balance", "1000.00");
        // 400 passes the local check against the stored 1000.00 but exceeds the backend's 380.00.
        // The refusal shows ERR, and the shown balance stays 380.00.
        amount.setText("400");
        click(root, R.id.button_transfer);
        Dialog refused = nextDialog(done);
        assertEquals("ERR", text(refused.getWindow().getDecorView(), R.id.text_view_error));
        assertEquals("DMR Wallet 380.00", text(root, R.id.text_view_dmr_balance));
        assertEquals(380.0, backend.store.user("9000000004").dmrbalance, 0.001);
    }
}
