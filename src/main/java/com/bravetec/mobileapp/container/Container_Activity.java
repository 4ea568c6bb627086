/*
 * Turns one string extra from the launching intent into the screen shown in a full-size frame,
 * under a toolbar that acts as the action bar and has an up arrow. onCreate inflates the layout
 * and installs the toolbar. It then reads the "frag_transfer" key and walks a case-insensitive
 * if-else chain. The matching branch builds a fragment, copies any further intent extras it needs
 * into an arguments Bundle, and commits a replace into R.id.frame_container. Several keys share
 * one fragment class and differ only by a "tag" or "title" argument, and on recreation the chain
 * is skipped so that only the toolbar visibility is set again.
 */
package com.bravetec.mobileapp.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.bravetec.mobileapp.Fragments.AboutUsFragment;
import com.bravetec.mobileapp.Fragments.AccountFillsFragment;
import com.bravetec.mobileapp.Fragments.AddRemitterFragment;
import com.bravetec.mobileapp.Fragments.AddUserFragment;
import com.bravetec.mobileapp.Fragments.ApplyLoanFragment;
import com.bravetec.mobileapp.Fragments.BankDetailsFragment;
import com.bravetec.mobileapp.Fragments.BarcodeGeneratorFragment;
import com.bravetec.mobileapp.Fragments.CashBackFragment;
import com.bravetec.mobileapp.Fragments.ChangePasswordFragment;
import com.bravetec.mobileapp.Fragments.CommissionFragment;
import com.bravetec.mobileapp.Fragments.ContactUsFragment;
import com.bravetec.mobileapp.Fragments.CreditDebitBalanceFragment;
import com.bravetec.mobileapp.Fragments.DMRHistoryFragment;
import com.bravetec.mobileapp.Fragments.DTHConnectionFragment;
import com.bravetec.mobileapp.Fragments.DTHTollfreeFragment;
import com.bravetec.mobileapp.Fragments.DataCardRechargeFragment;
import com.bravetec.mobileapp.Fragments.DishPaymentRechargeFragment;
import com.bravetec.mobileapp.Fragments.DmrHistory;
import com.bravetec.mobileapp.Fragments.DownlineHistoryFragment;
import com.bravetec.mobileapp.Fragments.DthPlanFragment;
import com.bravetec.mobileapp.Fragments.EditProfileFragment;
import com.bravetec.mobileapp.Fragments.ElectricityPaymentRechargeFragment;
import com.bravetec.mobileapp.Fragments.FeedBackFragment;
import com.bravetec.mobileapp.Fragments.FundTransferDmrFragment;
import com.bravetec.mobileapp.Fragments.FundTransferFragment;
import com.bravetec.mobileapp.Fragments.GasPaymentRechargeFragment;
import com.bravetec.mobileapp.Fragments.ImpsBeneficiaryActiveFragment;
import com.bravetec.mobileapp.Fragments.ImpsTransferFragment;
import com.bravetec.mobileapp.Fragments.KYCUpdateFragment;
import com.bravetec.mobileapp.Fragments.LanguageFragment;
import com.bravetec.mobileapp.Fragments.MobilePlanFragment;
import com.bravetec.mobileapp.Fragments.NotificationFragment;
import com.bravetec.mobileapp.Fragments.PanelFragment;
import com.bravetec.mobileapp.Fragments.PayMoneyFragment;
import com.bravetec.mobileapp.Fragments.PaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.PendingFragment;
import com.bravetec.mobileapp.Fragments.PostpaidPaymentRechargeFragment;
import com.bravetec.mobileapp.Fragments.Prepaid_payment_recharge_fragment;
import com.bravetec.mobileapp.Fragments.QueRechargesFragment;
import com.bravetec.mobileapp.Fragments.ROfferFragment;
import com.bravetec.mobileapp.Fragments.RechargeHistory;
import com.bravetec.mobileapp.Fragments.Remitter_validate;
import com.bravetec.mobileapp.Fragments.Remove_Benificiary_Validate_Fragment;
import com.bravetec.mobileapp.Fragments.ReportsFragmants;
import com.bravetec.mobileapp.Fragments.SettingFragment;
import com.bravetec.mobileapp.Fragments.TodayReport_fragment;
import com.bravetec.mobileapp.Fragments.TransactionSearchFragment;
import com.bravetec.mobileapp.Fragments.UserPaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.UsersListFragment;
import com.bravetec.mobileapp.Fragments.WalletTransactionsFragment;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.LanguageHelper;

import java.util.Objects;

/**
 * Each route shows one content fragment, chosen by the intent that started the activity. Another
 * screen opens a given fragment by starting this activity with the matching "frag_transfer" value
 * plus the extras that route copies.
 */
