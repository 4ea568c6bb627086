/*
 * Supplies the two pages of the payment request screen. Each call creates a new fragment, and the
 * page count is the constructor's numOfTabs.
 */
package com.bravetec.mobileapp.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravetec.mobileapp.Fragments.AllPaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.NewPaymentRequestFragment;

/**
 * The two pages of the payment request screen: the request form, then the user's requests.
 */
public class PaymentRequestPagerAdapter extends FragmentStatePagerAdapter {

    private int numOfTabs;

    public PaymentRequestPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the new request form. Every other position returns the request list, so a
        // count above two repeats it.
        if (position == 0) {
            return new NewPaymentRequestFragment();
        }
        return new AllPaymentRequestFragment();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
