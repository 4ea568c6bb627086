/*
 * Shows offer plans passed in as a JSON array and hands a chosen result back to the calling
 * activity. newInstance stores the array as a string argument. onCreateView reads that string
 * back, and Gson turns it into OfferPlanModel objects for OfferPlanAdapter. The adapter is given
 * this fragment. When sendData is called, it returns RESULT_OK with a "result" extra and finishes
 * the host activity.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.Adapter.OfferPlanAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;

public class OfferFragment extends Fragment {
    View view;
    private RecyclerView recycler_view_r_offer;
    private MyApplication myApplication;
    String val;

    public OfferFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory instead of the bare constructor. onCreateView needs the "array" argument,
     * and requireNonNull throws if the fragment has no arguments at all.
     */
    public static OfferFragment newInstance(JSONArray offerArray) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putString("array", offerArray.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_offer, container, false);
        val = Objects.requireNonNull(getArguments()).getString("array");
        myApplication = MyApplication.getInstance();
        initViews();
        setRecylerView(val);
        return view;
    }

    private void setRecylerView(String jsonarray) {
        Gson gson = new Gson();
        ArrayList<OfferPlanModel> list = gson.fromJson(jsonarray, new TypeToken<ArrayList<OfferPlanModel>>() {
        }.getType());
        // Gson returns null only for null input or a JSON null, and that case shows the toast. An
        // empty array "[]" gives an empty list, which shows an empty RecyclerView with no toast.
        if (list != null) {
            LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
            OfferPlanAdapter offerPlanAdapter = new OfferPlanAdapter(getActivity(), list, this);
            recycler_view_r_offer.setLayoutManager(layoutmanager);
            recycler_view_r_offer.setAdapter(offerPlanAdapter);
        } else {
            myApplication.showToast(getString(R.string.no_data_found));
        }

    }

    private void initViews() {
        recycler_view_r_offer = view.findViewById(R.id.recycler_view_r_offer);
    }

    /**
     * Passes the result string back to whichever activity started the host, then closes the host
     * so control returns there immediately.
     */
    public void sendData(String result) {
        Intent i = new Intent();
        i.putExtra("result", result);
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, i);
        Objects.requireNonNull(getActivity()).finish();
    }

}
