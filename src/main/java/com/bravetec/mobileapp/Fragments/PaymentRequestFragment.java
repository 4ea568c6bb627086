/*
 * Hosts a two-tab payment request screen: a TabLayout with two tabs above a ViewPager whose
 * PaymentRequestPagerAdapter is sized from the tab count. Listeners run in both directions:
 * swiping a page moves the tab indicator, and selecting a tab changes the page. The host activity
 * must be a RechargeContainerActivity, because setting the title casts to it.
 */
package com.bravetec.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.Adapter.PaymentRequestPagerAdapter;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.RechargeContainerActivity;

import java.util.Objects;

public class PaymentRequestFragment extends Fragment {

    private View view;
    private TabLayout tab_layout_payment_request;
    private ViewPager view_pager_payment_request;

    public PaymentRequestFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_request, container, false);

        // The cast throws ClassCastException if this fragment is placed in any other activity.
        Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.payment_request);
        initView();

        tab_layout_payment_request.addTab(tab_layout_payment_request.newTab().setText(getString(R.string.payment_request)).setIcon(R.drawable.ic_user_girl));
        tab_layout_payment_request.addTab(tab_layout_payment_request.newTab().setText(getString(R.string.all_payment_request)).setIcon(R.drawable.ic_benlist));
        tab_layout_payment_request.setTabGravity(TabLayout.GRAVITY_FILL);

        // Uses the child fragment manager because the pages are nested in this fragment. The count
        // passed is the number of tabs added above, so the adapter must handle every tab index.
        PaymentRequestPagerAdapter paymentRequestPagerAdapter = new PaymentRequestPagerAdapter(getChildFragmentManager(), tab_layout_payment_request.getTabCount());
        view_pager_payment_request.setAdapter(paymentRequestPagerAdapter);

        // Page swipes update the selected tab.
        view_pager_payment_request.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_payment_request));

        // Tab taps move the pager to the tab's index; unselect and reselect do nothing.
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

    private void initView() {
        tab_layout_payment_request = view.findViewById(R.id.tab_layout_payment_request);
        view_pager_payment_request = view.findViewById(R.id.view_pager_payment_request);
    }
}
