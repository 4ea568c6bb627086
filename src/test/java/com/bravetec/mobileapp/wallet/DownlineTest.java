/*
 * Exercises the panel, add-user, user-list and credit/debit screens for the seeded accounts of
 * each role: super, master, distributor and vendor, as their panel titles show. Every test logs in
 * as one account and opens a container fragment by its "frag_transfer" name, either directly or
 * through a panel card. Assertions read both the UI (toasts, result dialogs, spinner contents, row
 * text) and the backend store, so balances, transaction rows and created users are checked at both
 * ends. The last test checks the application request queue after add-user screens are destroyed
 * before their answers arrive.
 */
package com.bravetec.mobileapp.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Txn;
import backend.User;

import static org.junit.Assert.assertEquals;

/** Jobs 6-9: the panel, adding a downline user, the user lists and crediting or debiting a user. */
@RunWith(RobolectricTestRunner.class)
public class DownlineTest extends WalletSupport {

    /**
     * Encodes the visibility of the five panel cards as 1s and 0s in a fixed order: add user,
     * credit/debit, retailer list, distributor list, master distributor list. For example, "10100"
     * means only add user and retailer list are shown.
     */
    private static String visible(View panel) {
        int[] ids = {R.id.button_add_user, R.id.button_credit_debit, R.id.button_retailer_list,
                R.id.button_distributor_list, R.id.button_master_distributor_list};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(panel.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return sb.toString();
    }

    /** Opens the panel and taps one of its cards; returns the screen the card opens. */
    private static Container_Activity fromPanel(int card) throws Exception {
        Container_Activity panel = open("panel_fragment");
        click(screen(panel), card);
        // The card starts a new container activity, which next returns so the caller can check its
        // title and content.
        return next(panel, Container_Activity.class);
    }

    /**
     * Sets every add-user field. The outlet name is the person's name with " Store" appended,
     * which the created user's outletname is later compared against.
     */
    private static void fill(View v, String name, String mobile, String email, String pincode) {
        ((EditText) v.findViewById(R.id.edit_text_name_val)).setText(name);
        ((EditText) v.findViewById(R.id.edit_text_outlate_name)).setText(name + " Store");
        ((EditText) v.findViewById(R.id.edit_text_mobile_no)).setText(mobile);
        ((EditText) v.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) v.findViewById(R.id.edit_text_address)).setText("12 Market Road");
        ((EditText) v.findViewById(R.id.edit_text_pincode)).setText(pincode);
    }

    /**
     * Selects without animation, then idles briefly so the spinner's posted selection callback has
     * run before the test reads views that depend on it.
     */
    private static void select(View v, int spinner, int position) throws Exception {
        ((Spinner) v.findViewById(spinner)).setSelection(position, false);
        idleFor(100);
    }

    @Test
    public void panelShowsTheCardsOfTheRole() throws Exception {
        login("9000000001", "super123");
        Container_Activity panel = open("panel_fragment");
        assertEquals("Super panel", title(panel));
        // The super account sees all five cards.
        assertEquals("11111", visible(screen(panel)));

        login("9000000002", "master123");
        panel = open("panel_fragment");
        assertEquals("Master panel", title(panel));
        // The master account sees every card except the master distributor list.
        assertEquals("11110", visible(screen(panel)));

        // Clearing allowaddbalance before login hides credit/debit for this distributor. Together
        // with its role, only add user and retailer list remain.
        backend.store.user("9000000003").allowaddbalance = false;
        login("9000000003", "dealer123");
        panel = open("panel_fragment");
        assertEquals("Distributor panel", title(panel));
        assertEquals("10100", visible(screen(panel)));
        click(screen(panel), R.id.button_retailer_list);
        // The retailer list card opens the container with "retailers_list_fragment".
        assertEquals("retailers_list_fragment", next(panel, Container_Activity.class).getIntent().getStringExtra("frag_transfer"));
    }

