/*
 * Robolectric tests cover the fund received, fund transfer and wallet to wallet statements, in
 * main and DMR wallet forms where they exist, seeded with move rows. Every statement uses the LIST
 * RecyclerView. tapSearch clears that list's adapter before it taps search, so waitRows cannot be
 * met by the previous result. The received statement loads only on a tap; the transfer statement
 * loads on opening. The last tests check that repeated searches use one queue, and that leaving a
 * statement before its answer passes with the backend up and with it stopped.
 */
package com.bravetec.mobileapp.reports;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatementsTest extends ReportsSupport {
    private static final int LIST = R.id.recyler_view_account_fills;

    /**
     * Dropping the adapter brings count back to -1. Without this, searching again for the same
     * single row would pass the wait at once.
     */
    private static void tapSearch(View root, int rows) throws Exception {
        ((RecyclerView) root.findViewById(LIST)).setAdapter(null);
        root.findViewById(R.id.image_view_search).performClick();
        waitRows(root, LIST, rows);
    }

    @Test
    public void fundReceivedStatementsListTheCreditsOfEachWalletByDate() throws Exception {
        // The dealer receives 500 main today, 300 main yesterday and 200 DMR today, and sends 100
        // main to the vendor.
        move("9000000002", "9000000003", 500, "main", "CREDIT", TODAY);
        move("9000000002", "9000000003", 300, "main", "CREDIT", YESTERDAY);
        move("9000000002", "9000000003", 200, "dmr", "CREDIT", TODAY);
        move("9000000003", "9000000004", 100, "main", "CREDIT", TODAY);
        login("9000000003", "dealer123");

        Container_Activity main = open("fund_received_statement_fragment");
        View root = screen(main);
        // -1 shows that nothing loads until search is tapped.
        assertEquals(-1, count(root, LIST));
        // Today's main credits come to the 500 only; the 100 the dealer sent is not listed.
        tapSearch(root, 1);
        View row = row(root, LIST, 0);
        assertEquals("Credit: Rs. 500.00", text(row, R.id.text_view_credit));
        assertEquals("User: 9000000002", text(row, R.id.text_view_user_id));

        // From yesterday, the list holds 500 and 300. Filtering on 300 keeps one row, and an empty
        // query restores both.
        pickDate(root, R.id.image_view_from_date, LocalDate.now().minusDays(1));
        tapSearch(root, 2);
        search(main, "300");
        assertEquals(1, count(root, LIST));
        search(main, "");
        assertEquals(2, count(root, LIST));

        // A from date of tomorrow makes search show the error dialog, which message reads and
        // closes.
        pickDate(root, R.id.image_view_from_date, LocalDate.now().plusDays(1));
        root.findViewById(R.id.image_view_search).performClick();
        assertEquals("From date is after to date", message());

        Container_Activity dmr = open("fund_received_statement_dmr_fragment");
        assertEquals(dmr.getString(R.string.dmr_account_reports), title(dmr));
        View dmrRoot = screen(dmr);
        tapSearch(dmrRoot, 1);
        assertEquals("Credit: Rs. 200.00", text(row(dmrRoot, LIST, 0), R.id.text_view_credit));
    }

    @Test
    public void fundTransferStatementsOpenWithTodaysTransfersOfEachWallet() throws Exception {
        // The dealer sends 100 main and 40 DMR today and receives 500.
        move("9000000003", "9000000004", 100, "main", "CREDIT", TODAY);
        move("9000000003", "9000000005", 40, "dmr", "CREDIT", TODAY);
        move("9000000002", "9000000003", 500, "main", "CREDIT", TODAY);
        login("9000000003", "dealer123");

        View main = screen(open("user_fund_transfer_fragment"));
        // No tap is needed here: the list loads on opening and holds only the 100 that was sent.
        waitRows(main, LIST, 1);
        assertEquals("Debit: Rs. 100.00", text(row(main, LIST, 0), R.id.text_view_debit));
        assertEquals("User: 9000000004", text(row(main, LIST, 0), R.id.text_view_user_id));

        Container_Activity dmr = open("user_fund_transfer_dmr_fragment");
        assertEquals(dmr.getString(R.string.dmr_fund_transfer_reports), title(dmr));
        View dmrRoot = screen(dmr);
        waitRows(dmrRoot, LIST, 1);
        assertEquals("Debit: Rs. 40.00", text(row(dmrRoot, LIST, 0), R.id.text_view_debit));
    }

    @Test
    public void walletStatementListsWalletToWalletPaysAndItsSearchFilters() throws Exception {
        // Two wallet-to-wallet pays in opposite directions plus one credit. Only the two pays may
        // be listed.
        move("9000000004", "9000000005", 20, "main", "W2W", TODAY);
        move("9000000005", "9000000004", 35, "main", "W2W", TODAY);
        move("9000000003", "9000000004", 100, "main", "CREDIT", TODAY);
        login("9000000004", "vendor123");

        Container_Activity a = open("wallet_transaction_fragment");
        View root = screen(a);
        assertEquals(a.getString(R.string.wallet_to_wallet), title(a));
        // The view with id layout is hidden on this screen.
        assertEquals(View.GONE, root.findViewById(R.id.layout).getVisibility());
        tapSearch(root, 2);
        // Row 0 is the 35 pay to the vendor account, and row 1 is the 20 pay from it.
        assertEquals("To : 9000000004", text(row(root, LIST, 0), R.id.text_view_reciever_uid));
        assertTrue(text(row(root, LIST, 1), R.id.tv_amount).endsWith("20.00"));

        // The filter works on the loaded rows: 35.00 keeps one, nobody keeps none, and an empty
        // query restores two.
        search(a, "35.00");
        assertEquals(1, count(root, LIST));
        search(a, "nobody");
        assertEquals(0, count(root, LIST));
        search(a, "");
        assertEquals(2, count(root, LIST));
    }

    @Test
    public void searchingAgainStartsNoMoreRequestThreads() throws Exception {
        move("9000000002", "9000000003", 500, "main", "CREDIT", TODAY);
        login("9000000003", "dealer123");
        View root = screen(open("fund_received_statement_fragment"));
        tapSearch(root, 1);
        // Captured after the first search. The two later searches must each add one entry to this
        // same list, two in all.
        List<?> queued = queuedOnAppQueue();
        tapSearch(root, 1);
        tapSearch(root, 1);
        assertEquals(2, queued.size());
    }

    @Test
    public void leavingAStatementBeforeItsAnswerArrives() throws Exception {
        login("9000000003", "dealer123");
        // 0 means leaving without a tap, since this statement loads on opening; the others tap
        // search first. After backend.stop, the same steps repeat with requests that fail.
        leaveBeforeTheAnswer("user_fund_transfer_fragment", 0);
        leaveBeforeTheAnswer("wallet_transaction_fragment", R.id.image_view_search);
        leaveBeforeTheAnswer("fund_received_statement_fragment", R.id.image_view_search);
        backend.stop();
        leaveBeforeTheAnswer("user_fund_transfer_fragment", R.id.image_view_search);
        leaveBeforeTheAnswer("fund_received_statement_fragment", R.id.image_view_search);
    }
}
