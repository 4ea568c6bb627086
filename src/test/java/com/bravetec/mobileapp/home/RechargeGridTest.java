/*
 * Robolectric tests of the operator grids reached from the home service tiles, from the floating
 * quick list and from the Recharge tab pager. The expected operators come from enabled, which
 * reads stubs/backend/operators.json and keeps, in file order, the enabled entries of one
 * providertype. Each grid is therefore compared with that file order. grid builds a
 * RechargeContainerActivity from an intent and returns its operator RecyclerView. Further checks
 * cover the extras a tapped operator passes to its payment screen, the low-balance threshold, a
 * refused list, and tiles that open other screens.
 */
package com.bravetec.mobileapp.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetec.mobileapp.Fragments.PaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.QRCodeScannerFragment;
import com.bravetec.mobileapp.Fragments.TariffPlanFragment;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RechargeGridTest extends HomeSupport {

    /** Names of the enabled operators of this providertype in the backend's list. */
    static List<String> enabled(String type) throws Exception {
        List<String> out = new ArrayList<>();
        // The path is relative to the working directory, so the tests need the module directory as
        // that directory. Try-with-resources closes the reader even if parsing throws.
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/operators.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                // JsonObject.get returns null for a missing member, so every entry needs
                // providertype, isenabled and providername. The type match is exact and
                // case-sensitive, so "DTH CONNECTION" matches only entries spelled that way.
                if (o.get("providertype").getAsString().equals(type) && o.get("isenabled").getAsBoolean()) {
                    out.add(o.get("providername").getAsString());
                }
            }
        }
        return out;
    }

    /** Opens the screen the intent names and waits for its operator grid. */
    static RecyclerView grid(Intent intent) throws Exception {
        // setup runs the activity through create, start and resume before the content view is
        // searched.
        RechargeContainerActivity screen = Robolectric.buildActivity(RechargeContainerActivity.class, intent).setup().get();
        return shown(screen.findViewById(android.R.id.content), R.id.recyler_view_prepaid_operator);
    }

    @Test
    public void eachServiceTileOpensItsGridOfEnabledOperators() throws Exception {
        NewHomeActivity home = home(VENDOR, "vendor123");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_services);
        // Each row holds the tile title, the route sent as recharge_frag_transfer and the
        // providertype in the JSON. These can differ: the "Insurance" tile sends "Insurance" but
        // expects the "Insurance Payment API" entries.
        String[][] services = {{"Mobile recharge", "Prepaid", "Prepaid"}, {"Postpaid bill", "Postpaid", "Postpaid"},
                {"DTH Recharge", "DTH", "DTH"}, {"DTH Connection", "DTH Connection", "DTH CONNECTION"},
                {"Data card", "Data Card", "Data Card"}, {"Broadband", "Broadband", "Broadband"},
                {"Electricity bill", "Electricity", "Electricity"}, {"Gas bill", "Gas", "Gas"},
                {"Water bill", "Water Bill", "Water Bill"}, {"Landline", "Landline", "Landline"},
                {"Insurance", "Insurance", "Insurance Payment API"}};
        for (String[] s : services) {
            tap(tiles, R.id.tv_title, s[0]);
            RecyclerView grid = grid(started(home, RechargeContainerActivity.class, "recharge_frag_transfer", s[1]));
            // The tile title is the failure message, so a mismatch names the service.
            assertEquals(s[0], enabled(s[2]), items(grid, R.id.text_view_operator_name));
            // At this test's balance the low-balance banner stays hidden on every grid.
            assertEquals(View.GONE, grid.getRootView().findViewById(R.id.tv_low_balance_message).getVisibility());
        }

        // The quick list opens the same screens.
        click(tiles.getRootView(), R.id.fab_services);
        // The floating quick list must start the same Postpaid route as the tile does.
        tap(shown(tiles.getRootView(), R.id.recycler_view_fab), R.id.tv_title, "Postpaid bill");
        RecyclerView grid = grid(started(home, RechargeContainerActivity.class, "recharge_frag_transfer", "Postpaid"));

        // An operator opens its payment screen with the extras of its entry.
        tap(grid, R.id.text_view_operator_name, "Jio Postpaid");
        // The grid's context is the activity that hosts it, and that activity is the one expected
        // to start the payment screen.
        RechargeContainerActivity screen = (RechargeContainerActivity) grid.getContext();
        Intent pay = started(screen, Container_Activity.class, "frag_transfer", "postpaid_recharge");
        // Every extra is a string, including numbers and flags, and each is copied from the Jio
        // Postpaid entry. An empty field 2 is sent as show_field2 "false".
        assertEquals("23", pay.getStringExtra("op_code"));
        assertEquals("25000", pay.getStringExtra("max_amount"));
        assertEquals("true", pay.getStringExtra("enable_fetch_bill"));
        assertEquals("true", pay.getStringExtra("show_field1"));
        assertEquals("textbox", pay.getStringExtra("type_field1"));
        assertEquals("Account Number", pay.getStringExtra("field1_label"));
        assertEquals("false", pay.getStringExtra("show_field2"));
    }

    @Test
    public void gridShowsLowBalanceUpToThreeHundredAndARefusedList() throws Exception {
        // The balance is set to exactly 300. The banner shows at 300 and hides at 300.01, so the
        // threshold includes 300.
        backend.store.user(VENDOR).balance = 300;
        NewHomeActivity home = home(VENDOR, "vendor123");
        Intent intent = new Intent(home, RechargeContainerActivity.class).putExtra("recharge_frag_transfer", "DTH");
        RecyclerView grid = grid(intent);
        assertEquals(View.VISIBLE, grid.getRootView().findViewById(R.id.tv_low_balance_message).getVisibility());

        // Only the stored pref changes here, yet the next grid hides the banner. The grid's check
        // therefore follows the balance pref.
        MyApplication.getInstance().saveIntoPrefs("balance", "300.01");
        grid = grid(intent);
        assertEquals(View.GONE, grid.getRootView().findViewById(R.id.tv_low_balance_message).getVisibility());

        // A list the backend refuses leaves the grid empty and says why.
        MyApplication.getInstance().saveIntoPrefs("apiToken", "expired");
        final RechargeContainerActivity refused = Robolectric.buildActivity(RechargeContainerActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.findViewById(R.id.recyler_view_prepaid_operator) != null;
            }
        });
        assertEquals("Invalid apiToken", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.recyler_view_prepaid_operator)).getAdapter().getItemCount());
    }

    @Test
    public void rechargeTabsOneGridPerEnabledService() throws Exception {
        // With gas turned off for the user, no gas tab appears, and the expected labels below list
        // eight tabs.
        backend.store.user(VENDOR).enablegas = false;
        final NewHomeActivity home = home(VENDOR, "vendor123");
        ((ViewPager) home.findViewById(R.id.view_pager_home)).setCurrentItem(1);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.tabLayout_recharge) != null;
            }
        });
        TabLayout tabs = home.findViewById(R.id.tabLayout_recharge);
        ViewPager pages = home.findViewById(R.id.pager_tabLayout_recharge);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        // The labels are compared exactly as displayed, including their own spelling and case.
        assertEquals(Arrays.asList("Prepaid", "PostPaid", "DTH", "ELETRICITY", "BroadBand", "Insurance", "LandLine", "IMPS"), names);
        // These are the providertypes of the first seven tabs, aligned by index. The eighth tab,
        // IMPS, has no operator grid and is checked on its own.
        String[] types = {"Prepaid", "Postpaid", "DTH", "Electricity", "Broadband", "Insurance Payment API", "Landline"};
        for (int i = 0; i < types.length; i++) {
            tabs.getTabAt(i).select();
            assertEquals(i, pages.getCurrentItem());
            // instantiateItem returns the adapter's fragment for position i, whose view holds that
            // tab's grid.
            Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, i);
            RecyclerView grid = shown(page.getView(), R.id.recyler_view_prepaid_operator);
            assertEquals(types[i], enabled(types[i]), items(grid, R.id.text_view_operator_name));
        }
        tabs.getTabAt(7).select();
        // The IMPS page is only checked for having a view once the idle time has passed.
        idleFor(300);
        assertNotNull(((Fragment) pages.getAdapter().instantiateItem(pages, 7)).getView());

        // An operator of a tab opens its payment screen as the grids do.
        tabs.getTabAt(2).select();
        idleFor(300);
        RecyclerView grid = shown(((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView(), R.id.recyler_view_prepaid_operator);
        // The operator name is matched with its trailing space.
        tap(grid, R.id.text_view_operator_name, "Dish TV ");
        // The tabs live in the home activity, so home is the activity expected to start the DTH
        // payment screen.
        Intent pay = started(home, Container_Activity.class, "frag_transfer", "dth_recharge");
        assertEquals("32", pay.getStringExtra("op_code"));
        assertEquals("11", pay.getStringExtra("max_length"));
    }

    @Test
    public void tilesOfOtherScreensOpenThem() throws Exception {
        NewHomeActivity home = home(VENDOR, "vendor123");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_services);
        // Each pair gives a tile title and the route it sends. The screens array gives, by the
        // same index, the fragment class expected in recharge_frame_container.
        String[][] hosted = {{"Payment request", "Payment Request"}, {"Mobile plan", "Mobile Plans"}};
        Class<?>[] screens = {PaymentRequestFragment.class, TariffPlanFragment.class};
        for (int i = 0; i < hosted.length; i++) {
            tap(tiles, R.id.tv_title, hosted[i][0]);
            Intent intent = started(home, RechargeContainerActivity.class, "recharge_frag_transfer", hosted[i][1]);
            final RechargeContainerActivity screen = Robolectric.buildActivity(RechargeContainerActivity.class, intent).setup().get();
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen.getSupportFragmentManager().findFragmentById(R.id.recharge_frame_container) != null;
                }
            });
            assertEquals(screens[i], screen.getSupportFragmentManager().findFragmentById(R.id.recharge_frame_container).getClass());
        }
        tap(tiles, R.id.tv_title, "Apply loan");
        // Apply loan starts a Container_Activity, not the recharge container.
        started(home, Container_Activity.class, "frag_transfer", "apply_loan_fragment");
        tap(tiles, R.id.tv_title, "Scan QR Code");
        // Scan QR Code starts an intent whose component class name is QRCodeScannerFragment.
        assertEquals(QRCodeScannerFragment.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(tiles, R.id.tv_title, "Hotel Ticket");
        // Hotel Ticket opens nothing and only shows this toast.
        assertEquals("comming soon...", ShadowToast.getTextOfLatestToast());
    }
}
