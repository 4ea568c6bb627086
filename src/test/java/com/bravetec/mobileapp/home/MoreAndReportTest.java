/*
 * Robolectric tests of the home screen's More page and of today's report. moreRows moves the home
 * pager to its third page and clicks every row of the More list. For each row it records the label
 * together with the frag_transfer extra of the Container_Activity that the click starts. The tests
 * compare those lists for two logins and then build a Container_Activity from each route. The
 * report test first stores transactions on the stub backend with txn, then logs in, opens the
 * report and follows each total to its list screen.
 */
package com.bravetec.mobileapp.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoreAndReportTest extends HomeSupport {

    /** The More page's rows (label and the route each opens). */
    static List<String> moreRows(final NewHomeActivity home) throws Exception {
        ((ViewPager) home.findViewById(R.id.view_pager_home)).setCurrentItem(2);
        // The More page's view may not exist right after setCurrentItem, so the list is looked up
        // only once the idle loop shows it.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.list_view_more) != null;
            }
        });
        ListView list = home.findViewById(R.id.list_view_more);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is clicked with a null view and an id equal to its position.
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only the intent its own click started.
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Container_Activity.class.getName(), intent.getComponent().getClassName());
            // Each entry is the adapter item's text, "=", and then the route, for example
            // "Reports=reports_fragment". The test below splits on "=", so a label that contains
            // "=" would break it.
            rows.add(list.getAdapter().getItem(i) + "=" + intent.getStringExtra("frag_transfer"));
        }
        return rows;
    }

    @Test
    public void moreListOpensEveryFurtherScreen() throws Exception {
        NewHomeActivity home = home(VENDOR, "vendor123");
        List<String> rows = moreRows(home);
        // The comparison is ordered, so the vendor login must show exactly these 19 rows in this
        // order.
        assertEquals(Arrays.asList("Edit profile=user_details_fragment", "Change password=change_password_fragment",
                "Reports=reports_fragment", "Transaction search=transaction_search_fragment",
                "Downline transaction history=downline_transaction_history_fragment", "DMR Transactions=dmr_history",
                "IMPS History=dmr_history_frgment", "Queued Recharges=que_recharges_fragment",
                "Wallet to wallet=wallet_transaction_fragment", "My QR code=barcode_generator",
                "Cashback offer=cash_back_offers", "DTH Toll-free=dth_tollfree_fragment",
                "Notifications=notification_fragment", "Update KYC=kyc_update_fragment", "Settings=setting_fragment",
                "Change language=language_change_frgment", "Share your feedback=share_feedback_fragment",
                "Contact us=contact_us_fragment", "About us=about_us_fragment"), rows);
        // Each route opens its screen.
        for (String row : rows) {
            // The screen is built from the route string alone, not from the captured intent, so
            // only frag_transfer decides which fragment appears.
            Intent intent = new Intent(home, Container_Activity.class).putExtra("frag_transfer", row.split("=")[1]);
            Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
            // The idle time lets queued fragment work run before frame_container is read. The row
            // string is the assertion message, so a failure names its route.
            idleFor(100);
            assertNotNull(row, screen.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        }
    }

    @Test
    public void moreListHasThePanelOfTheUsersLevel() throws Exception {
        // This login adds a panel row at index 2, where the vendor has "Reports". That makes 20
        // rows against the vendor's 19.
        List<String> rows = moreRows(home("9000000001", "super123"));
        assertEquals("Super panel=panel_fragment", rows.get(2));
        assertEquals(20, rows.size());
    }

    @Test
    public void todayReportShowsFiguresAndTodaysTransactionsAndListsEachStatus() throws Exception {
        // Locale.ROOT keeps the formatted digits ASCII. The Vodafone entry is dated 86,400,000 ms
        // back, so a report limited to today must leave it out. The later entries pass null for
        // the date.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        txn(VENDOR, "main", "PENDING", "2", "Vodafone", "9811111111", 70, yesterday);
        txn(VENDOR, "main", "SUCCESS", "1", "AirTel", "9822222222", 100, null);
        txn(VENDOR, "main", "PENDING", "4", "Jio", "9833333333", 50, null);
        txn(VENDOR, "main", "FAILED", "5", "BSNL", "9844444444", 20, null);
        txn(VENDOR, "main", "REFUND", "3", "Idea", "9855555555", 30, null);
        // This is the only entry in the "dmr" list. It has an empty code and operator, and it
        // should appear only after tv_dmr switches the pending list.
        txn(VENDOR, "dmr", "PENDING", "", "", "9866666666", 500, null);
        NewHomeActivity home = home(VENDOR, "vendor123");

        // The report tile is found from the window's root view, not from inside the services
        // RecyclerView.
        click(home.findViewById(R.id.recycler_view_services).getRootView(), R.id.today_report_fragment);
        Container_Activity report = Robolectric.buildActivity(Container_Activity.class,
                started(home, Container_Activity.class, "frag_transfer", "today_report_fragment")).setup().get();
        View root = report.findViewById(android.R.id.content);
        MyApplication app = MyApplication.getInstance();
        // The totals are compared with the values stored in prefs, not with fixed sums.
        assertEquals("Rs. " + app.getFromPrefs("saletarget"), text(root, R.id.text_view_sale_target));
        assertEquals("Rs. " + app.getFromPrefs("totalpending"), text(root, R.id.text_view_total_pending));
        assertEquals("Rs. " + app.getFromPrefs("totalrefund"), text(root, R.id.text_view_total_refund));
        RecyclerView last = shown(root, R.id.recycler_view_transactions);
        // The four main entries from today appear newest first, so the expected order is the
        // reverse of how they were added. Yesterday's Vodafone entry and the DMR entry are both
        // absent.
        assertEquals(Arrays.asList("Idea", "BSNL", "Jio", "AirTel"), items(last, R.id.text_view_provider_name));
        // Row 0 is Idea: its 30 shows with the "Rs. " prefix and two decimals.
        assertEquals("Rs. 30.00", ((TextView) row(last, 0).findViewById(R.id.text_view_amount_val)).getText().toString());

        // Each pair gives the route a total opens and the single provider its list must show. The
        // ids array is aligned by index with these pairs.
        String[][] figures = {{"pending_fragment", "Jio"}, {"failed_fragment", "BSNL"}, {"refund_fragment", "Idea"}};
        int[] ids = {R.id.layout_total_pending, R.id.layout_total_failed, R.id.layout_total_refund};
        for (int i = 0; i < ids.length; i++) {
            click(root, ids[i]);
            Container_Activity list = Robolectric.buildActivity(Container_Activity.class,
                    started(report, Container_Activity.class, "frag_transfer", figures[i][0])).setup().get();
            View listRoot = list.findViewById(android.R.id.content);
            assertEquals(Arrays.asList(figures[i][1]), items(shown(listRoot, R.id.recycler_view_transactions), R.id.text_view_provider_name));
            // On the pending list, switching to DMR must show only 9866666666. The list swaps
            // asynchronously, so the test waits for that number before counting.
            if (i == 0) {
                click(listRoot, R.id.tv_dmr);
                idleUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        RecyclerView rows = listRoot.findViewById(R.id.recycler_view_transactions);
                        return rows != null && rows.getChildCount() > 0
                                && text(rows.getChildAt(0), R.id.text_view_mobile_no).equals("9866666666");
                    }
                });
                assertEquals(1, ((RecyclerView) listRoot.findViewById(R.id.recycler_view_transactions)).getAdapter().getItemCount());
            }
            // The failed list has no DMR entries, so after the switch the empty-state text must
            // become visible.
            if (i == 1) {
                click(listRoot, R.id.tv_dmr);
                idleUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        View none = listRoot.findViewById(R.id.text_view_no_transactions);
                        return none != null && none.getVisibility() == View.VISIBLE;
                    }
                });
            }
        }
    }
}
