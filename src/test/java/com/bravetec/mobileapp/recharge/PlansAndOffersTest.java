/*
 * Tests the prepaid screen's helper flows: the R-offer list, browsing plans by circle, reached
 * both from the prepaid screen and from the Mobile Plans tile, and filling the number from a
 * picked contact. Helper screens are started for a result; the test starts the requested intent,
 * clicks a row and hands the result back through returnResult, after which the prepaid amount
 * field must show the chosen price. rowsOf and rowWith search the whole view tree for rows of a
 * list id, because the tabbed plan screen can hold several lists with the same id, and waitForTabs
 * polls until tabs and at least one row exist. A small ContentProvider registered under the
 * contacts authority answers the phone-number query.
 */
package com.bravetec.mobileapp.recharge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prepaid screen's helpers: R-offer, browse plans (both ways in), the contact picker. */
@RunWith(RobolectricTestRunner.class)
public class PlansAndOffersTest extends RechargeSupport {

    /** The picked contact's phone rows, as the device's contacts app would give them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri or selection, gets the same single row;
            // MatrixCursor.addRow requires as many values as columns, so a projection of more than
            // one column would throw.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"9812345678"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Every row view (with its texts) of every list under root. */
    private static List<View> rowsOf(View root, int listId) {
        // Gathers the bound children of every RecyclerView with this id under root, so lists
        // repeated across tabs are all searched; only rows already laid out are returned, not
        // every adapter item.
        List<View> out = new ArrayList<>();
        collect(root, listId, out);
        return out;
    }

