/*
 * Fetches the bank accounts listed for the user and shows them in a searchable list. A Volley POST
 * carrying the stored apiToken returns a JSON array, which is parsed into bankDetailsList. An
 * adapter is attached only when the array has entries; otherwise a "no data" toast is shown. The
 * options menu swaps in a SearchView, whose listener filters bankDetailsList by substring over
 * five fields and passes the matches to the adapter's setFilter. The full list is left unchanged.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.BankDetailsAdapter;
import com.bravetec.mobileapp.Models.BankDetailsModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private RecyclerView recycler_view_bank_details;
    private BankDetailsAdapter bank_details_adapter;
    private LinearLayoutManager layoutManager_bank_details;
    /**
     * Each fetch refills this list. It stays the unfiltered source for search.
     */
    ArrayList<BankDetailsModel> bankDetailsList = new ArrayList<>();
    private ProgressDialog dialog;

    public BankDetailsFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_bank_details, container, false);
        // Required so onCreateOptionsMenu runs and the search item is added.
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();
        // The host activity is cast to Container_Activity to set the title, so any other host
        // throws ClassCastException.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.bank_details));

        initView();
        // The fetch starts on every view creation, so each visit reloads from the server.
        getBankDetails();

        return view;
    }


    private void getBankDetails() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.BANK_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops if the fragment is no longer attached, because getActivity and
                        // getString are used below.
                        if (!isAdded()) return;
                        Log.d("response_login", response);

                        if (dialog.isShowing()) dialog.dismiss();
                        {
                            if (null != response) {
                                try {
                                    // A body that is not a JSON array throws before the clear,
                                    // leaving the old list in place.
                                    JSONArray jsonArray = new JSONArray(response);
                                    bankDetailsList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {


                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // optString gives an empty string for a missing key, so a
                                        // record with absent fields is still added.
                                        bankDetailsList.add(new BankDetailsModel(
                                                jsonObject.optString("id"),
                                                jsonObject.optString("bankname"),
                                                jsonObject.optString("accountname"),
                                                jsonObject.optString("accountnumber"),
                                                jsonObject.optString("branchname"),
                                                jsonObject.optString("ifsc")
                                        ));

                                    }


                                    // An empty array shows a toast and creates no adapter.
                                    if (bankDetailsList.size() > 0) {
                                        layoutManager_bank_details = new LinearLayoutManager(getActivity());
                                        // The adapter receives bankDetailsList itself, the same
                                        // list the search filters from.
                                        bank_details_adapter = new BankDetailsAdapter(getActivity(), bankDetailsList);
                                        recycler_view_bank_details.setLayoutManager(layoutManager_bank_details);
                                        recycler_view_bank_details.setAdapter(bank_details_adapter);

                                    } else {
                                        myApplication.showToast(getString(R.string.no_data_found));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                // Only the key names are logged, not the token value.
                MyData.put("apiToken", myApplication.getFromPrefs("apiToken"));
                MyData.put("format", "json");
                Log.d("params_login", String.valueOf(MyData.keySet()));
                return MyData;
            }
        };


        // A new request queue is built for each fetch.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    private void initView() {

        recycler_view_bank_details = view.findViewById(R.id.recycler_view_bank_details);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes the activity's existing items, so only the search item is shown while this
        // fragment is active.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        final MenuItem mSearch = menu.findItem(R.id.action_search);

        SearchView mSearchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        mSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(mSearch, mSearchView);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to SearchView's default handling; filtering happens on each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // With no loaded entries it returns false and does nothing. Otherwise it does a
                // case-insensitive substring match on bank name, branch, account number, account
                // name and IFSC. For example, typing "Main" becomes "main" and matches branch
                // "Main Road". Typing part of an account number matches it too. An empty query
                // matches every record.
                if (bankDetailsList != null && bankDetailsList.size() > 0) {
                    final String userInput = query.toLowerCase();
                    final ArrayList<BankDetailsModel> models = new ArrayList<>();
                    for (BankDetailsModel model : bankDetailsList) {
                        String bank_name = model.getBankname().toLowerCase();
                        String branch_name = model.getBranchname().toLowerCase();
                        String bank_account_number = model.getAccountnumber().toLowerCase();
                        String banl_account_name = model.getAccountname().toLowerCase();
                        String bank_ifsc_number = model.getIfsc().toLowerCase();
                        if (bank_name.contains(userInput) || branch_name.contains(userInput) || bank_account_number.contains(userInput)
                                || banl_account_name.contains(userInput) || bank_ifsc_number.contains(userInput)) {
                            models.add(model);
                        }
                    }

                    // The filtered copy goes to the adapter, and bankDetailsList stays complete,
                    // so clearing the query brings every entry back.
                    bank_details_adapter.setFilter(models);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

}
