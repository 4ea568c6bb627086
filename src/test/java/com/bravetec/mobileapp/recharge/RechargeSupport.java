/*
 * Shared steps for the recharge tests, built on AppTestSupport. loginVendor stores the home
 * activity that open later needs, and open walks from that home through a service's operator grid
 * to one operator's payment screen. The remaining helpers read dialogs, field errors, the backend
 * ledger and the app's prefs. open depends on operator, which reads the stub operator list from
 * disk, and on rows, which waits until the grid has laid out. The class-level config instruments
 * Volley's toolbox so that ShadowHurlStack replaces its connection setup in every subclass's
 * tests.
 */
package com.bravetec.mobileapp.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.AppTestSupport;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the recharge tests: log in as the vendor, open a payment screen from the home through
 * its service's operator grid, read the result dialog and the ledger.
 */
@Config(instrumentedPackages = "com.android.volley.toolbox", shadows = ShadowHurlStack.class)
abstract class RechargeSupport extends AppTestSupport {
    /**
     * The vendor user id used for login and for every ledger and balance lookup.
     */
    static final String VENDOR = "9000000004";

    /**
     * Set by loginVendor. open calls sendIntent on it, so loginVendor must run first or open
     * throws a NullPointerException.
     */
    NewHomeActivity home;

    void loginVendor() throws Exception {
        home = login(VENDOR, "vendor123");
    }

    /** The operator of the backend's operator list with this providercode. */
    static JsonObject operator(String code) throws Exception {
        // The path is relative to the test's working directory. The whole array is scanned and the
        // first entry whose providercode matches is returned; if none matches, an AssertionError
        // names the code.
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/operators.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                if (e.getAsJsonObject().get("providercode").getAsString().equals(code)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no operator " + code);
    }

    /** The home tile (defaultTile) of each operator type. */
    private static String tile(String providertype) {
        // Only two operator types have a differently named tile; any other type passes through
        // unchanged, e.g. "Prepaid" stays "Prepaid".
        switch (providertype) {
            case "DTH CONNECTION":
                return "DTH Connection";
            case "Insurance Payment API":
                return "Insurance";
            default:
                return providertype;
        }
    }

    /**
     * Opens the operator's payment screen as the app does: the home opens its service's grid
     * (NewHomeActivity.sendIntent, as a tile or the quick list does), the operator is tapped there
     * and the grid starts route on Container_Activity with the operator's extras.
     */
    Container_Activity open(String route, String code) throws Exception {
        JsonObject op = operator(code);
        final String name = op.get("providername").getAsString();
        // The tile name picks the grid; the operator is then found among the grid's rows by its
        // displayed name.
        home.sendIntent(tile(op.get("providertype").getAsString()));
        RechargeContainerActivity grid = next(home, RechargeContainerActivity.class);
        final RecyclerView list = rows(root(grid), R.id.recyler_view_prepaid_operator);
        View row = null;
        // Rows are recycled, so each position is scrolled to and given 20 ms to lay out before the
        // visible children are searched. The loop stops after the first pass that finds a match.
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (name.equals(text(list.getChildAt(c), R.id.text_view_operator_name))) {
                    row = list.getChildAt(c);
                }
            }
        }
        assertNotNull("no tile for " + name, row);
        row.performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        // The started intent must target Container_Activity with frag_transfer equal to route
        // before it is launched.
        assertStarted(intent, route);
        return start(intent);
    }

    static Container_Activity start(Intent intent) {
        // setup takes the activity through create, start and resume, so the returned screen is
        // showing.
        return Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
    }

    static View root(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    static String error(View root, int id) {
        CharSequence e = ((TextView) root.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return e == null ? null : e.toString();
    }

    /** Waits for the result dialog (Utils.showDynamicSuccessErrorDialog) and checks title and icon. */
    static Dialog result(String title, int icon) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Requiring image_view_error tells the result dialog apart from others, such as
                // the recharge confirmation, that may still be the latest while the request runs.
                return d != null && d.isShowing() && d.findViewById(R.id.image_view_error) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.text_view_error)).getText().toString());
        ImageView image = d.findViewById(R.id.image_view_error);
        // The icon is compared by the resource id its drawable was created from, e.g.
        // R.drawable.ic_success.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        return d;
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.text_view_message)).getText().toString();
    }

    /** Waits until the list shows rows and returns it. */
    static RecyclerView rows(final View root, final int id) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = root.findViewById(id);
                // Waits for at least one laid-out child, not for the adapter's full count.
                return list != null && list.getChildCount() > 0;
            }
        });
        return root.findViewById(id);
    }

    /** The user's last ledger row. */
    Txn lastTxn() {
        List<Txn> rows = backend.store.txnsOf(VENDOR);
        // Fails the test with a message instead of an index error when the vendor has no rows.
        assertTrue("no ledger row", !rows.isEmpty());
        return rows.get(rows.size() - 1);
    }

    static String prefs(String key) {
        return MyApplication.getInstance().getFromPrefs(key);
    }

    static void assertStarted(Intent intent, String route) {
        assertNotNull("nothing started", intent);
        assertEquals(Container_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(route, intent.getStringExtra("frag_transfer"));
    }
}
