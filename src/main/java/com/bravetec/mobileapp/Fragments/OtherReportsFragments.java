/*
 * Shows a menu of report cards. Each card opens Container_Activity with a "frag_transfer" extra
 * naming the screen to show. Which cards are visible depends on two stored preferences,
 * separatedmrbalance and role, and this is worked out once when the view is created. initViews
 * must run before onClick, because onClick attaches listeners to the card fields that initViews
 * fills.
 */
package com.bravetec.mobileapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

public class OtherReportsFragments extends Fragment {
    private View view;
    private CardView layout_card_main_report, layout_card_bank_details, layout_card_commission, layout_card_dmr_report, layout_card_user_payment_request, layout_card_fund_transfer_report, layout_card_fund_transfer_report_dmr;
    private MyApplication myApplication;

    public OtherReportsFragments() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_other_reports_fragments, container, false);
        myApplication = MyApplication.getInstance();
        // Order matters here: onClick dereferences the card fields, so calling it before initViews
        // would throw a NullPointerException.
        initViews();
        onClick();
        return view;
    }

    /**
     * All seven cards get a listener, including hidden ones. A card set to GONE cannot be tapped,
     * so its listener simply never fires.
     */
    private void onClick() {
        layout_card_bank_details.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "bank_details_fragment");
            startActivity(i);
        });
        // The cards differ only in the frag_transfer value passed to Container_Activity, and that
        // value is plain text with no constant behind it.
        layout_card_commission.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "text_view_recharge_commissions_fragment");
            startActivity(i);
        });

        layout_card_main_report.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "fund_received_statement_fragment");
            startActivity(i);
        });

        layout_card_dmr_report.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "fund_received_statement_dmr_fragment");
            startActivity(i);
        });

        layout_card_user_payment_request.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "user_payment_request_fragment");
            startActivity(i);
        });

        layout_card_fund_transfer_report.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "user_fund_transfer_fragment");
            startActivity(i);
        });

        layout_card_fund_transfer_report_dmr.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "user_fund_transfer_dmr_fragment");
            startActivity(i);
        });
    }

    private void initViews() {
        layout_card_bank_details = view.findViewById(R.id.layout_card_bank_details);
        layout_card_commission = view.findViewById(R.id.layout_card_commission);
        layout_card_main_report = view.findViewById(R.id.layout_card_main_report);
        layout_card_dmr_report = view.findViewById(R.id.layout_card_dmr_report);
        layout_card_user_payment_request = view.findViewById(R.id.layout_card_user_payment_request);
        layout_card_fund_transfer_report = view.findViewById(R.id.layout_card_fund_transfer_report);
        layout_card_fund_transfer_report_dmr = view.findViewById(R.id.layout_card_fund_transfer_report_dmr);
        // Only the value "false", in any letter case, hides the DMR report card; any other stored
        // value shows it. For example, "FALSE" hides it and "true" shows it.
        if (myApplication.getFromPrefs("separatedmrbalance").equalsIgnoreCase("false")) {
            layout_card_dmr_report.setVisibility(View.GONE);
        } else
            layout_card_dmr_report.setVisibility(View.VISIBLE);
        // The role check ignores case, so "vendor" or "VENDOR" also hides all three
        // user-management cards. For any other role the two user cards are shown, and the DMR
        // transfer card follows separatedmrbalance in the same way as the DMR report card. For
        // example, a role of "dealer" with separatedmrbalance "false" shows the payment-request
        // and fund-transfer cards and hides both DMR cards.
        if (!myApplication.getFromPrefs("role").equalsIgnoreCase("Vendor")) {
            layout_card_user_payment_request.setVisibility(View.VISIBLE);
            layout_card_fund_transfer_report.setVisibility(View.VISIBLE);
            if (myApplication.getFromPrefs("separatedmrbalance").equalsIgnoreCase("false")) {
                layout_card_fund_transfer_report_dmr.setVisibility(View.GONE);
            } else
                layout_card_fund_transfer_report_dmr.setVisibility(View.VISIBLE);
        } else {
            layout_card_user_payment_request.setVisibility(View.GONE);
            layout_card_fund_transfer_report.setVisibility(View.GONE);
            layout_card_fund_transfer_report_dmr.setVisibility(View.GONE);
        }
    }
}
