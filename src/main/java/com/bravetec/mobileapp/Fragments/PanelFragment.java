/*
 * Shows a management panel whose cards open Container_Activity with a "frag_transfer" extra naming
 * the target screen. The stored role, read once in onCreateView, and the allowaddbalance
 * preference decide which cards are visible. The role also sets the action-bar title, and for the
 * three dealer roles this casts the host activity to Container_Activity. Cards that no branch
 * touches keep the visibility set in the layout.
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

import java.util.Objects;

public class PanelFragment extends Fragment {
    private View view;
    private CardView button_add_user, button_credit_debit, button_retailer_list, button_distributor_list, button_master_distributor_list;
    private MyApplication myApplication;
    private String role;

    public PanelFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_panel, container, false);
        myApplication = MyApplication.getInstance();
        // The role must be read before initViews, because initViews branches on it.
        role = myApplication.getFromPrefs("role");
        initViews();
        // Five cards each start Container_Activity and differ only in the screen name they pass.
        button_credit_debit.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "credit_debit_fragment");
            startActivity(i);
        });
        button_add_user.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "add_user_fragment");
            startActivity(i);
        });
        button_retailer_list.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "retailers_list_fragment");
            startActivity(i);
        });
        button_distributor_list.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "distributor_list_fragment");
            startActivity(i);
        });
        button_master_distributor_list.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Container_Activity.class);
            i.putExtra("frag_transfer", "master_distributor_fragment");
            startActivity(i);
        });
        return view;
    }

    private void initViews() {
        button_add_user = view.findViewById(R.id.button_add_user);
        button_credit_debit = view.findViewById(R.id.button_credit_debit);
        button_retailer_list = view.findViewById(R.id.button_retailer_list);
        button_distributor_list = view.findViewById(R.id.button_distributor_list);
        button_master_distributor_list = view.findViewById(R.id.button_master_distributor_list);
        // Credit/debit is hidden only when allowaddbalance equals "false", ignoring case; any
        // other value shows it.
        if (myApplication.getFromPrefs("allowaddbalance").equalsIgnoreCase("false")) {
            button_credit_debit.setVisibility(View.GONE);
        } else
            button_credit_debit.setVisibility(View.VISIBLE);
        // The role is matched ignoring case. "dealer" hides the distributor and master lists,
        // "mdealer" hides only the master list, and "sdealer" forces the retailer, distributor and
        // master lists visible. Any other role changes neither the title nor any card.
        if (role.equalsIgnoreCase("dealer")) {
            // The cast throws ClassCastException if the host is not a Container_Activity, and
            // requireNonNull throws if that activity has no support action bar.
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.distributor_panel));
            //hide  button
            button_distributor_list.setVisibility(View.GONE);
            button_master_distributor_list.setVisibility(View.GONE);
        } else if (role.equalsIgnoreCase("mdealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.master_panel));
            //hide  button
            button_master_distributor_list.setVisibility(View.GONE);
        } else if (role.equalsIgnoreCase("sdealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.super_panel));
            //show  button
            button_retailer_list.setVisibility(View.VISIBLE);
            button_distributor_list.setVisibility(View.VISIBLE);
            button_master_distributor_list.setVisibility(View.VISIBLE);
        }

    }
}
