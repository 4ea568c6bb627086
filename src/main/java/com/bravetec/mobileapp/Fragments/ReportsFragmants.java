/*
 * Shows two report tabs, "Transactions" and "Others", in a TabLayout that is kept in step with a
 * ViewPager. ReportsPagerAdapter receives the tab count, and two listeners keep the views aligned:
 * swiping the pager selects the matching tab, and tapping a tab moves the pager.
 */
package com.bravetec.mobileapp.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.Adapter.ReportsPagerAdapter;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import java.util.Objects;

public class ReportsFragmants extends Fragment {
    private TabLayout tab_layout_payment_request;
    private ViewPager view_pager_payment_request;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // initView must run after this line, because it looks up the tabs and pager inside this
         // view.
         view = inflater.inflate(R.layout.fragment_reports_fragmants, container, false);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.reports));
        initView();

        // Tabs are added before the adapter is built, so getTabCount passes 2 to
        // ReportsPagerAdapter.
        tab_layout_payment_request.addTab(tab_layout_payment_request.newTab().setText("Transactions"));
        tab_layout_payment_request.addTab(tab_layout_payment_request.newTab().setText("Others"));
        tab_layout_payment_request.setTabGravity(TabLayout.GRAVITY_FILL);

        final ReportsPagerAdapter adapter = new ReportsPagerAdapter(getChildFragmentManager(), tab_layout_payment_request.getTabCount());
        view_pager_payment_request.setAdapter(adapter);
        // Swiping the pager updates the selected tab.
        view_pager_payment_request.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_payment_request));

        // Tapping a tab moves the pager to the same position; reselecting or unselecting a tab
        // does nothing.
        tab_layout_payment_request.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager_payment_request.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Binds the tab layout and pager from the inflated view; onCreateView calls it before either
     * view is used.
     */
    private void initView() {
        tab_layout_payment_request=view. findViewById(R.id.tab_layout_payment_request);
        view_pager_payment_request= view.findViewById(R.id.view_pager_payment_request);
    }
}
