package com.bravetec.mobileapp.reports;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravetec.mobileapp.Fragments.OtherReportsFragments;
import com.bravetec.mobileapp.Fragments.RechargeHistory;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ReportsTabsTest extends ReportsSupport {

    private static <T extends Fragment> T page(Container_Activity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The Reports screen with its Others tab selected: the card menu's view. */
    private static View others(Container_Activity reports) throws Exception {
        TabLayout tabs = screen(reports).findViewById(R.id.tab_layout_payment_request);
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
        cards.findViewById(R.id.layout_card_main_report).performClick();
        Container_Activity statement = next(reports, Container_Activity.class);
        assertEquals(statement.getString(R.string.main_account_report), title(statement));
    }

    @Test
    public void reportCardsFollowTheRoleAndTheSeparateDmrWallet() throws Exception {
        login("9000000004", "vendor123");
        View vendor = others(open("reports_fragment"));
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

        backend.store.user("9000000003").separatedmrbalance = false;
        login("9000000003", "dealer123");
        View single = others(open("reports_fragment"));
        assertEquals(View.GONE, shown(single, R.id.layout_card_dmr_report));
        assertEquals(View.GONE, shown(single, R.id.layout_card_fund_transfer_report_dmr));
        assertEquals(View.VISIBLE, shown(single, R.id.layout_card_fund_transfer_report));
    }
}
