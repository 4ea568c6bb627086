/*
 * Builds the recharge screen's tabs from preference flags. For each of nine flags whose stored
 * value is "true" in any letter case, it adds one tab and the matching fragment, in the same fixed
 * order. Because each branch adds to both at once, tab position and fragment index stay aligned.
 * The list and the tab count then go to RechargeTabAdapter, and two listeners keep the pager and
 * the tab strip in step. If no flag is true, the adapter receives a count of zero and an empty
 * list.
 */
package com.bravetec.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bravetec.mobileapp.Adapter.RechargeTabAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.RechargeFragments.BroadBandFragment;
import com.bravetec.mobileapp.RechargeFragments.DTHRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.ElectricityFragment;
import com.bravetec.mobileapp.RechargeFragments.GasRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.InsuranceFragment;
import com.bravetec.mobileapp.RechargeFragments.LandlineFragment;
import com.bravetec.mobileapp.RechargeFragments.PostpaidRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.PrepaidRechargeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RechargeTabSelection extends Fragment {
    private View view;
    private TabLayout tabLayout_recharge;
    private ViewPager pager_tabLayout_recharge;
    private List<String> tabNameList = new ArrayList<>();
    /**
     * Its order must match the order in which tabs are added, because the pager shows fragmentList
     * entry n for tab n.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private MyApplication myApplication;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view = LayoutInflater.from(getActivity()).inflate(R.layout.recharge_tab_selection, container, false);
        myApplication = MyApplication.getInstance();
        initView();
        // Compared with equalsIgnoreCase, so "TRUE" also enables the tab, while any other value,
        // including an empty one, leaves it out.
        if (myApplication.getFromPrefs("enablemobile").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("Prepaid"));
            fragmentList.add(new PrepaidRechargeFragment());

        }
        if (myApplication.getFromPrefs("enablepostpaid").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("PostPaid"));
            fragmentList.add(new PostpaidRechargeFragment());

        }
        if (myApplication.getFromPrefs("enabledth").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("DTH"));
            fragmentList.add(new DTHRechargeFragment());

        }
        if (myApplication.getFromPrefs("enableelectricity").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("ELETRICITY"));
            fragmentList.add(new ElectricityFragment());

        }
        if (myApplication.getFromPrefs("enablegas").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("GAS"));
            fragmentList.add(new GasRechargeFragment());

        }
        if (myApplication.getFromPrefs("enablebroadband").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("BroadBand"));
            fragmentList.add(new BroadBandFragment());

        }
        if (myApplication.getFromPrefs("enableinsurance").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("Insurance"));
            fragmentList.add(new InsuranceFragment());
        }
            // Despite the deeper indentation, this check is a sibling of the others and runs no
            // matter what the insurance flag holds.
            if (myApplication.getFromPrefs("enablelandline").equalsIgnoreCase("true")) {
                tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("LandLine"));
                fragmentList.add(new LandlineFragment());
            }

        if (myApplication.getFromPrefs("enableinstantpaydmr").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("IMPS"));
            fragmentList.add(new IMPSFragment());
        }



        Log.d("fragmentList", fragmentList.toString());

        tabLayout_recharge.setTabGravity(TabLayout.GRAVITY_FILL);


        // getTabCount() equals fragmentList.size() here, since every enabled flag adds exactly one
        // entry to each; the pager is given the activity's fragment manager.
        RechargeTabAdapter rechargeTabAdapter = new RechargeTabAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), tabLayout_recharge.getTabCount(), fragmentList);
        pager_tabLayout_recharge.setAdapter(rechargeTabAdapter);


        // Scrollable mode lets up to nine tabs fit without squeezing, and setting it after
        // GRAVITY_FILL leaves scrollable as the mode in use.
        tabLayout_recharge.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Swiping pages updates the selected tab, while the listener below moves the pager when a
        // tab is tapped; the two together keep the views in step in both directions.
        pager_tabLayout_recharge.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout_recharge));
        tabLayout_recharge.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps straight to the pager index because tabs and fragments were
                // added in matching order.
                pager_tabLayout_recharge.setCurrentItem(tab.getPosition());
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
     * Must run after the layout is inflated and before any tab is added, since it sets the two
     * views the flag checks use.
     */
    private void initView() {

        tabLayout_recharge = view.findViewById(R.id.tabLayout_recharge);
        pager_tabLayout_recharge =   view.findViewById(R.id.pager_tabLayout_recharge);
    }
}
