/*
 * Shows Plan objects, passed as the "planList" parcelable argument, in a vertical RecyclerView and
 * returns a chosen value to the host activity. initViews gives the adapter this fragment, so the
 * adapter can call sendData. sendData sets RESULT_OK with a "result" extra and finishes the
 * activity.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.Adapter.PlanRecylerAdapter;
import com.bravetec.mobileapp.Models.Plan;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;
import java.util.Objects;

public class PlanFragment extends Fragment {

    private View view;
    private ArrayList<Plan> planList;
    private RecyclerView recycler_view_plan_offer;
    private LinearLayoutManager layoutManager_plan_offer;
    private PlanRecylerAdapter plan_offer_adapter;
    private MyApplication myApplication;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan, container, false);
        myApplication = MyApplication.getInstance();

        // Missing arguments throw here. A missing "planList" key gives null, which setRecylerView
        // reports with a toast.
        planList = Objects.requireNonNull(getArguments()).getParcelableArrayList("planList");

        initViews(planList);
        setRecylerView();

        return view;
    }

    private void setRecylerView() {
        // Only null counts as no data; an empty list still attaches the adapter and shows nothing.
        if (planList != null) {
            recycler_view_plan_offer.setLayoutManager(layoutManager_plan_offer);
            recycler_view_plan_offer.setAdapter(plan_offer_adapter);
        } else {
            myApplication.showToast(getString(R.string.no_data_found));
        }
    }

    private void initViews(ArrayList<Plan> planList) {
        recycler_view_plan_offer = view.findViewById(R.id.recycler_view_plan_offer);
        layoutManager_plan_offer = new LinearLayoutManager(getActivity());
        plan_offer_adapter = new PlanRecylerAdapter(getActivity(), planList, PlanFragment.this);
    }

    public void sendData(String s) {
        // The dot is escaped because split takes a regex, and the second piece is kept: "12.34.5"
        // gives "34". Input with no dot yields one element, so spl[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] spl = s.split("\\.");
        String val = spl[1];
        Intent intent = new Intent();
        intent.putExtra("result", val);
        // The result is set before finish so the calling activity receives it in onActivityResult.
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
        Objects.requireNonNull(getActivity()).finish();
    }
}