    @Test
    public void dealerAddsARetailerWithTheDealersPackage() throws Exception {
        login("9000000003", "dealer123");
        Container_Activity add = fromPanel(R.id.button_add_user);
        assertEquals("Add user", title(add));
        View v = screen(add);
        Spinner types = v.findViewById(R.id.spinner_user_type);
        // Two entries for a distributor. Position 0 is not a user type, as submitting with it
        // selected is refused, and position 1 is Retailer.
        assertEquals(2, types.getAdapter().getCount());
        click(v, R.id.button_payment_request);
        assertEquals("Please select a user", ShadowToast.getTextOfLatestToast());

        select(v, R.id.spinner_user_type, 1);
        assertEquals("Retailer", types.getSelectedItem().toString());
        // No package picker for a retailer added by a distributor; the new user takes the
        // distributor's package.
        assertEquals(View.GONE, v.findViewById(R.id.layout_spinner_package).getVisibility());
        // Each check is hit in turn with one bad field: an 8-digit mobile, an email with no
        // domain, a 4-digit pincode. Each is refused by a toast while the form stays open.
        fill(v, "Kiran Rao", "90000000", "kiran@example.com", "110001");
        click(v, R.id.button_payment_request);
        assertEquals("Please enter mobile no", ShadowToast.getTextOfLatestToast());
        fill(v, "Kiran Rao", "9000000020", "kiran@", "110001");
        click(v, R.id.button_payment_request);
        assertEquals("Enter valid email id", ShadowToast.getTextOfLatestToast());
        fill(v, "Kiran Rao", "9000000020", "kiran@example.com", "1100");
        click(v, R.id.button_payment_request);
        assertEquals("Please enter pincode", ShadowToast.getTextOfLatestToast());
        fill(v, "Kiran Rao", "9000000020", "kiran@example.com", "110001");
        click(v, R.id.button_payment_request);
        // A valid form closes the screen once the backend has answered.
        idleUntil(() -> add.isFinishing());
        assertEquals(add.getString(R.string.user_created_successful), ShadowToast.getTextOfLatestToast());
        User u = backend.store.user("9000000020");
        // A retailer is stored with role "Vendor", and the logged-in distributor is recorded as
        // createdby.
        assertEquals("Vendor 9000000003 Kiran Rao Kiran Rao Store", u.role + " " + u.createdby + " " + u.fullName() + " " + u.outletname);
    }

