/*
 * Covers the other service screens reached by route name: new DTH connection booking, the
 * queued-recharges list, the loan application and the toll-free list. The connection test clicks
 * proceed once per missing field, checking each toast in turn, then requires the booking to be
 * stored as pending, the balance to be debited and the queue screen to list it with the same
 * remark. The loan tests check which id lengths are accepted, the fee that is charged and the
 * failure on a short balance. Permissions are granted or denied through the application shadow
 * before a number is clicked, which decides whether a call or a permission request is started.
 */
package com.bravetec.mobileapp.recharge;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New DTH connection, queued recharges, apply loan and the DTH toll-free numbers. */
@RunWith(RobolectricTestRunner.class)
public class OtherServicesTest extends RechargeSupport {

    /**
     * Starts Container_Activity with only the frag_transfer extra, for screens that need no second
     * value.
     */
    private Container_Activity route(String name) {
        return start(new Intent(home, Container_Activity.class).putExtra("frag_transfer", name));
    }

    /**
     * Each form check reports through a toast, so the latest toast after the click must be this
     * message; the checks are asserted one by one as fields get filled.
     */
    private static void proceedExpecting(View root, String toast) {
        click(root, R.id.button_proceed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newDthConnectionIsBookedPendingAndQueued() throws Exception {
        loginVendor();
        // Set to 5000 so the 2099 package can be paid; 5000 − 2099 = 2901 is the saved balance
        // asserted after booking.
        backend.store.user(VENDOR).balance = 5000;
        Container_Activity q = route("que_recharges_fragment");
        // Before anything is booked the queue screen must report no data through a toast.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return q.getString(R.string.no_data_found).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        final Container_Activity a = open("dth_connection", "41");
        final View root = root(a);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) root.findViewById(R.id.spinner_select_set_top_box)).getCount() == 3;
            }
        });
        // No set-top box has been picked yet, so proceeding must complain about that before
        // anything else.
        proceedExpecting(root, a.getString(R.string.please_select_settop_box_type));
        ((Spinner) root.findViewById(R.id.spinner_select_set_top_box)).setSelection(1);
        idleFor(100);
        Spinner packages = root.findViewById(R.id.spinner_select_package);
        assertEquals(3, packages.getCount());
        // Picking a box filled the package spinner with 3 entries, but none is chosen yet.
        proceedExpecting(root, a.getString(R.string.pleaseSelect_package));
        packages.setSelection(2);
        idleFor(100);
        // Choosing package position 2 fills the details block with operator, package and price.
        View details = root.findViewById(R.id.layout_plan_details);
        assertEquals("Tata Sky HD", text(details, R.id.operator_name));
        assertEquals("HD Family", text(details, R.id.package_name));
        assertEquals("Rs. 2099", text(details, R.id.edit_text_amount));

        proceedExpecting(root, a.getString(R.string.please_enter_name));
        type(a, R.id.edit_text_full_name, "Meena Joshi");
        // A five-digit mobile number counts as not entered: with the name now filled, this is the
        // message the click gives.
        type(a, R.id.edit_text_mobile, "98765");
        proceedExpecting(root, a.getString(R.string.please_enter_mobile_no));
        type(a, R.id.edit_text_mobile, "9876501234");
        proceedExpecting(root, a.getString(R.string.please_enter_pincode));
        type(a, R.id.edit_text_pincode, "400001");
        proceedExpecting(root, a.getString(R.string.please_enter_your_address));
        type(a, R.id.edit_text_address, "12 Marine Drive, Mumbai");
        click(root, R.id.button_proceed);
        // The result dialog must carry the PENDING title and icon; its message, the remark, is
        // then checked against the stored transaction and the queue row.
        String remark = message(result("PENDING", R.drawable.ic_pending));
        Txn t = lastTxn();
        assertEquals("PENDING", t.status);
        assertEquals("9876501234", t.mn);
        assertEquals(2099, t.amt, 0);
        assertTrue(remark, remark.contains("Meena Joshi"));
        assertEquals("2901.00", prefs("balance"));

        Container_Activity queue = route("que_recharges_fragment");
        // The queue row shows the amount with two decimals and exactly the remark the result
        // dialog gave.
        View row = rows(root(queue), R.id.recyler_view_que_recharge).getChildAt(0);
        assertEquals("Rs. 2099.00", text(row, R.id.text_view_amount_val));
        assertEquals(remark, text(row, R.id.text_view_payment_info_val));
    }

    @Test
    public void applyLoanNeedsSixteenCharactersAndPaysTheFee() throws Exception {
        loginVendor();
        Container_Activity a = route("apply_loan_fragment");
        View root = root(a);
        // Fifteen characters are refused with a toast and nothing is charged.
        type(a, R.id.edit_text_aadhar_no, "123456789012345");
        click(root, R.id.button_apply_now);
        assertEquals(a.getString(R.string.enter_valid_aadhaar_no), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.txnsOf(VENDOR).size());

        type(a, R.id.edit_text_aadhar_no, "1234567890123456");
        click(root, R.id.button_apply_now);
        // The result dialog is matched on the loan text and the success icon, and its message must
        // read SUCCESS.
        assertEquals("SUCCESS", message(result(a.getString(R.string.loan_message), R.drawable.ic_success)));
        Txn t = lastTxn();
        assertEquals("511", t.providercode);
        assertEquals(VENDOR, t.mn);
        assertEquals(99, t.amt, 0);
        // The summary keeps only the last four characters of the id, "ending 3456" for the sixteen
        // typed.
        assertTrue(t.summary, t.summary.contains("ending 3456"));
        // The 99 fee leaves 1000 − 99 = 901.
        assertEquals(901, backend.store.user(VENDOR).balance, 0);
        // The id field is cleared after a success, so the next attempt has to type it again.
        assertEquals("", text(root, R.id.edit_text_aadhar_no));

        // With 20 left the 99 fee cannot be paid, and the failure message quotes the available
        // balance with two decimals.
        backend.store.user(VENDOR).balance = 20;
        type(a, R.id.edit_text_aadhar_no, "1234567890123456");
        click(root, R.id.button_apply_now);
        assertEquals("FAILED", message(result("Insufficient balance: Rs 20.00 available", R.drawable.ic_fail)));
    }

    @Test
    public void tollFreeNumbersStartACall() throws Exception {
        loginVendor();
        Container_Activity a = route("dth_tollfree_fragment");
        RecyclerView list = rows(root(a), R.id.recyler_view_dth_tollfree);
        assertEquals(6, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("12150", text(first, R.id.tv_tollfree_one));

        // With CALL_PHONE denied, clicking a number may only ask for the permission.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        first.findViewById(R.id.tv_tollfree_one).performClick();
        // only the permission prompt, no call
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        // Nothing else was started, so no call intent followed the permission request.
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once granted, the row's second number is dialled at once as a tel: URI.
        first.findViewById(R.id.tv_tollfree_two).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18605006500", call.getDataString());
    }

    @Test
    public void applyLoanTakesATwelveDigitAadhaarNumber() throws Exception {
        loginVendor();
        Container_Activity a = route("apply_loan_fragment");
        // Twelve digits are accepted, while fifteen were refused in the other loan test.
        type(a, R.id.edit_text_aadhar_no, "123456789012");
        click(root(a), R.id.button_apply_now);
        assertEquals("SUCCESS", message(result(a.getString(R.string.loan_message), R.drawable.ic_success)));
    }

    @Test
    public void tollFreeNumbersAreListedOnceAfterAReturn() throws Exception {
        // No login here; the list must load without a session.
        Container_Activity a = open("dth_tollfree_fragment");
        FragmentManager fm = a.getSupportFragmentManager();
        // Replacing the fragment and popping back rebuilds its view; the count must stay 6, so
        // rows are not added twice.
        fm.beginTransaction().replace(R.id.frame_container, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        assertEquals(6, rows(root(a), R.id.recyler_view_dth_tollfree).getAdapter().getItemCount());
    }

    @Test
    public void screensLeftBeforeTheAnswerKeepTheAppRunning() throws Exception {
        loginVendor();
        // The queue screen is created and destroyed without ever resuming, before its request
        // answers; the idle lets that answer arrive afterwards.
        Robolectric.buildActivity(Container_Activity.class, new Intent(home, Container_Activity.class)
                .putExtra("frag_transfer", "que_recharges_fragment")).create().start().stop().destroy();
        idleFor(1000);
        ActivityController<Container_Activity> loan = Robolectric.buildActivity(Container_Activity.class,
                new Intent(home, Container_Activity.class).putExtra("frag_transfer", "apply_loan_fragment")).setup();
        type(loan.get(), R.id.edit_text_aadhar_no, "1234567890123456");
        // The loan request is still in flight when the activity is paused and destroyed below.
        click(root(loan.get()), R.id.button_apply_now);
        loan.pause().stop().destroy();
        idleFor(1000);
    }
}
