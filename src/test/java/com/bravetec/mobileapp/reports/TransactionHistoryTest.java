/*
 * Drives the recharge history screen under Robolectric against the test backend. Each test seeds
 * recharges for one vendor account, logs in, opens the "recharge_fragment" container and reads
 * rows from the history RecyclerView. The filters (number, status spinner, from-date) are changed
 * and then re-run through searchAgain. The toolbar search narrows the rows already loaded without
 * a new request. Other tests cover the one-time complaint flow, the calendar permission answer
 * reaching the screen, and leaving the screen before the backend has answered.
 */
package com.bravetec.mobileapp.reports;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest extends ReportsSupport {
    /**
     * The history RecyclerView; every row lookup and count in this class goes through this id.
     */
    private static final int LIST = R.id.recyler_recharge_history;

    /** Taps Search and waits for the new list (the old one is taken off first). */
    private static void searchAgain(View root, int rows) throws Exception {
        ((android.support.v7.widget.RecyclerView) root.findViewById(LIST)).setAdapter(null);
        // The adapter was cleared just above, so the wait below can only be met by rows from this
        // search's answer. Otherwise a stale list that happened to have the same count would pass
        // at once.
        root.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
        waitRows(root, LIST, rows);
    }

    @Test
    public void historyShowsTodayAndFiltersByNumberStatusDatesAndSearch() throws Exception {
        // Three rows for the same vendor: two today (one success, one failure on another number)
        // and one success dated yesterday.
        recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY);
        recharge("9000000004", "Jio", "7011111111", 50, "FAILED", TODAY);
        recharge("9000000004", "AirTel", "9811111111", 150, "SUCCESS", YESTERDAY);
        login("9000000004", "vendor123");
        Container_Activity a = open("recharge_fragment");
        View root = screen(a);
        // The default range covers only today, so yesterday's row is absent and two rows appear.
        waitRows(root, LIST, 2);
        assertEquals(a.getString(R.string.main_transactions), title(a));

        ((EditText) root.findViewById(R.id.recharge_history_search_num)).setText("7011111111");
        // Searching by the second number leaves only its failed recharge.
        searchAgain(root, 1);
        assertEquals("FAILED", text(row(root, LIST, 0), R.id.rechrge_history_list_addrefund));
        // A failed recharge offers no complaint link.
        assertEquals(View.GONE, row(root, LIST, 0).findViewById(R.id.txt_complain_recharge_history).getVisibility());

        ((EditText) root.findViewById(R.id.recharge_history_search_num)).setText("");
        ((Spinner) root.findViewById(R.id.recharge_history_to_transactionstatus)).setSelection(1); // SUCCESS
        // With the number cleared and status set to success, only today's successful recharge of
        // 100 remains.
        searchAgain(root, 1);
        assertEquals("Rs. 100.00", text(row(root, LIST, 0), R.id.text_view_amount_val));

        // Granted beforehand so tapping the from-date field opens the picker directly instead of
        // stopping at a permission request, which the fourth test exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Moving the start back one day brings in yesterday's success; with the success filter
        // still on, that makes two rows.
        pickDate(root, R.id.recharge_history_from_calander, LocalDate.now().minusDays(1));
        searchAgain(root, 2);
        ((Spinner) root.findViewById(R.id.recharge_history_to_transactionstatus)).setSelection(0); // ALL
        // Setting status back to all adds today's failed recharge, giving three rows.
        searchAgain(root, 3);

        // The lowercase operator query matches its one row, so the match ignores case. An empty
        // query restores all three rows.
        search(a, "jio");
        assertEquals(1, count(root, LIST));
        search(a, "");
        assertEquals(3, count(root, LIST));
    }

    @Test
    public void complaintOnASuccessfulRechargeIsTakenOnceAndShowsPendingAfterwards() throws Exception {
        // The returned record is read again after the complaint to see the refund flags the
        // backend set on it.
        Txn t = recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY);
        login("9000000004", "vendor123");
        View root = screen(open("recharge_fragment"));
        waitRows(root, LIST, 1);
        TextView complain = row(root, LIST, 0).findViewById(R.id.txt_complain_recharge_history);
        assertEquals(View.VISIBLE, complain.getVisibility());
        assertEquals("Complain", complain.getText().toString());

        // Tapping Complain opens a dialog that asks for a reason.
        complain.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting with an empty reason puts an error on the field and sends nothing.
        form.findViewById(R.id.recharge_history_ok).performClick();
        assertEquals("Please Enter Valid Reason", String.valueOf(((EditText) form.findViewById(R.id.rechage_history_valid_reason)).getError()));
        ((EditText) form.findViewById(R.id.rechage_history_valid_reason)).setText("Recharge not received");
        form.findViewById(R.id.recharge_history_ok).performClick();
        // A valid reason is accepted: the record is marked as requested, while isrefundprocessed
        // stays 0.
        idleUntil(toast("Your complaint is registered with us, we will contact you soon"));
        assertTrue(t.isrefundrequest);
        assertEquals(0, t.isrefundprocessed);

        // The row keeps its old label until reloaded, so a second complaint still reaches the
        // backend and is refused as already requested.
        complain.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.rechage_history_valid_reason)).setText("Still not received");
        again.findViewById(R.id.recharge_history_ok).performClick();
        idleUntil(toast("Sorry ! ALREADY REQUESTED"));

        // After a fresh search the row reads "Pending...". Tapping it only shows a toast and opens
        // no dialog.
        searchAgain(root, 1);
        TextView label = row(root, LIST, 0).findViewById(R.id.txt_complain_recharge_history);
        assertEquals("Pending...", label.getText().toString());
        label.performClick();
        assertEquals("We are under proccess.Please wait ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutComplaintShowsComplainAfterARowWithOne() throws Exception {
        // The first recharge is stored already marked as complained. The searches then bind a
        // pending row before a plain one, which checks that the second row's label is reset to
        // Complain.
        recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY).isrefundrequest = true;
        recharge("9000000004", "Jio", "7011111111", 50, "SUCCESS", TODAY);
        login("9000000004", "vendor123");
        Container_Activity a = open("recharge_fragment");
        View root = screen(a);
        waitRows(root, LIST, 2);
        search(a, "9811111111");
        assertEquals("Pending...", text(row(root, LIST, 0), R.id.txt_complain_recharge_history));
        search(a, "7011111111");
        assertEquals("Complain", text(row(root, LIST, 0), R.id.txt_complain_recharge_history));
    }

    @Test
    public void theCalendarPermissionAnswerReachesTheHistory() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("recharge_fragment");
        // Without the permission, tapping the from-date field makes the activity request
        // READ_CALENDAR. The grant is then delivered with the request code Robolectric recorded.
        screen(a).findViewById(R.id.recharge_history_from_calander).performClick();
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CALENDAR}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The container activity must pass the result on to the history screen, which then shows
        // its date picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheHistoryBeforeItsAnswerArrives() throws Exception {
        recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY);
        login("9000000004", "vendor123");
        // Run once while the backend answers and once after backend.stop(), so the late answer is
        // first a normal reply and then a failed request.
        leaveBeforeTheAnswer("recharge_fragment", R.id.searchdata_fragment_rcgarge_history);
        backend.stop();
        leaveBeforeTheAnswer("recharge_fragment", R.id.searchdata_fragment_rcgarge_history);
    }
}
