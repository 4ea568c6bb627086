/*
 * Lets the user pick a prepaid operator and a circle, fetches the matching plan list over HTTP
 * with Volley, and shows each plan category as a tab backed by an OfferFragment page. The operator
 * comes either from the "operator" argument, which hides the operator spinner, or from the host's
 * operator JSON through ongetoperator, which fills that spinner. The operator field is shared
 * state: the operator spinner's listener writes it, and the circle spinner's listener reads it
 * before calling getROffers. getROffers builds the request URL and blocks the screen with a
 * progress dialog. On success it rebuilds the tabs and the pager from the response's records
 * object.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.OperatorSpinnerAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.bravetec.mobileapp.model.OperatorListModel;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TariffPlanFragment extends Fragment {
    private Spinner spinner_circle, spinner_operator;
    private TabLayout tabLayout;
    private View view, view_top, view_below;
    private ViewPager viewPager;
    private MyApplication myApplication;
    /**
     * operator holds the provider name passed in or chosen in the spinner, or null until one is
     * known. request keeps the last URL built by getROffers.
     */
    private String operator, request;
    OperatorListModel operatorListModel;
    /**
     * Backing list for the operator spinner, with the placeholder at index 0, so spinner positions
     * index this list directly.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    private ProgressDialog dialog;
    private List<String> tabTitle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tariff_plan, container, false);

        // Hosted by RechargeContainerActivity (operator picked here from its operator JSON) or, as
        // MobilePlanFragment, by Container_Activity with the operator in the "operator" argument.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull
                (getActivity())).getSupportActionBar()).setTitle(getString(R.string.mobile_plan));

        myApplication = MyApplication.getInstance();

        initViews();
        onclick();
        // getArguments() is null when the fragment was created without a Bundle, and that case is
        // treated like having no operator.
        operator = getArguments() == null ? null : getArguments().getString("operator");
        // With an operator supplied, ongetoperator is skipped, so stringArrayList stays empty and
        // the host need not be RechargeContainerActivity.
        if (operator != null) spinner_operator.setVisibility(View.GONE); else ongetoperator();
        return view;
    }

    private void onclick() {

        spinner_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // operator is set by the operator spinner's listener. If either spinner is on its
                // placeholder, or no operator has been chosen yet, the plan views are hidden and no
                // request is sent.
                if (spinner_circle.getSelectedItem().toString().equalsIgnoreCase("Select Circle") ||
                        operator == null || operator.equalsIgnoreCase("--- Please Select ---")) {
                    tabLayout.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                    view_below.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                } else {
                    getROffers(spinner_circle.getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (stringArrayList.get(position).getProvidercode().equals("--- Please Select ---")) {
                    operator = "";
                } else {
                    // The provider name, not the code, is what getROffers later sends as the
                    // operator parameter.
                    operator = stringArrayList.get(position).getProvidername();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ongetoperator() {
        // Casts the host to RechargeContainerActivity and reads its operator array. Other hosts
        // throw ClassCastException, and a null array throws NullPointerException at length().
        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).
                jsonArrayoperator;
        // Cleared first so that a repeated call does not append the operators a second time.
        stringArrayList.clear();
        JSONObject jsonObject;
        try {
            operatorListModel = new OperatorListModel();
            // Placeholder row at index 0, with an empty code and zero limits, so the spinner opens
            // on it.
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only entries whose providertype is exactly Prepaid are kept. For example, three
                // entries with one Postpaid give the placeholder plus two rows. A missing key
                // makes getString or getInt throw JSONException, which ends the loop and leaves
                // the adapter unset.
                if (jsonObject.getString("providertype").equals("Prepaid")) {
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    stringArrayList.add(operatorListModel);

                }
            }
            if (stringArrayList != null) {
                spinner_operator.setAdapter(new OperatorSpinnerAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        spinner_circle = view.findViewById(R.id.spinner_circle);
        spinner_operator = view.findViewById(R.id.spinner_operator);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        view_top = view.findViewById(R.id.view_top);
        view_below = view.findViewById(R.id.view_below);
    }


    private void getROffers(String circle) {
        // Appends the stored apiToken to the base URL, then the cricle, operator and format query
        // parameters in that order.
        request = Apiclass.MOBILE_BASE_URL + myApplication.getFromPrefs("apiToken")
                + "&cricle=" + circle
                + "&operator=" + operator + "&format=json";
        // A new dialog is created for each request and made non-cancelable, so the user waits
        // until one of the two Volley callbacks dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                request, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley can still deliver the response after the fragment is detached. Returning
                // early keeps getActivity() from being null further down.
                if (!isAdded()) return;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {

                    // records maps each category name to a JSON array of plans. A key whose value
                    // is not an array throws JSONException, which skips the whole tab rebuild.
                    JSONObject jsonObject = response.getJSONObject("records");

                    Iterator<String> iterator = jsonObject.keys();

                    HashMap<String, JSONArray> hashMap = new HashMap<>();
                    if (hashMap.size() > 0) {
                        hashMap.clear();
                    }
                    while (iterator.hasNext()) {

                        String key = iterator.next();

                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        Log.d("Error.Response", jsonArray.toString());
                        hashMap.put(key, jsonArray);

                    }

                    Log.e("test", hashMap.toString());

                    // Clearing the old tabs lets a later circle selection replace the tab row
                    // rather than extend it.
                    if (tabLayout.getTabCount() > 0) {
                        tabLayout.removeAllTabs();
                        tabLayout.setVisibility(View.GONE);
                        view_top.setVisibility(View.GONE);
                        view_below.setVisibility(View.GONE);
                    }

                    tabLayout.setVisibility(View.VISIBLE);
                    view_top.setVisibility(View.VISIBLE);
                    view_below.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);

                    // Tab order follows HashMap key order, not the order in the response.
                    // PlansPagerAdapter reads values() from this same unmodified map, and a
                    // HashMap iterates its keySet and values in matching order, so tab i and page
                    // i describe the same category.
                    tabTitle = new ArrayList<>(hashMap.keySet());
                    for (String s : tabTitle) {
                        tabLayout.addTab(tabLayout.newTab().setText(s));
                    }

                    PlansPagerAdapter adapter = new PlansPagerAdapter(Objects.requireNonNull(getActivity()).
                            getSupportFragmentManager(), hashMap, tabLayout.getTabCount());

                    viewPager.setAdapter(adapter);
                    // Two-way sync: swiping the pager moves the selected tab, and selecting a tab
                    // moves the pager.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager.setCurrentItem(tab.getPosition());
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
                // On failure only the dialog is dismissed and the error logged. Any tabs shown
                // earlier stay as they were.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("Error.Response", error.toString());
            }
        });

        // A new request queue is created from the activity for each call.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(jsonObjectRequest);
    }

    /**
     * Serves one OfferFragment per plan category. Pages are matched to tabs by position; a state
     * adapter drops its pages with it, so another circle never shows the previous pages.
     */
    public class PlansPagerAdapter extends FragmentStatePagerAdapter {

        private int tabCount;
        private HashMap<String, JSONArray> expandableList;

        /**
         * tabCount is read from the TabLayout after the tabs are added, so it equals the map's
         * size.
         */
        PlansPagerAdapter(FragmentManager fm, HashMap<String, JSONArray> hashMap, int tabCount) {
            super(fm);
            this.expandableList = hashMap;
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            // Rebuilds the values list on each call. A position at or above the map's size throws
            // IndexOutOfBoundsException.
            ArrayList<JSONArray> values = new ArrayList<JSONArray>(expandableList.values());

            return OfferFragment.newInstance(values.get(position));

        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }


}
