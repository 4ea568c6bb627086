/*
 * Builds the fragment for each tab of the main screen and passes the notice list to the first tab.
 * FragmentStatePagerAdapter calls getItem whenever a page is needed and may destroy and later
 * recreate pages, so each call returns a new fragment instance. The page count comes from the
 * tabCount given by the caller, not from the switch.
 */
package com.bravetec.mobileapp.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravetec.mobileapp.Fragments.HomeFragment;
import com.bravetec.mobileapp.Fragments.MoreListfragment;
import com.bravetec.mobileapp.Fragments.RechargeTabSelection;
import com.bravetec.mobileapp.model.NoticeModel;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    private ArrayList<NoticeModel> noticeList;

    public PagerAdapter(FragmentManager fm, int tabCount, ArrayList<NoticeModel> noticeList) {
        super(fm);
        this.tabCount = tabCount;
        this.noticeList = noticeList;
    }

    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                // The notices go into the arguments bundle under the key notice_list, so they are
                // kept when the framework recreates the fragment from saved state.
                Bundle data = new Bundle();
                data.putParcelableArrayList("notice_list", noticeList);
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setArguments(data);
                return homeFragment;
            case 1:
                return new RechargeTabSelection();
            case 2:
                return new MoreListfragment();
            // Any position other than 0, 1 or 2 gets null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
