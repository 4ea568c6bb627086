/*
 * Drives the payment-request screens under Robolectric against the backend reached through post().
 * A user asks their upline for balance from the two-tab Payment Request screen, and the upline
 * accepts or rejects the request from the user payment request list. Each test seeds requests
 * straight through post() with a token() from a second login. It then logs the acting user in,
 * opens the screen and waits with idleUntil for the rows to load before touching them. Results are
 * read from the result dialog, toasts, the prefs, and the backend store and endpoints. Several
 * tests rely on the first request in a test getting prid 101 and the next one 102.
 */
package com.bravetec.mobileapp.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravetec.mobileapp.Fragments.AllPaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.NewPaymentRequestFragment;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 4 and 5: asking the upline for balance, and the upline granting or refusing it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestsTest extends WalletSupport {

    /** The home's "Payment Request" tile; the host shows its screen once the operator list has loaded. */
    private static RechargeContainerActivity paymentRequestScreen() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeContainerActivity.class)
                .putExtra("recharge_frag_transfer", "Payment Request");
        final RechargeContainerActivity a = Robolectric.buildActivity(RechargeContainerActivity.class, i).setup().get();
        // Waiting here rather than returning straight after setup() keeps callers from looking up
        // tab fragments that have not been added yet.
        idleUntil(() -> a.findViewById(R.id.tab_layout_payment_request) != null);
        return a;
    }

    /**
     * Polls until a fragment of the given type is among the tab pages, then returns it; if it
     * never appears, the wait is whatever idleUntil does on timeout.
     */
    private static <T extends Fragment> T page(final RechargeContainerActivity a, final Class<T> type) throws Exception {
        idleUntil(() -> find(a, type) != null);
        return find(a, type);
    }

    private static <T extends Fragment> T find(RechargeContainerActivity a, Class<T> type) {
        // The tab pages are child fragments of the fragment in recharge_frame_container, not of
        // the activity's own manager, so the search goes one level down. It throws
        // NullPointerException if that container holds no fragment yet.
        for (Fragment f : a.getSupportFragmentManager().findFragmentById(R.id.recharge_frame_container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Null means the page is not added yet, and page() keeps polling on it.
        return null;
    }

    /**
     * Goes through rows() so the list has had a layout pass; the number returned is the adapter's
     * item count, which includes rows outside the laid-out area.
     */
    private static int count(View root, int list) {
        return rows(root, list).getAdapter().getItemCount();
    }

    private static JsonArray myRequests(String token) throws Exception {
        // Lists the requests made by the token's owner; callers read amt, paymentmode,
        // paymentinfo, status and prid from the elements.
        return post("All_PAYMENT_REQUEST", "apiToken", token).getAsJsonArray();
    }

    @Test
    public void requestFormSendsTheRequestToTheUpline() throws Exception {
        login("9000000004", "vendor123");
        RechargeContainerActivity screen = paymentRequestScreen();
        assertEquals("Payment request", String.valueOf(screen.getSupportActionBar().getTitle()));
        final View form = page(screen, NewPaymentRequestFragment.class).getView();
        // The payment mode spinner fills later than the view, so the test waits for all five
        // entries; otherwise setSelection(1) below could act on an empty or partial adapter.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner s = form.findViewById(R.id.spinner_payment_mode);
                return s.getAdapter() != null && s.getAdapter().getCount() == 5;
            }
        });
        // With the amount still empty, send must stop at the form check with a toast; the single
        // request found later proves this press created none.
        click(form, R.id.button_send_request);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_text_amount)).setText("500");
        ((Spinner) form.findViewById(R.id.spinner_payment_mode)).setSelection(1);
        ((EditText) form.findViewById(R.id.edit_text_payment_info)).setText("UTR 4411");
        // The second send carries 500, spinner position 1 and the info text, and the dialog
        // reports prid 101 as the first request in this test.
        click(form, R.id.button_send_request);
        assertEquals("Payment request 101 of Rs 500.00 sent", resultDialog());

        // Reads the request back with the requester's own apiToken from the prefs: spinner
        // position 1 arrives as NEFT / RTGS, and the amount 500 as 500.00.
        JsonArray mine = myRequests(MyApplication.getInstance().getFromPrefs("apiToken"));
        assertEquals(1, mine.size());
        assertEquals("500.00 NEFT / RTGS UTR 4411 Pending", mine.get(0).getAsJsonObject().get("amt").getAsString() + " "
                + mine.get(0).getAsJsonObject().get("paymentmode").getAsString() + " "
                + mine.get(0).getAsJsonObject().get("paymentinfo").getAsString() + " "
                + mine.get(0).getAsJsonObject().get("status").getAsString());
        // The same request must show in the upline's list, fetched with that user's own token,
        // which ties the request to 9000000003.
        assertEquals(1, post("USER_PAYMENT_REQUEST", "apiToken", token("9000000003", "dealer123")).getAsJsonArray().size());
    }

    @Test
    public void allRequestsListsSearchesAndDeletesAPendingOne() throws Exception {
        login("9000000004", "vendor123");
        String mine = MyApplication.getInstance().getFromPrefs("apiToken");
        // The 700 request by mode 4 is added first, so it gets prid 101, which the upline then
        // sets to status 1, read back below as Approved.
        post("ADD_PAYMENT_REQUEST", "apiToken", mine, "amt", "700", "paymentmodeid", "4", "paymentinfo", "upi ref 9");
        post("ADD_PAYMENT_REQUEST", "apiToken", mine, "amt", "300", "paymentmodeid", "1", "paymentinfo", "cash");
        post("UPDATE_PAYMENT_REQUEST", "apiToken", token("9000000003", "dealer123"), "prid", "101", "status", "1", "remark", "");

        RechargeContainerActivity screen = paymentRequestScreen();
        ((TabLayout) screen.findViewById(R.id.tab_layout_payment_request)).getTabAt(1).select();
        // Selecting the second tab brings in the all-requests page, and page() waits for that
        // fragment before its view is read.
        View list = page(screen, AllPaymentRequestFragment.class).getView();
        // Rows come newest first, so row 0 is the pending 300 by mode 1, shown as Cash Deposit,
        // and row 1 is the approved 700.
        idleUntil(rowsShown(list, R.id.recycler_view_all_payment_request, 2));
        RecyclerView rv = rows(list, R.id.recycler_view_all_payment_request);
        View newest = rv.getChildAt(0);
        assertEquals("Rs. 300.00 Cash Deposit Pending", text(newest, R.id.text_view_amount_val) + " "
                + text(newest, R.id.text_view_payment_mode_val) + " " + text(newest, R.id.text_view_status_val));
        assertEquals("Approved", text(rv.getChildAt(1), R.id.text_view_status_val));
        // An approved request has no delete button; row 0, still pending, keeps its button and is
        // deleted below.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.button_delete).getVisibility());

        // The query is lowercase and only part of the word, yet one row is expected, so the filter
        // must match part of the status text without regard to case. Clearing the query must bring
        // both rows back.
        search(screen, R.id.recharge_container_toolbar, "approv");
        assertEquals(1, rows(list, R.id.recycler_view_all_payment_request).getAdapter().getItemCount());
        search(screen, R.id.recharge_container_toolbar, "");
        // rows() runs again because the last layout was of the one-row filtered list; a fresh
        // layout makes child views for both rows before getChildAt(0).
        rv = rows(list, R.id.recycler_view_all_payment_request);
        assertEquals(2, rv.getAdapter().getItemCount());

        // Row 0 is the pending 300; its delete button first asks for confirmation, and the
        // positive button carries out the delete.
        click(rv.getChildAt(0), R.id.button_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes itself after the delete. Checking the toast only after that makes it
        // the toast from the delete.
        idleUntil(() -> screen.isFinishing());
        assertEquals("Payment request deleted successfully", ShadowToast.getTextOfLatestToast());
        // Only prid 101, the approved 700, may remain on the backend.
        JsonArray left = myRequests(mine);
        assertEquals(1, left.size());
        assertEquals("101", left.get(0).getAsJsonObject().get("prid").getAsString());
    }

    @Test
    public void uplineAcceptsOneRequestAndRejectsAnother() throws Exception {
        // Two requests that both show in 9000000003's list: 300 from 9000000004 gets prid 101, and
        // 200 from 9000000005 gets prid 102.
        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000004", "vendor123"), "amt", "300", "paymentmodeid", "2", "paymentinfo", "neft");
        backend.store.user("9000000005").otpLogin = false;
        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000005", "otp12345"), "amt", "200", "paymentmodeid", "1", "paymentinfo", "cash");
        login("9000000003", "dealer123");
        Container_Activity screen = open("user_payment_request_fragment");
        assertEquals("User payment request", title(screen));
        View v = screen(screen);
        // Both rows must be loaded before the search. A name query leaves one row, and clearing it
        // restores both, so row 0 below is taken from the full list.
        idleUntil(rowsShown(v, R.id.recycler_view_user_payment_request, 2));
        search(screen, R.id.container_toolbar, "anita");
        assertEquals(1, rows(v, R.id.recycler_view_user_payment_request).getAdapter().getItemCount());
        search(screen, R.id.container_toolbar, "");
        View ravi = rows(v, R.id.recycler_view_user_payment_request).getChildAt(0);
        assertEquals("9000000004 Ravi Patel Rs 300.00", text(ravi, R.id.text_view_user_name_val) + " "
                + text(ravi, R.id.text_view_name_val) + " Rs " + text(ravi, R.id.text_view_amount_val));

        // The token is saved before accepting because the accept is followed by a background login
        // that replaces it. Waiting for a different token means the balance in the prefs is read
        // after that login.
        String before = MyApplication.getInstance().getFromPrefs("apiToken");
        click(ravi, R.id.button_accept);
        // The 300 moves from the upline to the requester: the requester's balance rises by 300 to
        // 1300.00 and the upline's falls by 300 to 24700.00. The same figures are then checked in
        // the prefs and in the store.
        assertEquals("Rs 300.00 credited to 9000000004. Their balance is Rs 1300.00, yours is Rs 24700.00", resultDialog());
        reloggedIn(before);
        assertEquals("24700.00", MyApplication.getInstance().getFromPrefs("balance"));
        assertEquals(1300.0, backend.store.user("9000000004").balance, 0.001);
        assertEquals(24700.0, backend.store.user("9000000003").balance, 0.001);
        assertEquals("Approved", myRequests(backend.store.user("9000000004").token).get(0).getAsJsonObject().get("status").getAsString());

        // A fresh open shows only one row, request 102, since the accepted 101 is no longer
        // listed.
        Container_Activity again = open("user_payment_request_fragment");
        View v2 = screen(again);
        idleUntil(rowsShown(v2, R.id.recycler_view_user_payment_request, 1));
        click(rows(v2, R.id.recycler_view_user_payment_request).getChildAt(0), R.id.button_reject);
        assertEquals("Payment request 102 rejected", resultDialog());
        assertEquals("Rejected", myRequests(backend.store.user("9000000005").token).get(0).getAsJsonObject().get("status").getAsString());
        // Rejecting moves no money; this user's balance must still be 1000.
        assertEquals(1000.0, backend.store.user("9000000005").balance, 0.001);
    }

    @Test
    public void listsShowEachRowOnceWhenTheirViewIsBuiltAgain() throws Exception {
        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000004", "vendor123"), "amt", "300", "paymentmodeid", "2", "paymentinfo", "neft");
        // The upline also sends 900 of its own, which must not appear in its own user list, so
        // only one row is expected.
        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000003", "dealer123"), "amt", "900", "paymentmodeid", "1", "paymentinfo", "cash");
        login("9000000003", "dealer123");
        Container_Activity users = open("user_payment_request_fragment");
        idleUntil(rowsShown(screen(users), R.id.recycler_view_user_payment_request, 1));
        // After the view is built again, the list must still hold one row; a count of 2 would mean
        // the rows were added a second time.
        buildViewAgain(users.getSupportFragmentManager(), users.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals(1, count(screen(users), R.id.recycler_view_user_payment_request));

        Container_Activity retailers = open("retailers_list_fragment");
        waitDialogClosed();
        // Any retailer count is accepted here, as long as rebuilding the view leaves it unchanged;
        // it is taken only after the wait dialog has closed.
        int shown = count(screen(retailers), R.id.recycler_view_user_details);
        buildViewAgain(retailers.getSupportFragmentManager(), retailers.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals(shown, count(screen(retailers), R.id.recycler_view_user_details));

        RechargeContainerActivity screen = paymentRequestScreen();
        ((TabLayout) screen.findViewById(R.id.tab_layout_payment_request)).getTabAt(1).select();
        AllPaymentRequestFragment all = page(screen, AllPaymentRequestFragment.class);
        idleUntil(rowsShown(all.getView(), R.id.recycler_view_all_payment_request, 1));
        // Here the rebuilt fragment is the tab page itself, passed with the activity's own
        // fragment manager.
        buildViewAgain(screen.getSupportFragmentManager(), all);
        assertEquals(1, count(all.getView(), R.id.recycler_view_all_payment_request));
    }

    @Test
    public void failedRequestsCloseTheWaitDialog() throws Exception {
        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000004", "vendor123"), "amt", "300", "paymentmodeid", "2", "paymentinfo", "neft");
        login("9000000003", "dealer123");
        View v = screen(open("user_payment_request_fragment"));
        idleUntil(rowsShown(v, R.id.recycler_view_user_payment_request, 1));
        // The backend stops after the row is loaded, so every action below fails. Each one must
        // still close its wait dialog, including opening both lists anew.
        backend.stop();
        click(rows(v, R.id.recycler_view_user_payment_request).getChildAt(0), R.id.button_reject);
        waitDialogClosed();
        // The failed reject leaves the row in place, so row 0 is still there for accept.
        click(rows(v, R.id.recycler_view_user_payment_request).getChildAt(0), R.id.button_accept);
        waitDialogClosed();
        open("user_payment_request_fragment");
        waitDialogClosed();
        open("retailers_list_fragment");
        waitDialogClosed();
    }

    @Test
    public void aRequestStaysPendingWhenTheCreditFails() throws Exception {
        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000004", "vendor123"), "amt", "300", "paymentmodeid", "2", "paymentinfo", "neft");
        // The upline now holds 100, less than the 300 requested, so the accept must be refused.
        backend.store.user("9000000003").balance = 100;
        login("9000000003", "dealer123");
        View v = screen(open("user_payment_request_fragment"));
        idleUntil(rowsShown(v, R.id.recycler_view_user_payment_request, 1));
        click(rows(v, R.id.recycler_view_user_payment_request).getChildAt(0), R.id.button_accept);
        assertEquals("Insufficient balance", resultDialog());
        // Gives any later work time to run before checking that the request is still Pending.
        idleFor(300);
        assertEquals("Pending", myRequests(backend.store.user("9000000004").token).get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void leavingBeforeTheAnswerNeitherCrashesNorLosesTheAcceptance() throws Exception {
        login("9000000003", "dealer123");
        // The screen goes through its whole lifecycle at once, so whatever it started loading
        // answers after it is destroyed. The idle that follows lets those answers arrive, so a
        // crash on them would show here.
        container("user_payment_request_fragment").create().start().resume().pause().stop().destroy();
        idleFor(500);

        post("ADD_PAYMENT_REQUEST", "apiToken", token("9000000004", "vendor123"), "amt", "300", "paymentmodeid", "2", "paymentinfo", "neft");
        org.robolectric.android.controller.ActivityController<Container_Activity> c = container("user_payment_request_fragment").setup();
        View v = screen(c.get());
        idleUntil(rowsShown(v, R.id.recycler_view_user_payment_request, 1));
        click(rows(v, R.id.recycler_view_user_payment_request).getChildAt(0), R.id.button_accept);
        // The activity is torn down right after the accept tap, before any answer arrives. The
        // accept must still reach the backend, so the status is polled until Approved and the
        // requester's balance must then be 1300, its 1000 plus 300.
        c.pause().stop().destroy();
        idleUntil(() -> "Approved".equals(myRequests(backend.store.user("9000000004").token).get(0).getAsJsonObject().get("status").getAsString()));
        assertEquals(1300.0, backend.store.user("9000000004").balance, 0.001);
    }
}
