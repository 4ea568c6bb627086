/*
 * Robolectric tests check the Reports screen's two tabs, the report cards on its Others tab for
 * each role and wallet setup, and that recreating the Reports and payment request screens does not
 * duplicate their pages. page and pages search fragment managers recursively, because tab pages
 * may sit in a child manager. others selects tab 1 and returns the card menu's view, and shown
 * reads a card's visibility. The cards change with the logged-in account and with the store's
 * separatedmrbalance flag, which one test flips before logging in again.
 */
package com.bravetec.mobileapp.reports;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bravetec.mobileapp.Fragments.NewPaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.OtherReportsFragments;
import com.bravetec.mobileapp.Fragments.RechargeHistory;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ReportsTabsTest extends ReportsSupport {

    /**
     * Returns the first match, or null when none is found; others would then throw on getView.
     */
    private static <T extends Fragment> T page(Container_Activity a, Class<T> type) {
        List<Fragment> found = pages(a.getSupportFragmentManager(), type);
        return found.isEmpty() ? null : type.cast(found.get(0));
    }

    /** The fragments of this type in the manager and in those of its fragments. */
    private static List<Fragment> pages(FragmentManager fm, Class<?> type) {
        // Searches depth first: each fragment is checked, then its child manager.
        List<Fragment> found = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                found.add(f);
            }
            found.addAll(pages(f.getChildFragmentManager(), type));
        }
        return found;
    }

    /** The Reports screen with its Others tab selected: the card menu's view. */
    private static View others(Container_Activity reports) throws Exception {
        TabLayout tabs = screen(reports).findViewById(R.id.tab_layout_payment_request);
        // Tab 1 is Others. The 100 ms idle lets its page be created before the lookup.
        tabs.getTabAt(1).select();
        idleFor(100);
        return page(reports, OtherReportsFragments.class).getView();
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void reportsShowTheTransactionListAndTheReportCards() throws Exception {
        login("9000000003", "dealer123");
        Container_Activity reports = open("reports_fragment");
        TabLayout tabs = screen(reports).findViewById(R.id.tab_layout_payment_request);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Transactions", tabs.getTabAt(0).getText().toString());
        assertEquals("Others", tabs.getTabAt(1).getText().toString());
        assertNotNull(page(reports, RechargeHistory.class));
        assertEquals("Reports", title(reports));

        View cards = others(reports);
        // The main report card opens a new Container_Activity titled with the main account report
        // string.
        cards.findViewById(R.id.layout_card_main_report).performClick();
        Container_Activity statement = next(reports, Container_Activity.class);
        assertEquals(statement.getString(R.string.main_account_report), title(statement));
    }

    @Test
    public void reportCardsFollowTheRoleAndTheSeparateDmrWallet() throws Exception {
        login("9000000004", "vendor123");
        View vendor = others(open("reports_fragment"));
        // The vendor sees the main and DMR report cards but no payment request or fund transfer
        // cards. The dealer sees all three of those.
        assertEquals(View.VISIBLE, shown(vendor, R.id.layout_card_main_report));
        assertEquals(View.VISIBLE, shown(vendor, R.id.layout_card_dmr_report));
        assertEquals(View.GONE, shown(vendor, R.id.layout_card_user_payment_request));
        assertEquals(View.GONE, shown(vendor, R.id.layout_card_fund_transfer_report));
        assertEquals(View.GONE, shown(vendor, R.id.layout_card_fund_transfer_report_dmr));

        login("9000000003", "dealer123");
        View dealer = others(open("reports_fragment"));
        assertEquals(View.VISIBLE, shown(dealer, R.id.layout_card_user_payment_request));
        assertEquals(View.VISIBLE, shown(dealer, R.id.layout_card_fund_transfer_report));
        assertEquals(View.VISIBLE, shown(dealer, R.id.layout_card_fund_transfer_report_dmr));

        // With the flag cleared in the store and the dealer logged in again, both DMR cards are
        // hidden and the main fund transfer card stays.
        backend.store.user("9000000003").separatedmrbalance = false;
        login("9000000003", "dealer123");
        View single = others(open("reports_fragment"));
        assertEquals(View.GONE, shown(single, R.id.layout_card_dmr_report));
        assertEquals(View.GONE, shown(single, R.id.layout_card_fund_transfer_report_dmr));
        assertEquals(View.VISIBLE, shown(single, R.id.layout_card_fund_transfer_report));
    }

    @Test
    public void reportsTabsKeepOnlyTheirOwnPagesWhenRecreated() throws Exception {
        login("9000000003", "dealer123");
        ActivityController<Container_Activity> reports = container("reports_fragment").setup();
        reports.recreate();
        idleFor(100);
        // Exactly one RechargeHistory must be found after recreate. Two would mean the restored
        // page and a newly added one both exist.
        assertEquals(1, pages(reports.get().getSupportFragmentManager(), RechargeHistory.class).size());
    }

    @Test
    public void paymentRequestTabsKeepOnlyTheirOwnPagesWhenRecreated() throws Exception {
        login("9000000004", "vendor123");
        // Builds RechargeContainerActivity directly, with the extra that selects the payment
        // request page.
        ActivityController<RechargeContainerActivity> pay = Robolectric.buildActivity(RechargeContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeContainerActivity.class).putExtra("recharge_frag_transfer", "Payment Request")).setup();
        // Idles before and after recreate so each instance can finish loading its pages before
        // they are counted.
        idleFor(500);
        pay.recreate();
        idleFor(1000);
        assertEquals(1, pages(pay.get().getSupportFragmentManager(), NewPaymentRequestFragment.class).size());
    }
}
