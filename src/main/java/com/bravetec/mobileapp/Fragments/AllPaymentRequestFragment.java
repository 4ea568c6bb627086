/*
 * Loads the user's payment requests from the server, shows them in a list, filters them from a
 * search box, and deletes one after the user confirms. A Volley POST that carries the stored
 * apiToken returns a JSON array. That array is parsed into allPaymentRequestList, and setView then
 * attaches a new adapter to the RecyclerView. The search listener reads the same list and hands a
 * filtered copy to the adapter's setFilter, so the full list is never changed by searching. The
 * adapter receives this fragment, and showDialog takes a request id and, on Yes, posts the delete.
 * The fetch and the delete share the dialog field.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.bravetec.mobileapp.Adapter.AllPaymentRequestAdapter;
import com.bravetec.mobileapp.Models.AllPaymentRequestModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPaymentRequestFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private RecyclerView recycler_view_all_payment_request;
    private AllPaymentRequestAdapter all_payment_request_adapter;
    private LinearLayoutManager layoutManager_bank_details;
    /**
     * Each successful fetch refills this list. It stays the unfiltered source for every search.
     */
    ArrayList<AllPaymentRequestModel> allPaymentRequestList = new ArrayList<>();
    /**
     * Progress indicator for the fetch and the delete. Each request creates a new one and stores
     * it here, and that request's callbacks dismiss whatever this field holds when they run.
     */
    private ProgressDialog dialog;

    public AllPaymentRequestFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_payment_request, container, false);
        // Without this call onCreateOptionsMenu is never invoked, and the search item never
        // appears.
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();

        initView();
        // The fetch runs on every view creation, so coming back to this fragment reloads the list
        // from the server.
        getAllPaymentDetails();

        return view;
    }

    private void initView() {

        recycler_view_all_payment_request = view.findViewById(R.id.recycler_view_all_payment_request);

    }


    private void getAllPaymentDetails() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // While the request runs, back or an outside tap cannot close the dialog; only the
        // response or error callback dismisses it.
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.All_PAYMENT_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        if (dialog.isShowing()) dialog.dismiss();
                        if (null != response) {
                            try {
                                // A body that is not a JSON array throws here, before the clear,
                                // so the previously shown list and adapter stay as they were.
                                JSONArray jsonArray = new JSONArray(response);
                                allPaymentRequestList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key instead
                                    // of throwing, so one absent field does not drop the whole
                                    // record.
                                    allPaymentRequestList.add(new AllPaymentRequestModel(
                                            jsonObject.optString("prid"),
                                            jsonObject.optString("amt"),
                                            jsonObject.optString("paymentmode"),
                                            jsonObject.optString("paymentmodeid"),
                                            jsonObject.optString("paymentinfo"),
                                            jsonObject.optString("timestamp"),
                                            jsonObject.optString("type"),
                                            jsonObject.optString("wallettype"),
                                            jsonObject.optString("status"),
                                            jsonObject.optString("slip")
                                    ));

                                }

                                // A new adapter and layout manager are built on each successful
                                // fetch. The adapter gets the same list object that the search
                                // reads.
                                setView(allPaymentRequestList);


                            } catch (JSONException e) {
                                e.printStackTrace();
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
                // Sent as form fields. Only the key names are logged, so the token value is not
                // written to logcat.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("apiToken", myApplication.getFromPrefs("apiToken"));
                MyData.put("format", "json");
                Log.d("params_login", String.valueOf(MyData.keySet()));
                return MyData;
            }
        };


        // Each call builds its own request queue rather than reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Drops items the host activity already put in the menu, so only the search item shows
        // while this fragment is active.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        final MenuItem mSearch = menu.findItem(R.id.action_search);

        // The host activity is cast to RechargeContainerActivity, so hosting this fragment in any
        // other activity throws ClassCastException here.
        SearchView mSearchView = new SearchView(Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        mSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(mSearch, mSearchView);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering runs only once the list has entries; before the first load it returns
                // false and does nothing. The match is a case-insensitive substring test over six
                // fields. For example, "Pen" becomes "pen" and matches status "PENDING". An empty
                // query matches every record, because contains("") is true, which restores the
                // full list.
                if (allPaymentRequestList != null && allPaymentRequestList.size() > 0) {
                    final String userInput = query.toLowerCase();
                    final ArrayList<AllPaymentRequestModel> models = new ArrayList<>();
                    for (AllPaymentRequestModel model : allPaymentRequestList) {
                        String amt = model.getAmt().toLowerCase();
                        String mode_of_payment = model.getPaymentmode().toLowerCase();
                        String credited_to = model.getPaymentinfo().toLowerCase();
                        String payment_type = model.getType().toLowerCase();
                        String wallet_type = model.getWallettype().toLowerCase();
                        String status = model.getStatus().toLowerCase();
                        if (amt.contains(userInput) || mode_of_payment.contains(userInput) || credited_to.contains(userInput)
                                || payment_type.contains(userInput) || wallet_type.contains(userInput) || status.contains(userInput)) {
                            models.add(model);
                        }
                    }

                    // The adapter gets a new list, and allPaymentRequestList is left whole, so the
                    // next query filters from the complete set again.
                    all_payment_request_adapter.setFilter(models);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void setView(ArrayList<AllPaymentRequestModel> allPaymentRequestList) {
        layoutManager_bank_details = new LinearLayoutManager(getActivity());
        all_payment_request_adapter = new AllPaymentRequestAdapter(getActivity(), allPaymentRequestList, AllPaymentRequestFragment.this);
        recycler_view_all_payment_request.setLayoutManager(layoutManager_bank_details);
        recycler_view_all_payment_request.setAdapter(all_payment_request_adapter);
    }

    /**
     * Public so it can be called from outside this class with a request id. Yes sends the delete
     * for that id, and No only closes the dialog.
     */
    public void showDialog(final String prid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are You Sure! You Want to Delete");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deletePaymentRequest(prid);
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the request id with the token, and on success leaves this screen instead of reloading
     * the list.
     */
    private void deletePaymentRequest(final String prid) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.DELETE_PAYMENT_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips the handling when the fragment has been detached, because
                        // getString and getActivity below need an attached fragment.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing()) dialog.dismiss();
                        try {
                            if (null != response) {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a statuscode of SUCCESS, in any letter case, leads to the
                                // toast and the back navigation. Any other code just dismisses the
                                // progress dialog with no message.
                                if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                    myApplication.showToast(getString(R.string.payment_request_deleted_succcessfull));
                                    Objects.requireNonNull(getActivity()).onBackPressed();
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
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
                MyData.put("apiToken", myApplication.getFromPrefs("apiToken"));
                MyData.put("format", "json");
                MyData.put("prid", prid);
                Log.d("params_login", String.valueOf(MyData.keySet()));
                return MyData;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
