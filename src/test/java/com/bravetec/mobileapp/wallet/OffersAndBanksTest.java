/*
 * Covers the cashback offers screen and the bank details list for a vendor account. It also covers
 * a session replaced by another token and leaving the screen before its answer. Cashback data
 * comes from recharges added straight to the backend store by the local helper, so each test
 * decides which transactions count. Bank rows are the three accounts the backend already holds.
 */
package com.bravetec.mobileapp.wallet;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.Txn;

import static org.junit.Assert.assertEquals;

/** Jobs 10 and 11: this month's cashback winners and the company's bank accounts. */
@RunWith(RobolectricTestRunner.class)
public class OffersAndBanksTest extends WalletSupport {

    /**
     * Adds a recharge directly to the store. Rows with a null timestamp are counted by the test as
     * this month's.
     */
    private void recharge(String user, double amt, String status, String timestamp) {
        Txn t = new Txn();
        t.username = user;
        t.amt = amt;
        t.status = status;
        t.providercode = "AT";
        t.opname = "Airtel";
        t.timestamp = timestamp;
        backend.store.addTxn(t);
    }

    @Test
    public void cashbackListsThisMonthsWinners() throws Exception {
        login("9000000004", "vendor123");
        open("cash_back_offers");
        // With no recharges the screen ends on the "No data found" toast.
        idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));

        // Only successful recharges of this month count. The failed one and the one with an old
        // fixed timestamp are left out, so two winners remain.
        recharge("9000000004", 500, "SUCCESS", null);
        recharge("9000000005", 2000, "SUCCESS", null);
        recharge("9000000005", 900, "FAILED", null);
        recharge("9000000004", 5000, "SUCCESS", "2001-01-05T10:00:00");
        Container_Activity cb = open("cash_back_offers");
        assertEquals("Cashback offer", title(cb));
        View v = screen(cb);
        idleUntil(rowsShown(v, R.id.recycler_view_cashback, 2));
        View first = rows(v, R.id.recycler_view_cashback).getChildAt(0);
        // Rows are ordered largest first, and cashback is 1% of the month's successful total: 2000
        // gives 20.00 and 500 gives 5.00. The month column is the year-month prefix of
        // Store.now().
        assertEquals("Anita Singh (9000000005) Rs. 2000.00 Rs. 20.00 " + Store.now().substring(0, 7),
                text(first, R.id.text_view_name_val) + " " + text(first, R.id.text_view_recharge_val) + " "
                        + text(first, R.id.text_view_cashback_val) + " " + text(first, R.id.text_view_month_val));
        assertEquals("Rs. 5.00", text(rows(v, R.id.recycler_view_cashback).getChildAt(1), R.id.text_view_cashback_val));
    }

    @Test
    public void bankDetailsListAndSearch() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity banks = open("bank_details_fragment");
        assertEquals("Bank details", title(banks));
        View v = screen(banks);
        idleUntil(rowsShown(v, R.id.recycler_view_bank_details, 3));
        // The second account is checked field by field.
        View hdfc = rows(v, R.id.recycler_view_bank_details).getChildAt(1);
        assertEquals("HDFC Bank 50200012345678 HDFC0000543", text(hdfc, R.id.text_view_bank_name_val) + " "
                + text(hdfc, R.id.text_view_account_no_val) + " " + text(hdfc, R.id.text_view_ifsc_val));
        // A lowercase partial query matches one bank, so the search ignores case.
        search(banks, R.id.container_toolbar, "icic");
        assertEquals(1, rows(v, R.id.recycler_view_bank_details).getAdapter().getItemCount());
        assertEquals("ICICI Bank", text(rows(v, R.id.recycler_view_bank_details).getChildAt(0), R.id.text_view_bank_name_val));
    }

    @Test
    public void cashbackAfterTheSessionEndedElsewhere() throws Exception {
        login("9000000004", "vendor123");
        // A second token is obtained for the same account before the screen opens; the screen must
        // still end on the no-data toast.
        token("9000000004", "vendor123");
        open("cash_back_offers");
        idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bankDetailsListEachAccountOnceWhenShownAgain() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity banks = open("bank_details_fragment");
        idleUntil(rowsShown(screen(banks), R.id.recycler_view_bank_details, 3));
        // Replacing the list and popping it back recreates its view. Afterwards each of the three
        // accounts must appear once, not be appended a second time.
        banks.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment()).addToBackStack(null).commit();
        idleFor(50);
        banks.getSupportFragmentManager().popBackStack();
        idleFor(1000);
        assertEquals(3, rows(screen(banks), R.id.recycler_view_bank_details).getAdapter().getItemCount());
    }

    @Test
    public void leavingCashbackBeforeTheAnswerArrives() throws Exception {
        login("9000000004", "vendor123");
        // Cashback loads on opening, so 0 is passed where other screens pass their search button.
        leaveBeforeTheAnswer("cash_back_offers", 0);
    }
}
