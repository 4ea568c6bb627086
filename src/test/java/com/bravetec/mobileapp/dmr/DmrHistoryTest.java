/*
 * Robolectric tests for two history screens that Container_Activity opens by its "frag_transfer"
 * extra: the IMPS history ("dmr_history_frgment") and the DMR transactions ("dmr_history"). Most
 * tests log in as the vendor and post transfers of 120 and then 30 straight to the backend, so the
 * ledger holds known rows before the screen loads. Each test then waits for the list to fill and
 * checks searching, date and status filters, sharing and the no-data dialog. Other tests cover the
 * calendar permission request, which request queue the report searches use, and leaving a screen
 * before its answer comes back.
 */
package com.bravetec.mobileapp.dmr;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: the IMPS history and the DMR transactions. */
@RunWith(RobolectricTestRunner.class)
public class DmrHistoryTest extends DmrSupport {

    /**
     * The transfers are posted before the screen is built, so its first load already sees both
     * rows. Posting 120 before 30 makes 30 the newest row, which the IMPS history test expects at
     * position 0.
     */
    private Container_Activity openAfterTransfers(String route) throws Exception {
        home = login("9000000004", "vendor123");
        transferDirectly(120);
        transferDirectly(30);
        Intent intent = new Intent(home, Container_Activity.class).putExtra("frag_transfer", route);
        return build(Container_Activity.class, intent);
    }

