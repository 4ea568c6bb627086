/*
 * Shared base for the reports tests, built on AppTestSupport. It provides date strings for
 * seeding, helpers that count, wait for and lay out RecyclerView rows, and helpers that drive the
 * toolbar search, date pickers and message dialogs. recharge and move write ledger rows straight
 * into backend.store, filling in the fields the screens read. The dialog and toast helpers read
 * Robolectric's records of what the app showed.
 */
package com.bravetec.mobileapp.reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.AppTestSupport;
import com.bravetec.mobileapp.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Txn;

import static org.robolectric.Shadows.shadowOf;

/** Steps the reports tests share: opening routes, reading lists and dialogs, ledger rows. */
abstract class ReportsSupport extends AppTestSupport {
    /**
     * The local date plus a fixed 10:00 time, in the ISO shape that LocalDate.toString gives, that
     * is the date followed by T10:00:00.
     */
    static final String TODAY = LocalDate.now() + "T10:00:00";
    static final String YESTERDAY = LocalDate.now().minusDays(1) + "T10:00:00";

    /** Rows of a RecyclerView's adapter (-1 without adapter). */
    static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // -1 tells "no adapter yet" apart from an empty list (0). For example, a statement that
        // has not yet been searched reads -1.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static void waitRows(final View root, final int id, final int rows) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality is used, so the wait lasts until the list holds exactly that many
                // rows, not just at least that many.
                return count(root, id) == rows;
            }
        });
    }

    /** The item view of row i, laid out. */
    static View row(View root, int id, int i) {
        RecyclerView rv = root.findViewById(id);
        // A width of exactly 1080 and a height of up to 20000 let every row be bound.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // reading itemView on null would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Types into the search box the fragment put in the toolbar. */
    static void search(AppCompatActivity a, String query) {
        // The fragment must have put action_search in the toolbar's menu. Passing false to
        // setQuery changes the text without submitting it.
        Toolbar toolbar = a.findViewById(R.id.container_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Waits for a message dialog (new_alert_dialog), closes it and returns its text. */
    static String message() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownMessage() != null;
            }
        });
        // The dialog is dismissed after reading, so a later call does not find the same dialog
        // again.
        Dialog d = shownMessage();
        String text = ((TextView) d.findViewById(R.id.text_view_error)).getText().toString();
        d.dismiss();
        return text;
    }

    private static Dialog shownMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans newest first. A message dialog is recognised by having both text_view_error and
        // button_cancel and by still being shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.text_view_error) != null && d.findViewById(R.id.button_cancel) != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits for a toast with this text. */
    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that another toast has
                // since followed no longer counts.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Taps a date view and sets the picker that opens to the given day. */
    static void pickDate(View root, int id, LocalDate day) {
        root.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so March (3) is passed as 2.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback run before the test taps search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A recharge row of the ledger, as the recharge area records one. */
    Txn recharge(String user, String op, String mn, double amt, String status, String timestamp) {
        Txn t = new Txn();
        t.username = user;
        t.opname = op;
        // Takes the first two letters in upper case, for example AirTel becomes AI and Jio becomes
        // JI.
        t.providercode = op.substring(0, 2).toUpperCase();
        t.providertype = "Prepaid";
        t.mn = mn;
        t.amt = amt;
        // A failed recharge deducts 0; any other status deducts the full amount.
        t.deduction = "FAILED".equals(status) ? 0 : amt;
        t.status = status;
        t.summary = "Recharge " + status;
        t.timestamp = timestamp;
        // Returns the row that addTxn gives back. Tests use it to set refund flags and to read
        // tranid.
        return backend.store.addTxn(t);
    }

    /** A balance move as the wallet area records it: one row for each party. */
    void move(String from, String to, double amt, String wallet, String type, String timestamp) {
        // Writes two rows with the same sender and receiver. For example, move(A, B, …) gives A
        // the summary Transferred to B and gives B Received from A.
        for (String owner : new String[] {from, to}) {
            Txn t = new Txn();
            t.username = owner;
            t.sender = from;
            t.receiver = to;
            t.amt = amt;
            t.wallet = wallet;
            t.type = type;
            t.paymentinfo = "info " + type;
            t.summary = owner.equals(from) ? "Transferred to " + to : "Received from " + from;
            t.timestamp = timestamp;
            backend.store.addTxn(t);
        }
    }
}