    @Test
    public void userTypesFollowTheRoleAndAPackageIsPickedWhereTheRoleHasNone() throws Exception {
        login("9000000002", "master123");
        Container_Activity add = open("add_user_fragment");
        // A master account sees three entries. Position 2 still hides the package picker.
        assertEquals(3, ((Spinner) screen(add).findViewById(R.id.spinner_user_type)).getAdapter().getCount());
        select(screen(add), R.id.spinner_user_type, 2);
        assertEquals(View.GONE, screen(add).findViewById(R.id.layout_spinner_package).getVisibility());

        login("9000000001", "super123");
        add = open("add_user_fragment");
        final View v = screen(add);
        final Spinner types = v.findViewById(R.id.spinner_user_type);
        // A super account sees four entries. The package spinner is filled by a later answer, so
        // the wait comes before its three entries are counted.
        assertEquals(4, types.getAdapter().getCount());
        idleUntil(() -> ((Spinner) v.findViewById(R.id.spinner_package)).getAdapter() != null);
        assertEquals(3, ((Spinner) v.findViewById(R.id.spinner_package)).getAdapter().getCount());
        // Choosing master distributor shows the package picker, from which position 2 is taken
        // before submitting.
        select(v, R.id.spinner_user_type, 3);
        assertEquals("Master Distributor", types.getSelectedItem().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_spinner_package).getVisibility());
        select(v, R.id.spinner_package, 2);
        fill(v, "Tara Nair", "9000000021", "tara@example.com", "560001");
        click(v, R.id.button_payment_request);
        // A final copy is needed for the lambda, since add was reassigned above.
        final Container_Activity screen = add;
        idleUntil(() -> screen.isFinishing());
        // A master distributor is stored with role "MDealer", created by the super account.
        assertEquals("MDealer 9000000001", backend.store.user("9000000021").role + " " + backend.store.user("9000000021").createdby);
    }

    @Test
    public void userListsShowTheDownlineOfTheRoleWithBalances() throws Exception {
        login("9000000001", "super123");
        Container_Activity list = fromPanel(R.id.button_retailer_list);
        assertEquals("Retailer list", title(list));
        View v = screen(list);
        // Rows arrive and are laid out after the backend answers, so the test waits until two are
        // shown.
        idleUntil(rowsShown(v, R.id.recycler_view_user_details, 2));
        View ravi = rows(v, R.id.recycler_view_user_details).getChildAt(0);
        assertEquals("9000000004 Ravi Patel Ravi Mobile Shop", text(ravi, R.id.text_view_user_name_val) + " "
                + text(ravi, R.id.text_view_name_val) + " " + text(ravi, R.id.text_view_outlet_name_val));
        // Both wallets are shown with a label and two decimals.
        assertEquals("Main Wallet: Rs. 1000.00", text(ravi, R.id.text_view_balance_val));
        assertEquals("DMR Wallet: Rs. 500.00", text(ravi, R.id.text_view_dmr_balance_val));
        // Toolbar search filters the loaded rows by text; "telecom" matches one retailer.
        search(list, R.id.container_toolbar, "telecom");
        assertEquals(1, rows(v, R.id.recycler_view_user_details).getAdapter().getItemCount());

        // This list is opened directly by its fragment name, without the panel.
        Container_Activity masters = open("master_distributor_fragment");
        assertEquals("Master distributor list", title(masters));
        idleUntil(rowsShown(screen(masters), R.id.recycler_view_user_details, 1));
        assertEquals("9000000002", text(rows(screen(masters), R.id.recycler_view_user_details).getChildAt(0), R.id.text_view_user_name_val));
    }

    @Test
    public void creditAndDebitMoveBalanceWithTheDownline() throws Exception {
        login("9000000003", "dealer123");
        Container_Activity cd = fromPanel(R.id.button_credit_debit);
        final View v = screen(cd);
        // The user spinner is filled from the backend answer. As with the user type spinner,
        // position 0 is refused as no user, leaving two downline users.
        idleUntil(() -> ((Spinner) v.findViewById(R.id.spinner_user)).getAdapter() != null
                && ((Spinner) v.findViewById(R.id.spinner_user)).getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, v.findViewById(R.id.button_debit).getVisibility());
        click(v, R.id.button_credit);
        assertEquals("Please select a user", ShadowToast.getTextOfLatestToast());
        select(v, R.id.spinner_user, 1);
        // Selecting a user shows their current main wallet balance.
        assertEquals("Main Wallet: Rs. 1000.00", text(v, R.id.text_view_user_balance));

        ((EditText) v.findViewById(R.id.edit_text_amount)).setText("200");
        // The stored token is kept so reloggedIn can compare against it after the credit.
        String before = MyApplication.getInstance().getFromPrefs("apiToken");
        click(v, R.id.button_credit);
        // Crediting 200 moves money from the distributor to the user: 1000 + 200 = 1200 for the
        // user, and 25000 − 200 = 24800 for the distributor.
        assertEquals("Rs 200.00 credited to 9000000004. Their balance is Rs 1200.00, yours is Rs 24800.00", resultDialog());
        reloggedIn(before);
        assertEquals("Main Wallet: Rs. 1200.00", text(v, R.id.text_view_user_balance));
        // The distributor's own balance is also written to preferences as a two-decimal string.
        assertEquals("24800.00", MyApplication.getInstance().getFromPrefs("balance"));
        List<Txn> rows = backend.store.txnsOf("9000000003");
        // The distributor's latest transaction records both parties, the type, and the
        // distributor's opening and closing balances.
        Txn out = rows.get(rows.size() - 1);
        assertEquals("9000000003>9000000004 CREDIT 200.00 25000.00>24800.00", out.sender + ">" + out.receiver + " " + out.type + " "
                + String.format("%.2f %.2f>%.2f", out.amt, out.opbalance, out.balance));

        ((EditText) v.findViewById(R.id.edit_text_amount)).setText("1500");
        click(v, R.id.button_debit);
        // Debiting 1500 is refused because the user holds only 1200.
        assertEquals("User 9000000004 has insufficient balance", resultDialog());
        ((EditText) v.findViewById(R.id.edit_text_amount)).setText("150");
        before = MyApplication.getInstance().getFromPrefs("apiToken");
        click(v, R.id.button_debit);
        // Debiting 150 reverses the flow: 1200 − 150 = 1050 for the user, and 24800 + 150 = 24950
        // for the distributor.
        assertEquals("Rs 150.00 debited from 9000000004. Their balance is Rs 1050.00, yours is Rs 24950.00", resultDialog());
        reloggedIn(before);
        assertEquals("Main Wallet: Rs. 1050.00", text(v, R.id.text_view_user_balance));
        // On the user's side the latest transaction is typed DEBIT.
        assertEquals("DEBIT", backend.store.txnsOf("9000000004").get(backend.store.txnsOf("9000000004").size() - 1).type);
    }

    @Test
    public void debitIsHiddenWhereTheAccountMayNotReverseBalance() throws Exception {
        // Clearing allowreversebalance before login hides the debit button as soon as the screen
        // opens.
        backend.store.user("9000000002").allowreversebalance = false;
        login("9000000002", "master123");
        assertEquals(View.GONE, screen(open("credit_debit_fragment")).findViewById(R.id.button_debit).getVisibility());
    }

    @Test
    public void addUserLeftBeforeItsAnswersKeepsOneQueue() throws Exception {
        login("9000000003", "dealer123");
        open("add_user_fragment");
        // This list is read again at the end, after two more add-user screens have been created
        // and destroyed, one of them right after submitting.
        List<?> queued = queuedOnAppQueue();
        // A screen taken through its whole lifecycle with no user input.
        container("add_user_fragment").create().start().stop().destroy();
        ActivityController<Container_Activity> sent = container("add_user_fragment").setup();
        View v = screen(sent.get());
        select(v, R.id.spinner_user_type, 1);
        fill(v, "Kiran Rao", "9000000020", "kiran@example.com", "110001");
        click(v, R.id.button_payment_request);
        // Destroyed right after submitting, before the create answer can arrive.
        sent.pause().stop().destroy();
        idleFor(300);
        // The list taken earlier must hold three entries once the pending answers have had time to
        // land.
        assertEquals(3, queued.size());
    }
}
