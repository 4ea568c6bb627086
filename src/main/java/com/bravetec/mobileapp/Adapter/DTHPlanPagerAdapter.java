/*
 * Supplies the pages of the DTH plan screen as new PlanFragments. Each page gets a Bundle holding
 * one plan list under "planList". The page count comes from the constructor's tabCount, not from
 * the lists.
 */
package com.bravetec.mobileapp.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravetec.mobileapp.Fragments.PlanFragment;
import com.bravetec.mobileapp.Models.Plan;

import java.util.ArrayList;

/**
 * The two pages of the DTH plan screen: page 0 lists the plans, page 1 the add-on packs, each a
 * PlanFragment with its list under "planList".
 */
public class DTHPlanPagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;
    private ArrayList<Plan> planList;
    private ArrayList<Plan> addOnPlanList;

    public DTHPlanPagerAdapter(FragmentManager fm, int tabCount, ArrayList<Plan> planList, ArrayList<Plan> addOnPlanList) {
        super(fm);
        this.tabCount = tabCount;
        this.planList = planList;
        this.addOnPlanList = addOnPlanList;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Only position 0 gets planList. Every other position gets addOnPlanList, so any tab after
        // the first shows add-ons.
        args.putParcelableArrayList("planList", position == 0 ? planList : addOnPlanList);
        PlanFragment fragment = new PlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The number of pages is whatever the caller passed, regardless of how many plans the
        // lists hold.
        return tabCount;
    }
}
