/*
 * Shows six of today's amounts that were saved in prefs, each after the Rs string and a space,
 * without fetching anything here. A TransactionsFragment child shows the last transactions. The
 * pending, failed and refund tiles route through onClick to their Container_Activity lists.
 */
package com.bravetec.mobileapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

/**
 * Today's figures stored by the login (sale target, remaining target, success, pending, failed and
 * refund amounts) and today's last transactions. Pending, refund and failed open their lists.
 */
public class TodayReport_fragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView text_view_sale_target, text_view_remaining_target, text_view_total_success,
            text_view_total_pending, text_view_total_failed, text_view_total_refund;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_today_report, container, false);
        text_view_sale_target = view.findViewById(R.id.text_view_sale_target);
        text_view_remaining_target = view.findViewById(R.id.text_view_remaining_target);
        text_view_total_success = view.findViewById(R.id.text_view_total_success);
        text_view_total_pending = view.findViewById(R.id.text_view_total_pending);
        text_view_total_failed = view.findViewById(R.id.text_view_total_failed);
        text_view_total_refund = view.findViewById(R.id.text_view_total_refund);

        MyApplication myApplication = MyApplication.getInstance();
        // Each value is shown as stored text: a stored "1200" appears as the Rs string, a space
        // and "1200".
        String rs = getString(R.string.Rs) + " ";
        text_view_sale_target.setText(rs + myApplication.getFromPrefs("saletarget"));
        text_view_remaining_target.setText(rs + myApplication.getFromPrefs("remainingtarget"));
        text_view_total_success.setText(rs + myApplication.getFromPrefs("totalsuccess"));
        text_view_total_pending.setText(rs + myApplication.getFromPrefs("totalpending"));
        text_view_total_failed.setText(rs + myApplication.getFromPrefs("totalfailed"));
        text_view_total_refund.setText(rs + myApplication.getFromPrefs("totalrefund"));

        // Only these three tiles get the listener, which is why onClick can treat every unmatched
        // id as refund.
        view.findViewById(R.id.layout_total_pending).setOnClickListener(this);
        view.findViewById(R.id.layout_total_failed).setOnClickListener(this);
        view.findViewById(R.id.layout_total_refund).setOnClickListener(this);

        // Added only on first creation. After recreation the child fragment manager restores the
        // existing child, so it is not added twice.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frame_last_transactions, TransactionsFragment.newInstance("", "main")).commit();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), Container_Activity.class);
        // Picks the route from the clicked tile's id and leaves the rest of the intent the same.
        switch (v.getId()) {
            case R.id.layout_total_pending:
                intent.putExtra("frag_transfer", "pending_fragment");
                break;
            case R.id.layout_total_failed:
                intent.putExtra("frag_transfer", "failed_fragment");
                break;
            // The default branch stands for the refund tile, the only other view registered with
            // this listener.
            default:
                intent.putExtra("frag_transfer", "refund_fragment");
                break;
        }
        startActivity(intent);
    }
}