public class Container_Activity extends AppCompatActivity {
    private FrameLayout frame_container;
    /**
     * Left package-private. It is hidden with View.GONE by the today report, notification and KYC
     * routes, so those fragments appear without the bar or its up arrow.
     */
    Toolbar container_toolbar;
    /**
     * Route key read from the "frag_transfer" extra. The choice of screen depends on it alone, and
     * it must be non-null, because both the recreation check and the first comparison call methods
     * on it.
     */
    private String fragment_name;
    /**
     * This runs on every creation of the activity. It reads only the launching intent and builds a
     * fresh fragment from it on the first creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With a non-null savedInstanceState, the superclass call is where the fragment manager
        // restores the fragments from the previous instance. The early return further down depends
        // on that, so this call has to come first.
        super.onCreate(savedInstanceState);
        // The layout must provide both R.id.frame_container and R.id.container_toolbar. Every
        // transaction below targets the first id, and the second feeds setSupportActionBar.
        setContentView(R.layout.activity_container_);
        frame_container = findViewById(R.id.frame_container);
        container_toolbar = findViewById(R.id.container_toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // return it on the next line. It also sends its up arrow to onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(container_toolbar);
        // requireNonNull turns a missing action bar into an immediate NullPointerException at this
        // point. The up arrow it enables is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // getStringExtra yields null when the launcher did not set this key. With null, the
        // matches and equalsIgnoreCase calls below throw, so every launcher has to supply a route
        // name.
        fragment_name = getIntent().getStringExtra("frag_transfer");
        // After a recreation the fragment manager has already put the screen back, so only the
        // toolbar that these three routes hide is hidden again.
        if (savedInstanceState != null) {
            // String.matches tests the whole string, so the alternation accepts only one of the
            // three keys exactly, and (?i) makes it case-insensitive like the equalsIgnoreCase
            // checks below. For example, "KYC_Update_Fragment" hides the toolbar here just as the
            // KYC branch does on first creation, while "kyc_update_fragment_x" does not. A new
            // toolbar-less route has to be added to this pattern as well, or the bar comes back
            // after a rotation.
            if (fragment_name.matches("(?i)today_report_fragment|notification_fragment|kyc_update_fragment"))
                container_toolbar.setVisibility(View.GONE);
            // Returning skips the whole chain, because committing a replace here would swap the
            // restored fragment, and the state it saved, for a freshly built one. Each fragment's
            // arguments Bundle from the first creation comes back with it, so the intent extras
            // need not be copied again.
            return;
        }

        // Every key is compared in full with equalsIgnoreCase, and no two keys are equal ignoring
        // case, so at most one branch can match. A key that matches none leaves the container
        // empty, with only the toolbar showing.
        if (fragment_name.equalsIgnoreCase("today_report_fragment")){

            // The toolbar is hidden before the fragment is committed, so the report appears
            // without the action bar from the start.
            container_toolbar.setVisibility(View.GONE);
            TodayReport_fragment report_fragment = new TodayReport_fragment();
            // commit schedules the replace to run on the main thread rather than at once. replace
            // removes whatever fragment the container held; on a first creation the container is
            // empty, so this simply adds the report screen.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , report_fragment);
            transaction.commit();

        } else if (fragment_name.equalsIgnoreCase("recharge_fragment")){

            // The "recharge_fragment" key opens RechargeHistory with no arguments, so nothing else
            // in the intent matters on this route.
            RechargeHistory history = new RechargeHistory();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , history);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("bank_details_fragment")){

            // Bank details take no arguments. As in every branch here, the transaction never calls
            // addToBackStack, so these commits leave no back-stack entry of their own to pop.
            BankDetailsFragment fragment = new BankDetailsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("user_details_fragment")){

            // The "user_details_fragment" key maps to EditProfileFragment. Key and class name
            // differ, so search for the key string when tracing where this screen is opened.
            EditProfileFragment fragment = new EditProfileFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("change_password_fragment")){

            // Change password, contact us, about us and the other no-argument routes below all use
            // this same three-step pattern; only the class that is created differs.
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("contact_us_fragment")){

            ContactUsFragment fragment = new ContactUsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("about_us_fragment")){

            AboutUsFragment fragment = new AboutUsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("payment_request_fragment")){

            // "payment_request_fragment" and "user_payment_request_fragment" are separate keys for
            // separate classes. Whole-string comparison keeps either from catching the other.
            PaymentRequestFragment fragment = new PaymentRequestFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("transaction_search_fragment")){

            TransactionSearchFragment fragment = new TransactionSearchFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("fund_received_statement_fragment")){

            // Both statement routes share AccountFillsFragment and differ only in "tag": this key
            // passes "fund_received_statement" and the next passes "fund_received_statement_dmr".
            // The fragment must read "tag" to tell them apart.
            Bundle args = new Bundle();
            args.putString("tag" , "fund_received_statement");
            AccountFillsFragment fragment = new AccountFillsFragment();
            // setArguments runs before the commit. The Bundle stays with the fragment, so the tag
            // survives the recreation path that returns early above.
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("fund_received_statement_dmr_fragment")){

            Bundle args = new Bundle();
            // Same class as the previous route, with only this string changed. A further statement
            // kind would need a new key here plus handling of its tag in the fragment.
            args.putString("tag" , "fund_received_statement_dmr");
            AccountFillsFragment fragment = new AccountFillsFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("user_fund_transfer_fragment")){

            // The plain and DMR fund-transfer keys go to two separate classes, unlike the
            // statement routes, which share one class and switch on a tag.
            FundTransferFragment fragment = new FundTransferFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("user_fund_transfer_dmr_fragment")){

            FundTransferDmrFragment fragment = new FundTransferDmrFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("share_feedback_fragment")){

            // Feedback, commissions and the downline, panel and add-user routes below take no
            // arguments, so their fragments get nothing from this activity but the container.
            FeedBackFragment fragment = new FeedBackFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("text_view_recharge_commissions_fragment")){

            CommissionFragment fragment = new CommissionFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("notification_fragment")){

            // Second of the three toolbar-less routes. Its key is also in the recreation pattern,
            // which keeps the bar hidden after a configuration change.
            container_toolbar.setVisibility(View.GONE);
            NotificationFragment fragment = new NotificationFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        } else if (fragment_name.equalsIgnoreCase("user_payment_request_fragment")){

            UserPaymentRequestFragment fragment = new UserPaymentRequestFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("downline_transaction_history_fragment")){

            DownlineHistoryFragment fragment = new DownlineHistoryFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("panel_fragment")){

            PanelFragment fragment = new PanelFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("add_user_fragment")){

            AddUserFragment fragment = new AddUserFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("retailers_list_fragment")){

            // The three user-list routes share UsersListFragment and pass only a "tag": "Vendor"
            // for the retailers key, "Dealer" for the distributor key and "MDealer" for the master
            // distributor key. The fragment receives these exact strings, so editing one here
            // changes the value it reads.
            Bundle args = new Bundle();
            args.putString("tag" , "Vendor");
            UsersListFragment fragment = new UsersListFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("distributor_list_fragment")){

            Bundle args = new Bundle();
            // Same class as the retailers route; only the tag value differs.
            args.putString("tag" , "Dealer");
            UsersListFragment fragment = new UsersListFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("master_distributor_fragment")){

            Bundle args = new Bundle();
            // Third user-list route, again differing only in its tag.
            args.putString("tag" , "MDealer");
            UsersListFragment fragment = new UsersListFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("credit_debit_fragment")){

            // Credit/debit balance takes no arguments.
            CreditDebitBalanceFragment fragment = new CreditDebitBalanceFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("dmr_history")){

            // "dmr_history" and "dmr_history_frgment" are different keys that build different
            // classes: DmrHistory here and DMRHistoryFragment in the next branch. The launcher
            // must send either string exactly as written here, apart from letter case.
            DmrHistory history = new DmrHistory();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , history);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("dmr_history_frgment")){

            // This key is the longer of the two DMR history strings, and it selects
            // DMRHistoryFragment.
            DMRHistoryFragment fragment = new DMRHistoryFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if(fragment_name.equalsIgnoreCase("add_remitter_fragment")){

            // Adding a remitter takes no arguments from the intent.
            AddRemitterFragment fragment = new AddRemitterFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("fragmentImpsTransfer")){

            // The IMPS transfer route forwards six beneficiary extras unchanged: name, mobile,
            // bank, ifsc, account and id. Bundle.putString accepts null, so an extra the launcher
            // left out reaches the fragment as a null value under its key.
            Bundle args = new Bundle();
            args.putString("name" , getIntent().getStringExtra("name"));
            args.putString("mobile" , getIntent().getStringExtra("mobile"));
            args.putString("bank" , getIntent().getStringExtra("bank"));
            args.putString("ifsc" , getIntent().getStringExtra("ifsc"));
            args.putString("account" , getIntent().getStringExtra("account"));
            args.putString("id" , getIntent().getStringExtra("id"));
            ImpsTransferFragment fragment = new ImpsTransferFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("fragmentImpsActivate")){

            // Activation copies the same six keys as the transfer route, but into
            // ImpsBeneficiaryActiveFragment's arguments.
            Bundle args = new Bundle();
            args.putString("name" , getIntent().getStringExtra("name"));
            args.putString("mobile" , getIntent().getStringExtra("mobile"));
            args.putString("mobile" , getIntent().getStringExtra("mobile"));
            args.putString("bank" , getIntent().getStringExtra("bank"));
            args.putString("ifsc" , getIntent().getStringExtra("ifsc"));
            args.putString("account" , getIntent().getStringExtra("account"));
            args.putString("id" , getIntent().getStringExtra("id"));
            ImpsBeneficiaryActiveFragment fragment = new ImpsBeneficiaryActiveFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("r_offer_fragment")){

            // The offer route forwards "operator" and "mobile". The two plan routes that follow
            // forward only "operator", to MobilePlanFragment and DthPlanFragment.
            Bundle args = new Bundle();
            args.putString("operator" , getIntent().getStringExtra("operator"));
            args.putString("mobile" , getIntent().getStringExtra("mobile"));
            ROfferFragment fragment = new ROfferFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("mobile_plan_fragment")){

            Bundle args = new Bundle();
            args.putString("operator" , getIntent().getStringExtra("operator"));
            MobilePlanFragment fragment = new MobilePlanFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("dth_plan")){

            // DTH plans get the same single "operator" value as mobile plans, but through a
            // different fragment class.
            Bundle args = new Bundle();
            args.putString("operator" , getIntent().getStringExtra("operator"));
            DthPlanFragment fragment = new DthPlanFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("fragmentRemiiterActivate")){

            // "fragmentRemiiterActivate" must be sent exactly as written here, apart from case.
            // The route forwards "remt_id" and "mobile" to Remitter_validate.
            Bundle args = new Bundle();
            args.putString("remt_id" , getIntent().getStringExtra("remt_id"));
            args.putString("mobile" , getIntent().getStringExtra("mobile"));
            Remitter_validate remitter_validate = new Remitter_validate();
            remitter_validate.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , remitter_validate);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("benificiary_delete_validate")){

            // The "benificiary_id" key is read and written under this same spelling. If the
            // launcher spells it differently, getStringExtra returns null and the fragment gets
            // null.
            Bundle args = new Bundle();
            args.putString("benificiary_id" , getIntent().getStringExtra("benificiary_id"));
            args.putString("mobile" , getIntent().getStringExtra("mobile"));
            Remove_Benificiary_Validate_Fragment fragment = new Remove_Benificiary_Validate_Fragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("prepaid_recharge")){

            // Prepaid forwards four operator values, "op_name", "op_code", "max_length" and
            // "max_amount", all as strings. This activity does no conversion or range checks on
            // them.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            Prepaid_payment_recharge_fragment prepaid_payment_recharge_fragment = new Prepaid_payment_recharge_fragment();
            prepaid_payment_recharge_fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , prepaid_payment_recharge_fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("postpaid_recharge")){

            // The bill routes copy a fixed set of fourteen string extras: the four operator
            // values, "enable_fetch_bill", "mn_label", and for each of two fields a show value, a
            // type, a constant and a label. Postpaid gets them without a "title".
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            PostpaidPaymentRechargeFragment fragment = new PostpaidPaymentRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("electricity_payment_recharge")){

            // Electricity copies the same fourteen keys as postpaid into its own fragment class,
            // also without a "title".
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            ElectricityPaymentRechargeFragment fragment = new ElectricityPaymentRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("data_card_recharge")){

            // Data card, broadband and insurance all build DataCardRechargeFragment with the same
            // fourteen keys plus a "title". Only the string resource differs, for example
            // R.string.broadband on the broadband key.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            // getString resolves the resource while the route is built, so the fragment receives
            // finished text rather than a resource id. The text comes through the context set up
            // in attachBaseContext.
            args.putString("title" ,getString(R.string.data_card));
            DataCardRechargeFragment fragment = new DataCardRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("broad_band_recharge")){

            // Broadband reuses the data card fragment, and the "title" argument is the only value
            // that tells the two routes apart.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            args.putString("title" ,getString(R.string.broadband));
            DataCardRechargeFragment fragment = new DataCardRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("insurance_recharge")){

            // Insurance is the third user of DataCardRechargeFragment, again set apart only by its
            // title.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            args.putString("title" ,getString(R.string.insurance));
            DataCardRechargeFragment fragment = new DataCardRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("gas_payment_recharge")){

            // Gas, landline and water bills share GasPaymentRechargeFragment in the same way: the
            // same fourteen keys, with titles R.string.gas_bill, R.string.landline and
            // R.string.water_bill.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            args.putString("title" ,getString(R.string.gas_bill));
            GasPaymentRechargeFragment fragment = new GasPaymentRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("land_line_recharge")){

            // Landline differs from the gas route only in the title string.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            args.putString("title" ,getString(R.string.landline));
            GasPaymentRechargeFragment fragment = new GasPaymentRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("water_bill_pay")){

            // Water bills differ from the gas route only in the title string.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            args.putString("enable_fetch_bill" , getIntent().getStringExtra("enable_fetch_bill"));
            args.putString("mn_label" , getIntent().getStringExtra("mn_label"));
            args.putString("show_field1" , getIntent().getStringExtra("show_field1"));
            args.putString("type_field1" , getIntent().getStringExtra("type_field1"));
            args.putString("show_field2" , getIntent().getStringExtra("show_field2"));
            args.putString("type_field2" , getIntent().getStringExtra("type_field2"));
            args.putString("constant_field1" , getIntent().getStringExtra("constant_field1"));
            args.putString("constant_field2" , getIntent().getStringExtra("constant_field2"));
            args.putString("field1_label" , getIntent().getStringExtra("field1_label"));
            args.putString("field2_label" , getIntent().getStringExtra("field2_label"));
            args.putString("title" ,getString(R.string.water_bill));
            GasPaymentRechargeFragment fragment = new GasPaymentRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("dth_recharge")){

            // DTH recharge forwards only the four operator values, the same set as prepaid, but to
            // DishPaymentRechargeFragment.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            args.putString("max_length" , getIntent().getStringExtra("max_length"));
            args.putString("max_amount" , getIntent().getStringExtra("max_amount"));
            DishPaymentRechargeFragment fragment = new DishPaymentRechargeFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("dth_connection")){

            // DTH connection forwards just "op_name" and "op_code"; no length or amount limits are
            // passed on this route.
            Bundle args = new Bundle();
            args.putString("op_name" , getIntent().getStringExtra("op_name"));
            args.putString("op_code" , getIntent().getStringExtra("op_code"));
            DTHConnectionFragment fragment = new DTHConnectionFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("que_recharges_fragment")){

            // The queued recharges screen takes no arguments.
            QueRechargesFragment fragment = new QueRechargesFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("kyc_update_fragment")){

            // Third toolbar-less route. Like the other two, its key is repeated in the recreation
            // pattern.
            container_toolbar.setVisibility(View.GONE);
            KYCUpdateFragment fragment = new KYCUpdateFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("reports_fragment")){

            // "reports_fragment" builds ReportsFragmants with no arguments.
            ReportsFragmants fragmants = new ReportsFragmants();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragmants);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("dth_tollfree_fragment")){

            // The toll-free, settings, loan, wallet, barcode, cash back, language and pay money
            // routes below take no arguments.
            DTHTollfreeFragment fragment = new DTHTollfreeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("setting_fragment")){

            SettingFragment fragment = new SettingFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("apply_loan_fragment")){

            ApplyLoanFragment fragment = new ApplyLoanFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("wallet_transaction_fragment")){

            WalletTransactionsFragment fragment = new WalletTransactionsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("barcode_generator")){

            BarcodeGeneratorFragment fragment = new BarcodeGeneratorFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("cash_back_offers")){

            CashBackFragment fragment = new CashBackFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("language_change_frgment")){

            // The key for this route is "language_change_frgment", exactly as written, apart from
            // case.
            LanguageFragment fragment = new LanguageFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("pay_money_fragment")){

            PayMoneyFragment fragment = new PayMoneyFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("pending_fragment")){

            // Pending, refund and failed share PendingFragment and pass only a "title" from string
            // resources: pending_transactions here, then refund_transactions and
            // failed_transactions.
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.pending_transactions));
            PendingFragment fragment = new PendingFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("refund_fragment")){

            Bundle args = new Bundle();
            args.putString("title", getString(R.string.refund_transactions));
            PendingFragment fragment = new PendingFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();

        }else if (fragment_name.equalsIgnoreCase("failed_fragment")){

            // Last branch of the chain; a key that reaches past it matches nothing and leaves the
            // container empty.
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.failed_transactions));
            PendingFragment fragment = new PendingFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container , fragment);
            transaction.commit();
        }

    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home. Treating it as back makes the
     * arrow act like the system back button, and returning true marks the item as handled. Other
     * ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the context returned by
        // LanguageHelper.onAttach is already the base context when the layout is inflated. It is
        // also in place when getString builds the titles passed to fragments.
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }
}
