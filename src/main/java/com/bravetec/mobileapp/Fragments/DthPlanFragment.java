/*
 * Shows the DTH recharge plans for one operator in two swipeable tabs. onCreateView reads the
 * operator from the fragment arguments, sets the action bar title and binds the tab strip and
 * pager in initview. ongetdata then fetches the plan list with Volley while a modal progress
 * dialog is shown. The response listener parses two JSON arrays into planArrayList and
 * addOnPlanArrayList, and only after that creates the 'Plan' and 'Add-On Plan' tabs and a pager
 * adapter holding both lists, so the tab strip stays bare until a parseable reply arrives.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.DTHPlanPagerAdapter;
import com.bravetec.mobileapp.Models.Plan;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DthPlanFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    /**
     * Filled by the response listener from the 'Plan' array and handed to the pager adapter; it is
     * cleared before each fill so a repeated response does not duplicate entries.
     */
    private ArrayList<Plan> planArrayList = new ArrayList<>();
    private ArrayList<Plan> addOnPlanArrayList = new ArrayList<>();
    private ProgressDialog dialog;
    private String operator;
    private TabLayout tabLayout_viewpager_dthplan;
    private ViewPager pager_tabLayout_viewpager_dthplan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dthplanfragment, container, false);
        myApplication = MyApplication.getInstance();
        operator = Objects.requireNonNull(getArguments()).getString("operator");
        // The arguments bundle and its 'operator' string must be present, or this line throws. Any
        // casing of 'Videocon D2h' becomes 'Videocon', and that shortened name is used both in the
        // title and in the request URL.
        if( operator.equalsIgnoreCase("Videocon D2h"))
        {
            operator="Videocon";
        }
        // Requires the host activity to be a Container_Activity with a support action bar; the
        // title becomes the dth_plans string followed by, for example, ' (Videocon)'.
        Objects.requireNonNull(((Container_Activity)Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dth_plans)+" ("+ operator+")");
        // initview must run before ongetdata, because the response listener uses the tab and pager
        // fields it assigns.
        initview();
        ongetdata();
        return view;
    }

    private void ongetdata() {
        // The dialog is not cancelable, so the screen stays blocked until the success or error
        // listener dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);


        // The stored token and the operator are joined onto DTH_BASE_URL as they are; for operator
        // 'Videocon' the URL ends with the token followed by '&operator=Videocon&format=json'.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Apiclass.DTH_BASE_URL + myApplication.getFromPrefs("apiToken") + "&operator=" + operator + "&format=json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops the reply if the fragment is no longer attached, since
                        // getChildFragmentManager and the views below need an attached fragment.
                        if (!isAdded()) return;
                        Log.d("FDFD", response);
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            // Expects {"records":{"Plan":[...],"Add-On Pack":[...]}}. A missing
                            // key throws JSONException, which is caught below, so no tabs or
                            // adapter are built. If only 'Add-On Pack' is missing, planArrayList
                            // is already filled but is never shown.
                            JSONObject jsonObject = jsonObject1.getJSONObject("records");
                            JSONArray jsonArray = jsonObject.getJSONArray("Plan");
                            planArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                // optString yields an empty string for any absent field, so every
                                // array element becomes a Plan; the argument order is rs, desc,
                                // plan_name, last_update.
                                planArrayList.add(new Plan(jsonObject2.optString("rs"), jsonObject2.optString("desc"), jsonObject2.optString("plan_name"), jsonObject2.optString("last_update")));
                            }
                            JSONArray jsonArray1 = jsonObject.getJSONArray("Add-On Pack");
                            addOnPlanArrayList.clear();
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                addOnPlanArrayList.add(new Plan(jsonObject2.optString("rs"), jsonObject2.optString("desc"), jsonObject2.optString("plan_name"), jsonObject2.optString("last_update")));
                            }
                            Log.d("Response", planArrayList.toString());
                            tabLayout_viewpager_dthplan.addTab(tabLayout_viewpager_dthplan.newTab().setText("Plan"));
                            tabLayout_viewpager_dthplan.addTab(tabLayout_viewpager_dthplan.newTab().setText("Add-On Plan"));
                            tabLayout_viewpager_dthplan.setTabGravity(TabLayout.GRAVITY_FILL);


                            // The tab count is 2 here because both tabs were just added; the
                            // adapter receives the same list instances this fragment holds.
                            final DTHPlanPagerAdapter adapter = new DTHPlanPagerAdapter(getChildFragmentManager(), tabLayout_viewpager_dthplan.getTabCount(), planArrayList, addOnPlanArrayList);
                            pager_tabLayout_viewpager_dthplan.setAdapter(adapter);
                            tabLayout_viewpager_dthplan.setTabMode(TabLayout.MODE_SCROLLABLE);
                            // This listener and the tab listener below keep the pager and tab
                            // strip in step: swiping selects the matching tab, and tapping a tab
                            // moves the pager.
                            pager_tabLayout_viewpager_dthplan.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout_viewpager_dthplan));
                            tabLayout_viewpager_dthplan.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    pager_tabLayout_viewpager_dthplan.setCurrentItem(tab.getPosition());
                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {

                                }

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("dsds", String.valueOf(error));
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });

        // A new request queue is created on every call to ongetdata.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));


        requestQueue.add(stringRequest);
    }

    private void initview() {
        tabLayout_viewpager_dthplan = (TabLayout) view.findViewById(R.id.tabLayout_viewpager_dthplan);
        pager_tabLayout_viewpager_dthplan = (ViewPager) view.findViewById(R.id.pager_tabLayout_viewpager_dthplan);
    }
}
