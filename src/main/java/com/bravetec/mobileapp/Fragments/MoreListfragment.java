/*
 * Builds the "more" menu as two lists kept in step, visible titles and Container_Activity route
 * keys, so a row's position picks its route. The role stored in prefs decides which panel row, if
 * any, is added. A click opens Container_Activity with that row's route in the "frag_transfer"
 * extra.
 */
package com.bravetec.mobileapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's third page: one row per further screen, each opening its Container_Activity route.
 */
public class MoreListfragment extends Fragment {

    /**
     * Index i of titles always belongs with index i of routes, because add is the only method that
     * writes to either list.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> routes = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_list, container, false);
        // Read on every view creation, so a role change shows up the next time the list is built.
        String role = MyApplication.getInstance().getFromPrefs("role");

        // Both lists live as long as the fragment instance, so they are cleared here to stop a
        // recreated view from doubling every row.
        titles.clear();
        routes.clear();
        add(R.string.edit_profile, "user_details_fragment");
        add(R.string.change_password, "change_password_fragment");
        // The panel of the user's own level; retailers (Vendor) have none.
        if (role.equalsIgnoreCase("SDealer")) {
            add(R.string.super_panel, "panel_fragment");
        } else if (role.equalsIgnoreCase("MDealer")) {
            add(R.string.master_panel, "panel_fragment");
        } else if (!role.equalsIgnoreCase("Vendor")) {
            add(R.string.distributor_panel, "panel_fragment");
        }
        add(R.string.reports, "reports_fragment");
        add(R.string.home_transaction_search, "transaction_search_fragment");
        add(R.string.downline_transaction_history, "downline_transaction_history_fragment");
        add(R.string.dmr_transactions, "dmr_history");
        add(R.string.dmr_history, "dmr_history_frgment");
        add(R.string.que_recharges, "que_recharges_fragment");
        add(R.string.wallet_to_wallet, "wallet_transaction_fragment");
        add(R.string.home_my_qr_code, "barcode_generator");
        add(R.string.cashback_offer, "cash_back_offers");
        add(R.string.dth_tollfree, "dth_tollfree_fragment");
        add(R.string.home_notifications, "notification_fragment");
        add(R.string.update_kyc, "kyc_update_fragment");
        add(R.string.settings, "setting_fragment");
        add(R.string.change_language, "language_change_frgment");
        add(R.string.share_your_feedback, "share_feedback_fragment");
        add(R.string.home_contact_us, "contact_us_fragment");
        add(R.string.about_us, "about_us_fragment");

        ListView list_view_more = view.findViewById(R.id.list_view_more);
        // The adapter is given the titles list itself, so row positions match the routes list.
        list_view_more.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list_view_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Intent intent = new Intent(getActivity(), Container_Activity.class);
                // The position indexes routes directly, which is valid only while both lists were
                // filled in the same order.
                intent.putExtra("frag_transfer", routes.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Appends to both lists together to keep their indexes aligned, and resolves the title string
     * when it is added.
     */
    private void add(int title, String route) {
        titles.add(getString(title));
        routes.add(route);
    }
}
