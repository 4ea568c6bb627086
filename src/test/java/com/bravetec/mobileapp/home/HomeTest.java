/*
 * Robolectric tests of NewHomeActivity for the seeded vendor on a fixed 360 by 640 dp screen. They
 * check the balance, notices, last recharge, service tiles, quick list and banners. They also
 * check that refresh shows a new balance, that the user's service flags hide tiles and quick
 * items, and that the call-me tile reports a first and a repeated request. Each test changes the
 * backend store before or after login and reads the result through the helpers in HomeSupport.
 */
package com.bravetec.mobileapp.home;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fixed screen size keeps the layout the same on every run, so row lookups and laid-out lists
 * behave alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends HomeSupport {

    @Test
    public void homeShowsBalanceNoticesLastRechargeTilesQuickListAndBanners() throws Exception {
        // A ledger row seeded before login becomes the last recharge: its amount shows as "149.00"
        // and its timestamp as "7 March, 2024".
        txn(VENDOR, "main", "SUCCESS", "2", "Vodafone", "9812345678", 149, "2024-03-07T10:15:00");
        final NewHomeActivity home = home(VENDOR, "vendor123");
        View page = home.findViewById(R.id.recycler_view_services).getRootView();

        // The balance text is prefixed with the wallet name and uses two decimals.
        assertEquals("Main Wallet 1000.00", text(page, R.id.text_view_main_balance));
        String notices = text(page, R.id.notices_marquee_text);
        assertTrue(notices, notices.contains("Welcome! Recharges for all operators are live.")
                && notices.contains("Electricity bill payments may be delayed"));
        assertEquals("Vodafone", text(page, R.id.text_view_service_provider));
        assertEquals("9812345678", text(page, R.id.text_view_mobile_no_home));
        assertEquals("149.00", text(page, R.id.text_view_last_recharge_amt));
        assertEquals("7 March, 2024", text(page, R.id.text_view_last_recharge_date));
        assertEquals("SUCCESS", text(page, R.id.text_view_last_recharge_status));

        RecyclerView tiles = home.findViewById(R.id.recycler_view_services);
        // With every service enabled, the home shows these 17 tiles in this order.
        assertEquals(Arrays.asList("Mobile recharge", "Postpaid bill", "DTH Recharge", "DTH Connection", "Data card",
                "Broadband", "Electricity bill", "Gas bill", "Water bill", "Landline", "Insurance", "Mobile plan",
                "Payment request", "Scan QR Code", "Call Me Request", "Apply loan", "Hotel Ticket"),
                items(tiles, R.id.tv_title));

        click(page, R.id.fab_services);
        RecyclerView quick = shown(page, R.id.recycler_view_fab);
        // The quick list holds 13 items when every service is enabled.
        assertEquals(13, quick.getAdapter().getItemCount());

        // The banner adapter is set later than the tiles, so the test waits for it before
        // counting.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager(home, R.id.view_pager_banner).getAdapter() != null;
            }
        });
        assertEquals(3, pager(home, R.id.view_pager_banner).getAdapter().getCount());
    }

    @Test
    public void refreshShowsTheNewBalance() throws Exception {
        final NewHomeActivity home = home(VENDOR, "vendor123");
        final View page = home.findViewById(R.id.recycler_view_services).getRootView();
        // The balance changes in the store after the home has loaded, so only the refresh tap can
        // show 750. Both balance views must update.
        backend.store.user(VENDOR).balance = 750;
        click(page, R.id.button_refresh);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.text_view_main_balance).equals("Main Wallet 750.00");
            }
        });
        assertEquals("750.00", text(page, R.id.text_view_account_balance_main));
    }

    @Test
    public void tilesAndQuickListOfferOnlyServicesTheLoginEnables() throws Exception {
        // Turning off five flags removes six tiles: enabledth alone drops both DTH tiles, 17 minus
        // 6 leaves 11. The quick list drops from 13 to 7.
        User u = backend.store.user(VENDOR);
        u.enablegas = false;
        u.enableinsurance = false;
        u.enablemplan = false;
        u.allowrequestpayment = false;
        u.enabledth = false;
        NewHomeActivity home = home(VENDOR, "vendor123");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_services);
        assertEquals(Arrays.asList("Mobile recharge", "Postpaid bill", "Data card", "Broadband", "Electricity bill",
                "Water bill", "Landline", "Scan QR Code", "Call Me Request", "Apply loan", "Hotel Ticket"),
                items(tiles, R.id.tv_title));
        click(tiles.getRootView(), R.id.fab_services);
        RecyclerView quick = shown(tiles.getRootView(), R.id.recycler_view_fab);
        assertEquals(Arrays.asList("Mobile recharge", "Postpaid bill", "Data card", "Broadband", "Electricity bill",
                "Water bill", "Landline"), items(quick, R.id.tv_title));
    }

    @Test
    public void callMeTileSendsTheRequestAndShowsTheAnswer() throws Exception {
        NewHomeActivity home = home(VENDOR, "vendor123");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_services);
        // The first request is registered with the vendor's mobile in the message. Tapping again
        // gets the already-registered answer.
        tap(tiles, R.id.tv_title, "Call Me Request");
        assertEquals("Call back request registered, we will call you on 9000000004 soon", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        tap(tiles, R.id.tv_title, "Call Me Request");
        assertTrue(dialogText().endsWith("is already registered, we will call you soon"));
    }

    /** Waits for a new message dialog (new_alert_dialog_green) and returns its text. */
    private static String dialogText() throws Exception {
        // The wait does not compare against an earlier dialog. It passes only once a dialog that
        // is showing and has non-empty error text is the latest.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.text_view_error) != null
                        && !((TextView) d.findViewById(R.id.text_view_error)).getText().toString().isEmpty();
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_error)).getText().toString();
    }
}
