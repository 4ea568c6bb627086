/*
 * Lists transactions of one status in a child container, with two labels that switch between the
 * main and DMR wallets. The status is derived from the "title" argument, which also becomes the
 * action bar title, and the host must be a Container_Activity. The first load and every label tap
 * replace the child in frame_container_pending with a new TransactionsFragment built from the
 * status and a wallet key.
 */
package com.bravetec.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import java.util.Objects;

public class PendingFragment extends Fragment {
    View view;
    FrameLayout frame_container;
    TextView tv_main,tv_dmr;
    String title;
    String status;


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      view=inflater.inflate(R.layout.fragment_pending,container,false);
      // requireNonNull throws if the fragment was created without arguments. A title matching
      // neither the refund nor the failed string, null included, selects PENDING.
      title = Objects.requireNonNull(getArguments()).getString("title");
      // The route's title tells which transactions to list.
      status = getString(R.string.refund_transactions).equals(title) ? "REFUND" : getString(R.string.failed_transactions).equals(title) ? "FAILED" : "PENDING";

      Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(title);
      initViews();
      onClick();

      // The first load uses the main wallet; the label colors stay as the layout sets them until a
      // label is tapped.
      TransactionsFragment transactionsFragment = TransactionsFragment.newInstance(status, "main");
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.frame_container_pending, transactionsFragment);
      // commit schedules the replacement, so the child appears after this method returns the view.
      fragmentTransaction.commit();
    return view;
  }

/**
 * Each label loads a new TransactionsFragment of its wallet (main or DMR); the colors show which
 * one is selected, and tapping the active label reloads the list.
 */
private void onClick() {
    tv_main.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Black marks the active wallet and grey the other.
            tv_main.setTextColor(getResources().getColor(R.color.black));
            tv_dmr.setTextColor(getResources().getColor(R.color.grey));

            TransactionsFragment transactionsFragment = TransactionsFragment.newInstance(status, "main");
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.frame_container_pending, transactionsFragment);
            ft.commit();
        }
    });
    tv_dmr.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tv_dmr.setTextColor(getResources().getColor(R.color.black));
            tv_main.setTextColor(getResources().getColor(R.color.grey));

            // Same status as before, but with the "dmr" wallet key.
            TransactionsFragment transactionsFragment = TransactionsFragment.newInstance(status, "dmr");
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.frame_container_pending, transactionsFragment);
            ft.commit();
        }
    });
}

private void initViews() {
    frame_container = view.findViewById(R.id.frame_container_pending);
    tv_dmr = view.findViewById(R.id.tv_dmr);
    tv_main = view.findViewById(R.id.tv_main);
}

}
