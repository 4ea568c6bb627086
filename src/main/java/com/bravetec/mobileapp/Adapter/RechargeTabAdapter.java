/*
 * Serves pages from a list of fragments supplied by the caller. Page i is entry i, and the count
 * is the separate tabCount.
 */
package com.bravetec.mobileapp.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of RechargeTabSelection: page i is fragmentList's fragment i, one per tab.
 */
public class RechargeTabAdapter extends FragmentStatePagerAdapter {

    private int tabCount;
    private List<Fragment> fragmentList;

    public RechargeTabAdapter(FragmentManager fm, int tabCount, List<Fragment> fragmentList) {
        super(fm);
        this.tabCount = tabCount;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned each time a position is asked for. Nothing new is
        // created here.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // tabCount must not exceed fragmentList.size(), or getItem would be asked for an index the
        // list lacks.
        return tabCount;
    }
}