    /**
     * Turns the adapter count into a polling condition for idleUntil. The match is exact, so a
     * list that shows more rows than expected never satisfies it.
     */
    private static Callable<Boolean> rowCount(final View root, final int id, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(root, id) == count;
            }
        };
    }

    /**
     * Sets the query on the toolbar's search action view with submit false. Any filtering the test
     * then sees comes from the screen reacting to the text change, not from a submit.
     */
    private static void search(Container_Activity screen, String query) {
        Toolbar toolbar = screen.findViewById(R.id.container_toolbar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        searchView.setQuery(query, false);
    }

    /**
     * Casts the latest dialog, so the caller must have just opened a date picker. The month is
     * zero-based as in DatePicker, so (2020, 0, 2) means 2 January 2020. The short idle lets the
     * screen take the chosen date before the next step.
     */
    private static void pickDate(int year, int month, int day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    @Test
    public void impsHistoryListsSearchesAndSharesARow() throws Exception {
        Container_Activity screen = openAfterTransfers("dmr_history_frgment");
        View root = screen.getWindow().getDecorView();
        click(root, R.id.image_view_search);
        // The first search must show exactly the two seeded transfers.
        idleUntil(rowCount(root, R.id.recyler_view_account_fills, 2));
        View newest = row(root, R.id.recyler_view_account_fills, 0);
        assertEquals("State Bank of India", text(newest, R.id.text_view_bank_name));
        // The newest transfer, 30, comes first because it was posted after 120.
        assertEquals("30", text(newest, R.id.text_view_amount_val));
        assertEquals("SUCCESS", text(newest, R.id.text_view_status));

        // "120" matches only the first transfer, so the filtered adapter holds one row.
        search(screen, "120");
        assertEquals(1, rows(root, R.id.recyler_view_account_fills));
        click(row(root, R.id.recyler_view_account_fills, 0), R.id.image_view_share);
        // Share starts a chooser. The real share intent is the chooser's EXTRA_INTENT, and its
        // EXTRA_TEXT carries the account number and the amount.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Account No :30012345678") && shared.contains("Amount :120"));
        // Clearing the query brings the full list back before the date filter is tried.
        search(screen, "");

        click(root, R.id.image_view_from_date);
        pickDate(2020, 0, 1);
        click(root, R.id.image_view_to_date);
        pickDate(2020, 0, 2);
        // This screen writes the to-date as day-month-year without zero padding, so 2 January 2020
        // shows as "2-1-2020".
        assertEquals("2-1-2020", text(root, R.id.text_view_to_date));
        // The dialog showing before the search is kept so that nextDialog waits for a different
        // one. No transfer falls in the 2020 range, so the no-data notice is expected.
        Dialog before = ShadowDialog.getLatestDialog();
        click(root, R.id.image_view_search);
        Dialog none = nextDialog(before);
        assertEquals(screen.getString(R.string.no_data_available), text(none.getWindow().getDecorView(), R.id.text_view_error));
        // After the notice the list is cleared to zero rows, not left showing the earlier results.
        idleFor(100);
        assertEquals(0, rows(root, R.id.recyler_view_account_fills));
    }

    @Test
    public void dmrTransactionsFilterByStatusNumberAndSearch() throws Exception {
        // The permission is granted up front, so the calendar icons open the picker straight away
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Container_Activity screen = openAfterTransfers("dmr_history");
        View root = screen.getWindow().getDecorView();
        idleUntil(rowCount(root, R.id.recyler_recharge_history, 2));

        // The DMR list shows amounts with two decimals, so the query is "120.00" here.
        search(screen, "120.00");
        assertEquals(1, rows(root, R.id.recyler_recharge_history));
        search(screen, "");

        // A number with no transactions raises the no-data dialog. It is dismissed, and later
        // nextDialog calls compare against it.
        type(screen, R.id.recharge_history_search_num, "9999");
        click(root, R.id.searchdata_fragment_rcgarge_history);
        Dialog none = nextDialog(ShadowDialog.getLatestDialog());
        assertEquals(screen.getString(R.string.no_data_available), text(none.getWindow().getDecorView(), R.id.text_view_error));
        none.dismiss();

        type(screen, R.id.recharge_history_search_num, "30012345678");
        ((Spinner) screen.findViewById(R.id.recharge_history_to_transactionstatus)).setSelection(2);
        // For this account, spinner position 2 returns no rows and shows a dialog, while position
        // 1 brings both transfers back.
        click(root, R.id.searchdata_fragment_rcgarge_history);
        none = nextDialog(none);
        none.dismiss();
        ((Spinner) screen.findViewById(R.id.recharge_history_to_transactionstatus)).setSelection(1);
        click(root, R.id.searchdata_fragment_rcgarge_history);
        idleUntil(rowCount(root, R.id.recyler_recharge_history, 2));

        click(root, R.id.recharge_history_from_calander);
        pickDate(2020, 0, 1);
        click(root, R.id.recharge_history_to_calander);
        pickDate(2020, 0, 2);
        // This screen writes the date as year-month-day with an unpadded month and a padded day:
        // "2020-1-02".
        assertEquals("2020-1-02", text(root, R.id.recharge_history_to_calander));
        click(root, R.id.searchdata_fragment_rcgarge_history);
        none = nextDialog(ShadowDialog.getLatestDialog());
        assertEquals(screen.getString(R.string.no_data_available), text(none.getWindow().getDecorView(), R.id.text_view_error));
    }

    @Test
    public void anOpeningBalanceRowFirstListsTheRowsWithoutANoDataNotice() throws Exception {
        // One real transfer plus an "OPENING BAL" row for the same user in the dmr wallet. The
        // list settles at one row, and the latest dialog is still the progress dialog, so no
        // no-data notice replaced it.
        home = login("9000000004", "vendor123");
        transferDirectly(120);
        Txn opening = new Txn();
        opening.username = "9000000004";
        opening.wallet = "dmr";
        opening.status = "OPENING BAL";
        backend.store.addTxn(opening);
        Container_Activity screen = build(Container_Activity.class, new Intent(home, Container_Activity.class).putExtra("frag_transfer", "dmr_history"));
        idleUntil(rowCount(screen.getWindow().getDecorView(), R.id.recyler_recharge_history, 1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void datePickerOpensOnceCalendarPermissionIsGranted() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity screen = open("dmr_history");
        click(screen.getWindow().getDecorView(), R.id.recharge_history_from_calander);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void reportsSearchOnTheAppsOneRequestQueue() throws Exception {
        login("9000000003", "dealer123");
        View transfers = screen(open("user_fund_transfer_dmr_fragment"));
        List<?> queued = queuedOnAppQueue();
        click(transfers, R.id.image_view_search);
        click(screen(open("dmr_history")), R.id.searchdata_fragment_rcgarge_history);
        click(screen(open("dmr_history_frgment")), R.id.image_view_search);
        idleFor(200);
        assertEquals(4, queued.size());
    }

    @Test
    public void reportsLeftBeforeTheirAnswerDoNotCrash() throws Exception {
        login("9000000004", "vendor123");
        String[] routes = {"dmr_history", "dmr_history_frgment", "user_fund_transfer_dmr_fragment"};
        // Search control ids, matched to routes by index.
        int[] searches = {R.id.searchdata_fragment_rcgarge_history, R.id.image_view_search, R.id.image_view_search};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < routes.length; i++) {
                ActivityController<Container_Activity> c = container(routes[i]).setup();
                idleFor(200);
                click(screen(c.get()), searches[i]);
                c.pause().stop().destroy();
                idleFor(300);
            }
            backend.stop();
        }
    }
}
