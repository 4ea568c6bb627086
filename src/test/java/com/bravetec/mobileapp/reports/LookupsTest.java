/*
 * Robolectric tests cover the downline transaction history, the commission list and transaction
 * search. Each test seeds ledger rows with recharge, logs in and opens a route. Lists fill
 * asynchronously, so idleUntil and waitRows guard every read. The master account sees the rows of
 * a downline user it picks. The vendor and dealer accounts see commission rates that change with
 * their enabled services. Search is checked by mobile number and by transaction id, together with
 * the refund state it shows. A last test leaves the history screen before its answers arrive and
 * counts the entries on the app's queue.
 */
package com.bravetec.mobileapp.reports;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravetec.mobileapp.Models.DownLineUserListModel;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import backend.Txn;

import static org.junit.Assert.assertEquals;

/** Downline transactions, commission and transaction search. */
@RunWith(RobolectricTestRunner.class)
public class LookupsTest extends ReportsSupport {

    @Test
    public void downlineHistoryShowsThePickedUsersTransactions() throws Exception {
        // The vendor account gets two recharges today and a failed one yesterday; another user
        // gets one today. Only the vendor's rows may appear once the vendor is picked.
        recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY);
        recharge("9000000004", "Jio", "7011111111", 60, "PENDING", TODAY);
        recharge("9000000004", "BSNL", "9411111111", 30, "FAILED", YESTERDAY);
        recharge("9000000005", "Idea", "9711111111", 70, "SUCCESS", TODAY);
        login("9000000002", "master123");
        Container_Activity a = open("downline_transaction_history_fragment");
        final View root = screen(a);
        final Spinner users = root.findViewById(R.id.spinner_users);
        // The spinner gets an adapter only when the downline user list has arrived.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getAdapter() != null;
            }
        });
        // Four entries: a Select User placeholder at position 0, followed by three users.
        assertEquals(4, users.getAdapter().getCount());
        assertEquals("Select User", ((DownLineUserListModel) users.getAdapter().getItem(0)).getName());

        // Searching with only the placeholder picked is refused with a toast.
        root.findViewById(R.id.image_view_search).performClick();
        assertEquals(a.getString(R.string.please_select_a_user), ShadowToast.getTextOfLatestToast());

        // The position is found by username, so the test does not rely on the order of the list.
        for (int i = 1; i < users.getAdapter().getCount(); i++) {
            if ("9000000004".equals(((DownLineUserListModel) users.getAdapter().getItem(i)).getUsername())) {
                users.setSelection(i);
            }
        }
        // A Spinner reports a new selection to its listener only after layout. Measuring it,
        // laying it out and idling lets the fragment see the pick before search is tapped.
        users.measure(0, 0);
        users.layout(0, 0, 500, 100);
        idleFor(50);
        root.findViewById(R.id.image_view_search).performClick();
        // The default range gives today's two recharges, AirTel and Jio. Moving the from date back
        // a day adds the failed one from yesterday, which makes three.
        waitRows(root, R.id.recyler_view_transactions, 2);
        View first = row(root, R.id.recyler_view_transactions, 0);
        assertEquals("Ravi Patel", text(first, R.id.text_view_uname_val));
        assertEquals("Jio(Prepaid)", text(first, R.id.text_view_provider_name_with_provider_type_val));

        pickDate(root, R.id.image_view_from_date, LocalDate.now().minusDays(1));
        root.findViewById(R.id.image_view_search).performClick();
        waitRows(root, R.id.recyler_view_transactions, 3);

        // The toolbar filter matches airtel against AirTel regardless of case and leaves one row.
        // The count is read straight away with no wait.
        search(a, "airtel");
        assertEquals(1, count(root, R.id.recyler_view_transactions));
    }

    @Test
    public void commissionListsTheRoleRatesOfTheEnabledServices() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("text_view_recharge_commissions_fragment");
        View root = screen(a);
        // The vendor sees five service rows. Row 0 is Prepaid, and its first operator has a
        // percent rate. Row 3's first operator has a flat rupee amount with a slab.
        waitRows(root, R.id.recycler_view_commission, 5);
        View prepaid = row(root, R.id.recycler_view_commission, 0);
        assertEquals("Prepaid (7)", text(prepaid, R.id.text_view_service_name));
        View airtel = ((android.view.ViewGroup) prepaid.findViewById(R.id.layout_operators)).getChildAt(0);
        assertEquals("AirTel", text(airtel, R.id.text_view_operator_name));
        assertEquals("3.00 %", text(airtel, R.id.text_view_commission));
        View electricity = ((android.view.ViewGroup) row(root, R.id.recycler_view_commission, 3).findViewById(R.id.layout_operators)).getChildAt(0);
        assertEquals("Rs. 5.00 (slab 2)", text(electricity, R.id.text_view_commission));

        // Gas is turned off for the dealer before the dealer logs in, and the list drops from five
        // rows to four. The dealer's first rate also differs from the vendor's.
        backend.store.user("9000000003").enablegas = false;
        login("9000000003", "dealer123");
        View dealer = screen(open("text_view_recharge_commissions_fragment"));
        waitRows(dealer, R.id.recycler_view_commission, 4);
        View op = ((android.view.ViewGroup) row(dealer, R.id.recycler_view_commission, 0).findViewById(R.id.layout_operators)).getChildAt(0);
        assertEquals("0.50 %", text(op, R.id.text_view_commission));
    }

    @Test
    public void transactionSearchFindsByNumberOrIdWithTheRefundState() throws Exception {
        // Both refund flags are set on the AirTel row, so searching its number must show the
        // processed refund state.
        Txn refunded = recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY);
        refunded.isrefundrequest = true;
        refunded.isrefundprocessed = 1;
        Txn plain = recharge("9000000004", "Jio", "7011111111", 60, "SUCCESS", YESTERDAY);
        login("9000000004", "vendor123");
        View root = screen(open("transaction_search_fragment"));
        EditText box = root.findViewById(R.id.edit_text_search);

        // An empty search is refused with the hint text set as the box's error.
        root.findViewById(R.id.button_search).performClick();
        assertEquals(root.getContext().getString(R.string.rep_search_hint), String.valueOf(box.getError()));

        box.setText("9811111111");
        root.findViewById(R.id.button_search).performClick();
        waitRows(root, R.id.recycler_view_transaction_search, 1);
        assertEquals(root.getContext().getString(R.string.rep_refund_processed),
                text(row(root, R.id.recycler_view_transaction_search, 0), R.id.text_view_refund_state));

        box.setText(plain.tranid);
        root.findViewById(R.id.button_search).performClick();
        // After the number search the list already holds one row, so a count check alone would
        // pass at once. The wait also checks that the row's number is the Jio one.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(root, R.id.recycler_view_transaction_search) == 1
                        && text(row(root, R.id.recycler_view_transaction_search, 0), R.id.text_view_mn).equals("7011111111");
            }
        });
        assertEquals(root.getContext().getString(R.string.rep_refund_none),
                text(row(root, R.id.recycler_view_transaction_search, 0), R.id.text_view_refund_state));

        // An unknown number brings up the message dialog and leaves an adapter with zero rows, not
        // -1.
        box.setText("9999999999");
        root.findViewById(R.id.button_search).performClick();
        assertEquals(root.getContext().getString(R.string.no_data_found), message());
        assertEquals(0, count(root, R.id.recycler_view_transaction_search));
    }

    @Test
    public void downlineHistoryOpenedAgainAndLeftBeforeTheAnswersKeepsOneQueue() throws Exception {
        login("9000000002", "master123");
        ActivityController<Container_Activity> first = container("downline_transaction_history_fragment").setup();
        final Spinner users = screen(first.get()).findViewById(R.id.spinner_users);
        idleUntil(() -> users.getAdapter() != null);
        // The queue is captured once the user list has loaded. After the search, leaving, and a
        // second screen that is opened and destroyed, exactly two entries must be on it.
        List<?> queued = queuedOnAppQueue();
        users.setSelection(1);
        users.measure(0, 0);
        users.layout(0, 0, 500, 100);
        idleFor(50);
        screen(first.get()).findViewById(R.id.image_view_search).performClick();
        first.pause().stop().destroy();
        container("downline_transaction_history_fragment").create().start().stop().destroy();
        idleFor(300);
        assertEquals(2, queued.size());
    }
}
