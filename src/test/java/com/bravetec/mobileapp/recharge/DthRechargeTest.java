/*
 * Drives the DTH recharge and new-connection screens end to end under Robolectric, using helpers
 * inherited from RechargeSupport to type, click, wait on the main looper and read back stored
 * transactions and saved preferences. Each test logs in as the vendor, opens a Container_Activity
 * for a route, then checks views, started intents, dialogs and toasts. Screens that hand back a
 * value are started for a result: the test starts the requested intent itself and feeds the result
 * intent back with receiveResult, so the caller sees the value only after that call. Some tests
 * destroy an activity before its asynchronous answer arrives and then idle, passing as long as
 * nothing throws.
 */
package com.bravetec.mobileapp.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Spinner;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DthRechargeTest extends RechargeSupport {

    /**
     * Polls through idleUntil until the monthly-details card is visible, the sign that the
     * customer lookup has answered; reading the name or balance texts earlier would see values
     * from before the answer.
     */
    private static void waitForCard(final View root) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.cardview_monthly_details).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void customerInfoPlanAndRecharge() throws Exception {
        loginVendor();
        Container_Activity a = open("dth_recharge", "33");
        View root = root(a);
        assertEquals("Tata Sky", text(root, R.id.text_view_operator_name));
        type(a, R.id.dish_number_user_id, "1012345678");
        click(root, R.id.dish_customer_info_payment);
        waitForCard(root);
        assertEquals("Customer Name : Ravi Kumar", text(root, R.id.text_name_plan));
        assertEquals("Balance : 45.50", text(root, R.id.text_balance_plan));

        click(root, R.id.dish_dthplan_info_payment);
        // The plan button starts the plan screen for a result, so the request is taken from the
        // shadow rather than from a running activity; its extras must carry the operator name
        // shown on this screen.
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        assertStarted(opened.intent, "dth_plan");
        assertEquals("Tata Sky", opened.intent.getStringExtra("operator"));
        Container_Activity plans = start(opened.intent);
        View proot = root(plans);
        // First bound row of the plan list; the plan screen is expected to show two tabs and this
        // plan's three-month price.
        View row = rows(proot, R.id.recycler_view_plan_offer).getChildAt(0);
        TabLayout tabs = proot.findViewById(R.id.tabLayout_viewpager_dthplan);
        assertEquals("Plan", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Add-On Plan", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("Hindi Basic", text(row, R.id.text_view_plan_name));
        assertEquals("Rs. 870", text(row, R.id.tv_three_month_price));
        // The click sets RESULT_OK on the plan screen, but nothing reaches the recharge screen
        // until the next line passes the result intent back by hand; only then does the amount
        // field hold the price without its "Rs. " prefix.
        row.findViewById(R.id.linear_layout_three_month).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("870", text(root, R.id.dish_number_amount).trim());

        // The confirm field must match the amount for the recharge to go through; the second test
        // shows what happens when they differ.
        type(a, R.id.dish_number_amount_confirm, "870");
        click(root, R.id.recharge_dish);
        result("SUCCESS", R.drawable.ic_success);
        assertEquals("DTH", lastTxn().providertype);
        assertEquals("1012345678", lastTxn().mn);
        // 130.00 is 1000 less the 870 just paid, the same starting balance the loan test implies
        // with 1000 − 99 = 901.
        assertEquals("130.00", prefs("balance"));

        // the recharge shows on the subscriber's card
        type(a, R.id.dish_number_user_id, "1012345678");
        click(root, R.id.dish_customer_info_payment);
        // The subscriber's balance must rise by the recharge, 45.50 + 870 = 915.50, so this polls
        // until the second lookup answers with that text.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, R.id.text_balance_plan).equals("Balance : 915.50");
            }
        });
    }

    @Test
    public void liveChecksLimitsAndOperatorButtons() throws Exception {
        loginVendor();
        Container_Activity a = open("dth_recharge", "33");
        View root = root(a);
        // the customer id is capped at the operator's length, the amount is not
        type(a, R.id.dish_number_user_id, "101234567899");
        // The twelve characters typed are cut to ten, the operator's length, while the amount
        // field keeps all twelve digits.
        assertEquals("1012345678", text(root, R.id.dish_number_user_id));
        type(a, R.id.dish_number_amount, "123456789012");
        assertEquals("123456789012", text(root, R.id.dish_number_amount));
        // clearing a field marks it at once
        type(a, R.id.dish_number_user_id, "");
        assertEquals(a.getString(R.string.err_consumner_id), error(root, R.id.dish_number_user_id));
        type(a, R.id.dish_number_amount, "");
        assertEquals(a.getString(R.string.err_amount), error(root, R.id.dish_number_amount));

        type(a, R.id.dish_number_user_id, "1012345678");
        type(a, R.id.dish_number_amount, "10001");
        type(a, R.id.dish_number_amount_confirm, "10001");
        // With 10001 in both fields the click sets an error on the amount field rather than
        // showing a toast.
        click(root, R.id.recharge_dish);
        assertEquals("Please Enter less than 10000", error(root, R.id.dish_number_amount));
        // The amount stays 10001 while the confirm field now differs; the expected outcome is the
        // mismatch toast.
        type(a, R.id.dish_number_amount_confirm, "100");
        click(root, R.id.recharge_dish);
        assertEquals("Amount Must Be Same", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt may reach the backend, so the vendor still has no stored
        // transaction.
        assertEquals(0, backend.store.txnsOf(VENDOR).size());

        // an unknown subscriber
        type(a, R.id.dish_number_user_id, "1099999999");
        click(root, R.id.dish_customer_info_payment);
        // Waits for a dialog that has an OK button but no error image; that is the dialog whose
        // message is read below.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.button_ok) != null && d.findViewById(R.id.image_view_error) == null;
            }
        });
        assertEquals(a.getString(R.string.no_data_found), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_view_error));

        // "Dish TV " (trailing space) has plans; "Big TV " has neither button
        Container_Activity dish = open("dth_recharge", "32");
        type(dish, R.id.dish_number_user_id, "01523456789");
        click(root(dish), R.id.dish_dthplan_info_payment);
        // Starts the plan screen from the intent the second recharge screen requested and checks
        // its first plan name.
        Container_Activity plans = start(shadowOf(dish).getNextStartedActivityForResult().intent);
        assertEquals("Super Family", text(rows(root(plans), R.id.recycler_view_plan_offer).getChildAt(0), R.id.text_view_plan_name));
        Container_Activity big = open("dth_recharge", "36");
        // For this operator both lookup buttons are removed from the layout (GONE), not just
        // disabled.
        assertEquals(View.GONE, root(big).findViewById(R.id.dish_customer_info_payment).getVisibility());
        assertEquals(View.GONE, root(big).findViewById(R.id.dish_dthplan_info_payment).getVisibility());
    }

    @Test
    public void dthPlansShowOnceWhenBuiltAgainAndTheirAnswerMayComeAfterLeaving() throws Exception {
        loginVendor();
        // Opens the plan screen directly with only the route and operator extras, without going
        // through the recharge screen.
        Intent i = new Intent(home, Container_Activity.class).putExtra("frag_transfer", "dth_plan").putExtra("operator", "Tata Sky");
        Container_Activity plans = start(i);
        int shown = rows(root(plans), R.id.recycler_view_plan_offer).getAdapter().getItemCount();
        // Rebuilds the fragment's view on the same instance; the asserts below require that tabs
        // are not added twice and that the adapter keeps its earlier item count.
        buildViewAgain(plans.getSupportFragmentManager(), plans.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals(2, ((TabLayout) root(plans).findViewById(R.id.tabLayout_viewpager_dthplan)).getTabCount());
        assertEquals(shown, rows(root(plans), R.id.recycler_view_plan_offer).getAdapter().getItemCount());

        // A second plan activity runs its whole lifecycle to destroy before its request can
        // answer; the 500 ms idle lets the answer arrive after it is gone.
        Robolectric.buildActivity(Container_Activity.class, i).create().start().resume().pause().stop().destroy();
        idleFor(500);
    }

    @Test
    public void aConnectionAnswerWithoutBalanceIsShownAsAFailure() throws Exception {
        loginVendor();
        Container_Activity a = open("dth_connection", "41");
        View root = root(a);
        // The set-top-box spinner fills asynchronously and must hold 3 entries before one is
        // picked.
        idleUntil(() -> ((Spinner) root.findViewById(R.id.spinner_select_set_top_box)).getCount() == 3);
        ((Spinner) root.findViewById(R.id.spinner_select_set_top_box)).setSelection(1);
        // The short idle lets the selection be handled and the package spinner fill before a
        // package is chosen.
        idleFor(100);
        ((Spinner) root.findViewById(R.id.spinner_select_package)).setSelection(2);
        idleFor(100);
        type(a, R.id.edit_text_full_name, "Meena Joshi");
        type(a, R.id.edit_text_mobile, "9876501234");
        type(a, R.id.edit_text_pincode, "400001");
        type(a, R.id.edit_text_address, "12 Marine Drive, Mumbai");
        // the user has logged in on another phone since, so this session's token is refused
        post("Login", "uid", VENDOR, "pwd", "vendor123");
        click(root, R.id.button_proceed);
        // Waits for a dialog with a cancel button; it must show the generic error message, and the
        // form keeps what was typed.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel) != null);
        assertEquals(a.getString(R.string.something_went_wrong), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_view_error));
        assertEquals("Meena Joshi", text(root, R.id.edit_text_full_name));
    }

    @Test
    public void leavingTheNewConnectionScreenBeforeItsListArrivesDoesNotCrash() throws Exception {
        loginVendor();
        Container_Activity a = open("dth_connection", "41");
        // Same teardown as in the plan test, here for the connection screen before its set-top-box
        // list arrives.
        Robolectric.buildActivity(Container_Activity.class, a.getIntent()).create().start().resume().pause().stop().destroy();
        idleFor(500);
    }
}