    private static void collect(View v, int listId, List<View> out) {
        // A matching list is not searched any deeper; other view groups are walked recursively,
        // and plain views end the branch.
        if (v instanceof RecyclerView && v.getId() == listId) {
            RecyclerView r = (RecyclerView) v;
            for (int i = 0; i < r.getChildCount(); i++) {
                out.add(r.getChildAt(i));
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), listId, out);
            }
        }
    }

    /**
     * Returns the first row whose text starts with prefix, or null when none does, which the
     * second-circle check relies on.
     */
    private static View rowWith(View root, int listId, int textId, String prefix) {
        for (View row : rowsOf(root, listId)) {
            if (text(row, textId).startsWith(prefix)) {
                return row;
            }
        }
        return null;
    }

    /** Hands the opened screen's result back to the prepaid screen. */
    private static void returnResult(Activity prepaid, ShadowActivity.IntentForResult opened, Activity screen) {
        // The picked screen must have set RESULT_OK and called finish before its result intent is
        // handed back by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        shadowOf(prepaid).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static void selectCircle(View root, String circle) {
        Spinner s = root.findViewById(R.id.spinner_circle);
        // Compares each entry's toString with the name; with no match the spinner is left
        // unchanged, and if several matched the last would be selected.
        for (int i = 0; i < s.getCount(); i++) {
            if (circle.equals(s.getItemAtPosition(i).toString())) {
                s.setSelection(i);
            }
        }
    }

    private static void waitForTabs(final View root) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: tabs built, and at least one row bound in one of the
                // lists.
                return ((TabLayout) root.findViewById(R.id.tabLayout)).getTabCount() > 0
                        && !rowsOf(root, R.id.recycler_view_r_offer).isEmpty();
            }
        });
    }

    private static List<String> tabs(View root) {
        TabLayout t = root.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) {
            out.add(String.valueOf(t.getTabAt(i).getText()));
        }
        return out;
    }

    @Test
    public void rOfferRowPutsItsAmountBack() throws Exception {
        loginVendor();
        Container_Activity prepaid = open("prepaid_recharge", "1");
        // The offers and plans block is shown for this operator.
        assertEquals(View.VISIBLE, root(prepaid).findViewById(R.id.layout_mplan).getVisibility());
        type(prepaid, R.id.prepaid_number_user_id, "9876543210");
        click(root(prepaid), R.id.button_r_offer);
        ShadowActivity.IntentForResult opened = shadowOf(prepaid).getNextStartedActivityForResult();
        assertStarted(opened.intent, "r_offer_fragment");

        Container_Activity offers = start(opened.intent);
        View root = root(offers);
        rows(root, R.id.recycler_view_r_offer);
        assertEquals("Airtel", text(root, R.id.text_view_operator));
        // the general offers and the one for this number
        assertEquals(4, rowsOf(root, R.id.recycler_view_r_offer).size());
        // Clicking the 119 row must hand back 119 without the "Rs. " prefix.
        rowWith(root, R.id.recycler_view_r_offer, R.id.text_view_rs, "Rs. 119").performClick();
        returnResult(prepaid, opened, offers);
        assertEquals("119", text(root(prepaid), R.id.prepaid_number_amount));

        // "Docomo" asks for "Tata Docomo", which has no offers; "Docomo CDMA" for an unknown one
        Intent docomo = new Intent(opened.intent).putExtra("operator", "Docomo");
        // This operator name has no offers, so the screen answers with the no-data toast.
        start(docomo);
        idleUntil(toast(offers.getString(R.string.no_data_found)));
        // An unrecognised operator shows a toast asking to select one, and the screen finishes
        // itself.
        final Container_Activity cdma = start(new Intent(opened.intent).putExtra("operator", "Docomo CDMA"));
        idleUntil(toast(offers.getString(R.string.please_select_operator)));
        assertTrue(cdma.isFinishing());
    }

    /**
     * Builds an idleUntil condition that becomes true once the latest toast equals text.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void browsePlansPerCircleFromPrepaidAndFromTheMobilePlansTile() throws Exception {
        loginVendor();
        Container_Activity prepaid = open("prepaid_recharge", "1");
        type(prepaid, R.id.prepaid_number_user_id, "9876543210");
        click(root(prepaid), R.id.button_browse_plan);
        ShadowActivity.IntentForResult opened = shadowOf(prepaid).getNextStartedActivityForResult();
        assertStarted(opened.intent, "mobile_plan_fragment");

        Container_Activity plans = start(opened.intent);
        View root = root(plans);
        // Started from the prepaid screen, the operator spinner is hidden and only the circle is
        // chosen.
        assertEquals(View.GONE, root.findViewById(R.id.spinner_operator).getVisibility());
        selectCircle(root, "Delhi NCR");
        waitForTabs(root);
        assertEquals(3, tabs(root).size());
        assertTrue(tabs(root).contains("Unlimited"));
        TabLayout t = root.findViewById(R.id.tabLayout);
        // Selects the Unlimited tab by its position, then waits for the 199 row to be bound.
        t.getTabAt(tabs(root).indexOf("Unlimited")).select();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(root, R.id.recycler_view_r_offer, R.id.text_view_amount_validity, "Rs. 199/") != null;
            }
        });
        View row = rowWith(root, R.id.recycler_view_r_offer, R.id.text_view_amount_validity, "Rs. 199/");
        // Amount and validity share one text view.
        assertEquals("Rs. 199/ 24 days Validity", text(row, R.id.text_view_amount_validity));
        row.performClick();
        returnResult(prepaid, opened, plans);
        assertEquals("199", text(root(prepaid), R.id.prepaid_number_amount));

        // the tile's screen picks the operator itself; another circle has no Delhi-only plan
        home.sendIntent("Mobile Plans");
        // The tile opens a RechargeContainerActivity rather than Container_Activity.
        final RechargeContainerActivity tariff = next(home, RechargeContainerActivity.class);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The spinner may not exist yet while the screen is building, hence the null
                // check; more than one entry means the operator list has loaded beyond position 0.
                Spinner s = tariff.findViewById(R.id.spinner_operator);
                return s != null && s.getCount() > 1;
            }
        });
        View troot = root(tariff);
        Spinner operators = troot.findViewById(R.id.spinner_operator);
        // The item view at position 1 is built straight from the adapter to read its operator
        // label.
        View first = operators.getAdapter().getView(1, null, operators);
        assertEquals("AirTel", text(first, R.id.operator_name));
        operators.setSelection(1);
        idleFor(100);
        selectCircle(troot, "Mumbai");
        waitForTabs(troot);
        assertEquals(3, tabs(troot).size());
        // The 199 plan found for the first circle is absent here, so rowWith returns null.
        assertEquals(null, rowWith(troot, R.id.recycler_view_r_offer, R.id.text_view_amount_validity, "Rs. 199/"));
    }

    @Test
    public void aPickedContactFillsTheNumber() throws Exception {
        loginVendor();
        // Registers the provider under the contacts authority before the prepaid screen can query
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Container_Activity prepaid = open("prepaid_recharge", "1");
        // With READ_CONTACTS granted, the click starts the picker instead of a permission request.
        shadowOf(prepaid.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(root(prepaid), R.id.fetch_contact);
        ShadowActivity.IntentForResult picker = shadowOf(prepaid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        // The picked uri is a phone content uri with id 7 appended; the provider ignores the uri,
        // so any id would resolve to the same number.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7"));
        shadowOf(prepaid).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals("9812345678", text(root(prepaid), R.id.prepaid_number_user_id));
    }
}
