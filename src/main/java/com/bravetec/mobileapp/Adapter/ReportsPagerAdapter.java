/*
 * Supplies the Reports pages. Each call creates a new fragment, and the page count is the
 * constructor's numOfTabs.
 */
package com.bravetec.mobileapp.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravetec.mobileapp.Fragments.OtherReportsFragments;
import com.bravetec.mobileapp.Fragments.RechargeHistory;

/**
 * Pages of the Reports screen: 0 is the transaction list, 1 the other report cards.
 */
public class ReportsPagerAdapter extends FragmentStatePagerAdapter {
    private final int numOfTabs;

    public ReportsPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the transaction history. Every other position gets the other-reports page.
        if (position == 0) {
            return new RechargeHistory();
        }
        return new OtherReportsFragments();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
