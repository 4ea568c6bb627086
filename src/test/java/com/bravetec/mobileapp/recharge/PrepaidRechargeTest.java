/*
 * Drives the prepaid recharge screen end to end under Robolectric. Each test logs in as the
 * vendor, opens the screen for the operator with providercode 1 through RechargeSupport.open, then
 * works the form, the confirmation dialog and the result dialog. Outcomes are checked against the
 * stub backend's ledger, the vendor's wallet balance and the app's saved prefs. The recharge
 * helper only works after open has returned a screen, since it types into that screen's fields and
 * expects a confirmation dialog to follow the button press.
 */
package com.bravetec.mobileapp.recharge;

import android.app.AlertDialog;
import android.view.View;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Txn;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrepaidRechargeTest extends RechargeSupport {

    /** Fills the form, presses Recharge and confirms the dialog. */
    private static void recharge(Container_Activity a, String number, String amount) {
        type(a, R.id.prepaid_number_user_id, number);
        type(a, R.id.prepaid_number_amount, amount);
        type(a, R.id.prepaid_number_amount_confirm, amount);
        click(root(a), R.id.recharge_prepaid);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Both amount fields get the same value so the match check passes. The confirmation dialog
        // must show the number and amount joined by " = ", e.g. "9876543210 = 199", before its
        // confirm button is pressed.
        assertEquals(number + " = " + amount, text(confirm.getWindow().getDecorView(), R.id.dialog_recharge_numberprice));
        confirm.findViewById(R.id.dialog_recharge_confirm).performClick();
    }

    @Test
    public void rechargeDebitsTheWalletAndShowsTheResult() throws Exception {
        loginVendor();
        Container_Activity a = open("prepaid_recharge", "1");
        assertEquals("AirTel", text(root(a), R.id.text_view_operator_name));

        recharge(a, "9876543210", "199");
        // result waits for the result dialog, so the ledger and balance reads below happen only
        // after the backend has answered.
        String remark = message(result("SUCCESS", R.drawable.ic_success));
        Txn t = lastTxn();
        assertEquals("SUCCESS", t.status);
        assertEquals("AirTel", t.opname);
        assertEquals("Prepaid", t.providertype);
        assertEquals("9876543210", t.mn);
        assertEquals(199, t.amt, 0);
        assertEquals(t.summary, remark);
        assertTrue(remark, remark.contains(t.tranid));
        // 801 is 199 below the vendor's starting balance of 1000. The app mirrors the new balance
        // in prefs with two decimals.
        assertEquals(801, backend.store.user(VENDOR).balance, 0);
        assertEquals("801.00", prefs("balance"));
        // A successful recharge leaves the number field empty.
        assertEquals("", text(root(a), R.id.prepaid_number_user_id));

        // the same recharge again at once: FREQUENT, pending icon, nothing debited
        recharge(a, "9876543210", "199");
        // Repeating the same number and amount right away is answered as FREQUENT with the pending
        // icon and no debit, so the balance stays at 801.
        result("FREQUENT", R.drawable.ic_pending);
        assertEquals(801, backend.store.user(VENDOR).balance, 0);
    }

    @Test
    public void inputChecksAndAShortWallet() throws Exception {
        loginVendor();
        Container_Activity a = open("prepaid_recharge", "1");
        View root = root(a);
        // Each press stops at the first failing check: an empty number, then an empty amount, then
        // unequal amounts (a toast), then the 5000 cap.
        click(root, R.id.recharge_prepaid);
        assertEquals(a.getString(R.string.err_user_id), error(root, R.id.prepaid_number_user_id));

        type(a, R.id.prepaid_number_user_id, "9876543210");
        click(root, R.id.recharge_prepaid);
        assertEquals(a.getString(R.string.err_amount), error(root, R.id.prepaid_number_amount));

        type(a, R.id.prepaid_number_amount, "100");
        type(a, R.id.prepaid_number_amount_confirm, "150");
        click(root, R.id.recharge_prepaid);
        assertEquals("Amount Must be same", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The latest dialog is taken before the over-limit press; finding the same one afterwards
        // shows that 5001 never reaches a confirmation dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        type(a, R.id.prepaid_number_amount, "5001");
        type(a, R.id.prepaid_number_amount_confirm, "5001");
        click(root, R.id.recharge_prepaid);
        assertEquals("Please Enter less than 5000", error(root, R.id.prepaid_number_amount));
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        // Setting the stored balance to 50 makes a 100 recharge fail. The failure still writes a
        // FAILED ledger row with zero deduction and leaves the balance at 50.
        backend.store.user(VENDOR).balance = 50;
        recharge(a, "9876543210", "100");
        assertTrue(message(result("FAILED", R.drawable.ic_fail)).startsWith("Insufficient balance"));
        assertEquals(50, backend.store.user(VENDOR).balance, 0);
        assertEquals("50.00", prefs("balance"));
        assertEquals("FAILED", lastTxn().status);
        assertEquals(0, lastTxn().deduction, 0);
    }

    @Test
    public void typingTheNumberStartsNoThreadsPerKeystroke() throws Exception {
        loginVendor();
        Container_Activity a = open("prepaid_recharge", "1");
        type(a, R.id.prepaid_number_user_id, "9876");
        idleFor(100);
        // queuedOnAppQueue is read once the first edit has settled; after the four further edits
        // below, the assertion holds its size at four.
        List<?> queued = queuedOnAppQueue();
        for (String number : new String[]{"98765", "987654", "9876543", "98765432"}) {
            type(a, R.id.prepaid_number_user_id, number);
        }
        idleFor(100);
        assertEquals(4, queued.size());
    }

    @Test
    public void leavingDuringARechargeDoesNotCrash() throws Exception {
        loginVendor();
        Container_Activity first = open("prepaid_recharge", "1");
        // A second activity is built from the same intent so the test holds a controller it can
        // destroy while the recharge request is in flight.
        ActivityController<Container_Activity> c = Robolectric.buildActivity(Container_Activity.class, first.getIntent()).setup();
        recharge(c.get(), "9876543210", "199");
        // The screen is torn down before the reply. The test then waits for the ledger row and
        // idles 300 ms more so the late reply reaches the destroyed screen; it passes if nothing
        // throws.
        c.pause().stop().destroy();
        idleUntil(() -> backend.store.txnsOf(VENDOR).size() == 1);
        idleFor(300);
    }
}
