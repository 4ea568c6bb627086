/*
 * Robolectric tests of the bill-payment screens hosted in Container_Activity, with DTH added for
 * the failure paths. Each test logs in the vendor and opens a screen by route and code. It then
 * types into the shared form fields and fetches a bill with recharge_viewbill where the operator
 * allows it. Finally it pays with paybill_electricity and checks the result, the stored
 * transaction, the remark or the balance pref. The private helpers are polling waits built on
 * idleUntil: one for visibility, one for exact text, and one for the message dialog, which it
 * reads and closes. PAY_SCREENS holds route and code pairs for tests that repeat one check over
 * four screens.
 */
package com.bravetec.mobileapp.recharge;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Postpaid, electricity, gas/landline/water and data card/broadband/insurance bills. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest extends RechargeSupport {

    /**
     * The view must exist under root, because a null from findViewById would throw inside the
     * poll.
     */
    private static void waitVisible(final View root, final int id) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The match must be exact, so intermediate texts keep the poll going until the final one
     * appears.
     */
    private static void waitText(final View root, final int id, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, id).equals(text);
            }
        });
    }

    /** Waits for Utils.showDialog and returns its message. */
    private static String messageDialog() throws Exception {
        // Only a dialog that is showing and contains button_cancel ends the wait, so a different
        // dialog being the latest one does not end it.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.button_cancel) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        String text = text(d.getWindow().getDecorView(), R.id.text_view_error);
        // Closing the dialog means the next messageDialog call waits for a new dialog, because the
        // old one is no longer showing.
        d.dismiss();
        return text;
    }

    private static void select(Container_Activity a, int spinner, int position) throws Exception {
        ((Spinner) root(a).findViewById(spinner)).setSelection(position);
        // The idle time lets the spinner's selection listener run before the next field is typed.
        idleFor(100);
    }

    /** Fetches the bill and waits until Pay shows. */
    private static void viewBill(Container_Activity a) throws Exception {
        click(root(a), R.id.recharge_viewbill);
        // Pay becomes visible only after a bill has been fetched, so its visibility signals that
        // the fetch is done.
        waitVisible(root(a), R.id.paybill_electricity);
    }

    /**
     * Each pair is a route and the code passed to open.
     */
    private static final String[][] PAY_SCREENS = {{"gas_payment_recharge", "62"},
            {"electricity_payment_recharge", "53"}, {"data_card_recharge", "91"}, {"postpaid_recharge", "22"}};

    @Test
    public void postpaidViewBillThenPay() throws Exception {
        loginVendor();
        Container_Activity a = open("postpaid_recharge", "21");
        View root = root(a);
        assertEquals(a.getString(R.string.postpaid_bill), title(a));
        assertEquals(View.VISIBLE, root.findViewById(R.id.recharge_viewbill).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.paybill_electricity).getVisibility());

        type(a, R.id.electricity_data_mnlabel, "9810000000");
        click(root, R.id.recharge_viewbill);
        // An unknown number gets no bill; instead the message dialog names the number.
        assertEquals("No bill found for 9810000000", messageDialog());

        type(a, R.id.electricity_data_mnlabel, "9810012345");
        viewBill(a);
        assertEquals("Bill # : APB-240301-117", text(root, R.id.electricty_view_billnum));
        // The amount field is filled from the fetched bill, so Pay sends 749.00 without anything
        // being typed.
        assertEquals("749.00", text(root, R.id.electricty_editext_acceptpart_amnt));
        click(root, R.id.paybill_electricity);
        result("SUCCESS", R.drawable.ic_success);
        assertEquals("Airtel Postpaid", lastTxn().opname);
        assertEquals(749, lastTxn().amt, 0);
        // The stored balance pref reads 251.00 after the 749.00 bill is paid.
        assertEquals("251.00", prefs("balance"));

        // the bill is now paid
        type(a, R.id.electricity_data_mnlabel, "9810012345");
        click(root, R.id.recharge_viewbill);
        // Fetching the same number again shows a zero amount and a summary ending "already paid".
        waitText(root, R.id.electricty_view_bilamnt, "Bill Amount : 0.00");
        assertTrue(text(root, R.id.electricty_view_bilsmry).endsWith("already paid"));
    }

    @Test
    public void postpaidWithoutFetchBillAndATextboxField() throws Exception {
        loginVendor();
        Container_Activity a = open("postpaid_recharge", "22");
        View root = root(a);
        // Without fetch-bill, View Bill is hidden and the amount must be typed.
        assertEquals(View.GONE, root.findViewById(R.id.recharge_viewbill).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.electricty_editext_acceptpart_amnt).getVisibility());
        click(root, R.id.paybill_electricity);
        // The amount is validated before the number: empty first, then the limit. 25001 is refused
        // with the 25000 maximum in the message. Only after that is the empty number reported.
        assertEquals("Please Enter Required filled", error(root, R.id.electricty_editext_acceptpart_amnt));
        type(a, R.id.electricty_editext_acceptpart_amnt, "25001");
        click(root, R.id.paybill_electricity);
        assertEquals("Please Enter Less than 25000", error(root, R.id.electricty_editext_acceptpart_amnt));
        type(a, R.id.electricty_editext_acceptpart_amnt, "300");
        click(root, R.id.paybill_electricity);
        assertEquals("Please Enter Required filled", error(root, R.id.electricity_data_mnlabel));
        // None of the refused attempts reached the backend.
        assertEquals(0, backend.store.txnsOf(VENDOR).size());
        type(a, R.id.electricity_data_mnlabel, "9811122233");
        click(root, R.id.paybill_electricity);
        result("SUCCESS", R.drawable.ic_success);
        assertEquals("9811122233", lastTxn().mn);

        // fetch-bill with the account number typed in field 1
        Container_Activity jio = open("postpaid_recharge", "23");
        View jroot = root(jio);
        // Field 1 is shown and its hint is that operator's field1_label.
        assertEquals(View.VISIBLE, jroot.findViewById(R.id.electricity_data_second_label).getVisibility());
        assertEquals("Account Number", String.valueOf(((android.widget.EditText) jroot.findViewById(R.id.electricity_data_second_label)).getHint()));
        type(jio, R.id.electricity_data_mnlabel, "7011223344");
        type(jio, R.id.electricity_data_second_label, "JA1002");
        click(jroot, R.id.recharge_viewbill);
        // An account number that doesn't match the phone is reported in the message dialog, and no
        // bill is shown.
        assertEquals("Invalid Account Number for 7011223344", messageDialog());
        type(jio, R.id.electricity_data_second_label, "JA1001");
        viewBill(jio);
        assertEquals("599.00", text(jroot, R.id.electricty_editext_acceptpart_amnt));
    }

    @Test
    public void electricityDropdownWithFetchBillAndTextboxWithout() throws Exception {
        loginVendor();
        Container_Activity a = open("electricity_payment_recharge", "51");
        View root = root(a);
        assertEquals(a.getString(R.string.electricity_bill), title(a));
        assertEquals(View.VISIBLE, root.findViewById(R.id.spinner_electricity_second_field).getVisibility());
        // A dropdown value is chosen before the fetch, so that field goes with the bill request.
        select(a, R.id.spinner_electricity_second_field, 1);
        type(a, R.id.electricity_data_mnlabel, "170012345678");
        viewBill(a);
        assertEquals("Bill # : MSE-4510-99812", text(root, R.id.electricty_view_billnum));
        click(root, R.id.paybill_electricity);
        String remark = message(result("SUCCESS", R.drawable.ic_success));
        // The payment remark carries the chosen field's label and value in parentheses.
        assertTrue(remark, remark.contains("(Billing Unit 4510)"));
        assertEquals(820.5, lastTxn().amt, 0);

        // without fetch-bill, the typed field goes with Pay
        Container_Activity tata = open("electricity_payment_recharge", "53");
        // This operator has no fetch-bill, so the typed second field is sent with Pay.
        type(tata, R.id.electricity_data_mnlabel, "900100200300");
        type(tata, R.id.electricity_data_second_label, "CY12");
        type(tata, R.id.electricty_editext_acceptpart_amnt, "150");
        click(root(tata), R.id.paybill_electricity);
        remark = message(result("SUCCESS", R.drawable.ic_success));
        assertTrue(remark, remark.contains("(Cycle Number CY12)"));
    }

    @Test
    public void landlineGasAndWaterShareTheGasScreen() throws Exception {
        loginVendor();
        Container_Activity a = open("land_line_recharge", "71");
        View root = root(a);
        assertEquals(a.getString(R.string.landline), title(a));
        type(a, R.id.electricity_data_mnlabel, "01123456789");
        type(a, R.id.electricity_data_second_label, "ACC5501");
        // The third field is a dropdown, and its choice is sent along with the account number.
        select(a, R.id.spinner_electricity_third_field, 1);
        viewBill(a);
        assertEquals("780.00", text(root, R.id.electricty_editext_acceptpart_amnt));
        click(root, R.id.paybill_electricity);
        String remark = message(result("SUCCESS", R.drawable.ic_success));
        // When two fields are sent, the remark lists both, comma-separated, inside one pair of
        // parentheses.
        assertTrue(remark, remark.contains("(Account Number ACC5501, Service Type LLC)"));

        Container_Activity gas = open("gas_payment_recharge", "61");
        assertEquals(gas.getString(R.string.gas_bill), title(gas));
        type(gas, R.id.electricity_data_mnlabel, "210012345678");
        type(gas, R.id.electricity_data_second_label, "BG77");
        viewBill(gas);
        assertEquals("865.00", text(root(gas), R.id.electricty_editext_acceptpart_amnt));

        Container_Activity water = open("water_bill_pay", "81");
        assertEquals(water.getString(R.string.water_bill), title(water));
        type(water, R.id.electricity_data_mnlabel, "3001234567");
        viewBill(water);
        assertEquals("Bill # : DJB-300123", text(root(water), R.id.electricty_view_billnum));
    }

    @Test
    public void dataCardBroadbandAndInsuranceStopOnABadAmount() throws Exception {
        loginVendor();
        Container_Activity a = open("data_card_recharge", "91");
        View root = root(a);
        assertEquals(a.getString(R.string.data_card), title(a));
        type(a, R.id.electricity_data_mnlabel, "9810098100");
        click(root, R.id.paybill_electricity);
        assertEquals("Please Enter Required filled", error(root, R.id.electricty_editext_acceptpart_amnt));
        type(a, R.id.electricty_editext_acceptpart_amnt, "3001");
        click(root, R.id.paybill_electricity);
        // The data card limit is 3000, so 3001 is refused.
        assertEquals("Please Enter Less than 3000", error(root, R.id.electricty_editext_acceptpart_amnt));
        // The idle time gives any request that was sent time to reach the backend before the
        // transactions are counted.
        idleFor(300);
        assertEquals(0, backend.store.txnsOf(VENDOR).size());
        type(a, R.id.electricty_editext_acceptpart_amnt, "249");
        click(root, R.id.paybill_electricity);
        result("SUCCESS", R.drawable.ic_success);
        assertEquals("Airtel Data Card", lastTxn().opname);

        Container_Activity broadband = open("broad_band_recharge", "102");
        assertEquals(broadband.getString(R.string.broadband), title(broadband));
        select(broadband, R.id.spinner_electricity_second_field, 1);
        // Different positions are chosen in the two dropdowns. The remark must show each field's
        // own value, Q and S200, so neither dropdown's list stands in for the other's.
        select(broadband, R.id.spinner_electricity_third_field, 2);
        type(broadband, R.id.electricity_data_mnlabel, "200300400500");
        type(broadband, R.id.electricty_editext_acceptpart_amnt, "700");
        click(root(broadband), R.id.paybill_electricity);
        String remark = message(result("SUCCESS", R.drawable.ic_success));
        // each dropdown shows and sends its own field's values
        assertTrue(remark, remark.contains("(Plan Type Q, Speed S200)"));

        Container_Activity insurance = open("insurance_recharge", "111");
        assertEquals(insurance.getString(R.string.insurance), title(insurance));
        type(insurance, R.id.electricity_data_mnlabel, "512345678");
        // The second field takes a date typed as text.
        type(insurance, R.id.electricity_data_second_label, "15-08-1975");
        viewBill(insurance);
        assertEquals("6840.00", text(root(insurance), R.id.electricty_editext_acceptpart_amnt));
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() throws Exception {
        loginVendor();
        // A lone "." counts as an empty amount on every screen in PAY_SCREENS.
        for (String[] screen : PAY_SCREENS) {
            Container_Activity a = open(screen[0], screen[1]);
            type(a, R.id.electricity_data_mnlabel, "9810012345");
            type(a, R.id.electricty_editext_acceptpart_amnt, ".");
            click(root(a), R.id.paybill_electricity);
            assertEquals(screen[0], "Please Enter Required filled", error(root(a), R.id.electricty_editext_acceptpart_amnt));
        }
        idleFor(300);
        // After all four attempts, the backend still holds no transaction.
        assertEquals(0, backend.store.txnsOf(VENDOR).size());
    }

    @Test
    public void aPaymentAnswerWithoutBalanceIsReported() throws Exception {
        loginVendor();
        Container_Activity[] screens = new Container_Activity[PAY_SCREENS.length];
        for (int i = 0; i < screens.length; i++) {
            // The screens are opened before the new login, so they still hold the session that is
            // about to lapse.
            screens[i] = open(PAY_SCREENS[i][0], PAY_SCREENS[i][1]);
        }
        Container_Activity dth = open("dth_recharge", "33");
        // the vendor logs in on another phone, so this one's token lapses: the answers carry no balance
        post("Login", "uid", VENDOR, "pwd", "vendor123");
        // The expected text is read from the app's resources, not written out as a literal.
        String failed = dth.getString(R.string.something_went_wrong);
        for (Container_Activity a : screens) {
            type(a, R.id.electricity_data_mnlabel, "9810012345");
            type(a, R.id.electricty_editext_acceptpart_amnt, "100");
            click(root(a), R.id.paybill_electricity);
            // Each pay screen reports an answer without a balance through the message dialog,
            // which is closed before the next screen is tried.
            assertEquals(failed, messageDialog());
        }
        type(dth, R.id.dish_number_user_id, "1012345678");
        type(dth, R.id.dish_number_amount, "100");
        type(dth, R.id.dish_number_amount_confirm, "100");
        click(root(dth), R.id.recharge_dish);
        assertEquals(failed, messageDialog());
    }

    @Test
    public void failedBillAndCustomerLookupsCloseTheWaitDialog() throws Exception {
        loginVendor();
        Container_Activity lic = open("insurance_recharge", "111");
        Container_Activity dth = open("dth_recharge", "33");
        // The backend stops only after both screens are open. The bill fetch and the DTH customer
        // lookup must then fail, and each must close its wait dialog.
        backend.stop();
        type(lic, R.id.electricity_data_mnlabel, "512345678");
        click(root(lic), R.id.recharge_viewbill);
        waitDialogClosed();
        type(dth, R.id.dish_number_user_id, "1012345678");
        click(root(dth), R.id.dish_customer_info_payment);
        waitDialogClosed();
    }

    @Test
    public void aDisabledPostpaidOperatorWithoutALabelKeepsTheGrid() throws Exception {
        loginVendor();
        // The operator list is served from the JSON file with field2label removed from the entry
        // whose providercode is 24.
        backend.route("OPERATOR_LIST", req -> {
            JsonArray ops = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/operators.json")), "UTF-8")).getAsJsonArray();
            for (JsonElement e : ops) {
                if (e.getAsJsonObject().get("providercode").getAsString().equals("24")) {
                    e.getAsJsonObject().remove("field2label");
                }
            }
            return ops;
        });
        home.sendIntent("Postpaid");
        RechargeContainerActivity grid = next(home, RechargeContainerActivity.class);
        // The Postpaid grid still loads with three rows, even though one entry has no label.
        assertEquals(3, rows(root(grid), R.id.recyler_view_prepaid_operator).getAdapter().getItemCount());
    }
}
