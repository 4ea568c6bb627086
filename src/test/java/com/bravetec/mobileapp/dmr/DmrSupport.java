/*
 * Shared base for the money-transfer tests. It keeps the current test's home activity and IMPS tab
 * view, and reaches that tab through the home's two levels of tabs. It also submits remitter
 * lookups and offers helpers to build activities, wait for dialogs, read RecyclerView rows and
 * post forms straight to the backend. openImpsTab must run before lookup, because lookup reads the
 * imps and home fields that it sets.
 */
package com.bravetec.mobileapp.dmr;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.AppTestSupport;
import com.bravetec.mobileapp.Fragments.IMPSFragment;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the money-transfer tests: the IMPS tab of the home, the remitter lookup, rows and dialogs. */
abstract class DmrSupport extends AppTestSupport {
    /**
     * KNOWN is the seeded verified remitter, R1001 in the tests. UNVERIFIED is a registered
     * remitter still awaiting its OTP, R1002.
     */
    static final String KNOWN = "9812345670";
    static final String UNVERIFIED = "9812345680";

    /**
     * Set by openImpsTab or directly by tests. imps stays null until openImpsTab has run.
     */
    NewHomeActivity home;
    View imps;

    /** Logs in as the vendor and opens the IMPS tab of the home's recharge page. */
    void openImpsTab() throws Exception {
        // Selects home tab 1, then polls the inner recharge tab layout until a tab titled "IMPS"
        // exists, selecting it from inside the condition. The null check covers the time before
        // that page is built.
        home = login("9000000004", "vendor123");
        ((TabLayout) home.findViewById(R.id.tab_layout_home)).getTabAt(1).select();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TabLayout tabs = home.findViewById(R.id.tabLayout_recharge);
                for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                    if ("IMPS".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                        tabs.getTabAt(i).select();
                        return true;
                    }
                }
                return false;
            }
        });
        // After the selection, waits for an IMPS fragment with a view anywhere in the nested
        // fragment managers.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return impsFragment(home.getSupportFragmentManager().getFragments()) != null;
            }
        });
        imps = impsFragment(home.getSupportFragmentManager().getFragments()).getView();
    }

    /**
     * Searches depth first through fragments and their child managers. A match counts only once
     * its view exists, and child managers are read only for added fragments. Returns null if
     * nothing matches.
     */
    private static Fragment impsFragment(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof IMPSFragment && f.getView() != null) {
                return f;
            }
            Fragment inner = f.isAdded() ? impsFragment(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Types the customer's mobile on the IMPS tab, submits it and waits for the screen it opens. */
    Intent lookup(String mobile) throws Exception {
        ((TextView) imps.findViewById(R.id.edit_text_remitter_mobile)).setText(mobile);
        click(imps, R.id.button_imps_submit);
        // Waits until home has started an activity. getNextStartedActivity then takes that intent,
        // so each lookup returns its own.
        idleUntil(started(home));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The IMPS screen of the seeded verified remitter, opened from the IMPS tab. */
    ActivityController<com.bravetec.mobileapp.IMPSMainActivity> openKnownRemitter() throws Exception {
        openImpsTab();
        Intent intent = lookup(KNOWN);
        ActivityController<com.bravetec.mobileapp.IMPSMainActivity> c =
                Robolectric.buildActivity(com.bravetec.mobileapp.IMPSMainActivity.class, intent).setup();
        idleFor(100);
        return c;
    }

    /**
     * Runs the activity through setup and idles briefly so its first requests can answer before
     * the caller checks views.
     */
    static <T extends Activity> T build(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        return activity;
    }

    /** Waits until a new dialog (not a progress spinner) is showing and returns it. */
    static Dialog nextDialog(final Dialog before) throws Exception {
        // Progress spinners are skipped because one can be the latest dialog while a request runs.
        // Passing null as before accepts any new dialog.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static View row(View root, int recyclerId, int position) {
        RecyclerView rv = root.findViewById(recyclerId);
        // Measures and lays out the list at a fixed 1080 by 4000 size so that holders get bound.
        // Without a layout, findViewHolderForAdapterPosition finds nothing and the assertion
        // fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * Counts adapter items, not laid-out children, so filtered rows drop out of the count at once.
     * A list with no adapter counts as 0.
     */
    static int rows(View root, int recyclerId) {
        RecyclerView rv = root.findViewById(recyclerId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Posts a form straight to the backend with the logged-in token (to set up state). */
    static String post(String url, String form) throws Exception {
        // The token comes from prefs, so a login must have run first. getInputStream throws on
        // HTTP error codes, so a refused post fails before the status assert.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        OutputStream out = c.getOutputStream();
        out.write(("apiToken=" + MyApplication.getInstance().getFromPrefs("apiToken") + "&format=json&" + form).getBytes(StandardCharsets.UTF_8));
        out.close();
        String body = new String(read(c.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(200, c.getResponseCode());
        return body;
    }

    /** One IMPS transfer of amount from the seeded remitter to its active beneficiary. */
    static String transferDirectly(int amount) throws Exception {
        // Always uses remitter R1001 and beneficiary B2001. Only the amount varies.
        return post(Apiclass.IMPS_TRANSFER, "remitter_id=R1001&beneficiary_id=B2001&amount=" + amount);
    }
}
