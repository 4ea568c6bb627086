/*
 * Shows the recharge transactions of one downline user over a chosen date range. On creation it
 * POSTs the stored apiToken to load the downline users into a spinner. The user then picks from
 * and to dates with date pickers and presses search. Search POSTs the selected username, the range
 * and fixed paging values, and fills a RecyclerView from the returned "data" array. The spinner
 * sets userId, setViews and the pickers set fromDateYYMMDD/toDateYYMMDD, and both requests reuse
 * the single dialog field for their progress dialog. The action-bar SearchView filters the loaded
 * rows through the adapter without changing transactionHistorytList.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravetec.mobileapp.Adapter.DownLineUserListAdapter;
import com.bravetec.mobileapp.Adapter.DownlineRechargeHistoryAdapter;
import com.bravetec.mobileapp.Models.DownLineUserListModel;
import com.bravetec.mobileapp.Models.DownlineTransactionHistoryModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two date icons and the search button; onClick tells them
 * apart by view id.
 */
public class DownlineHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Root layout inflated in onCreateView; initViews looks up every child view from it.
     */
    private View view;
        /**
         * Spinner data: index 0 is a placeholder with an empty username and the server users
         * follow, so a spinner position indexes this list directly.
         */
        ArrayList<DownLineUserListModel> downLineUserList = new ArrayList<>();
        /**
         * Rows of the latest search. The adapter is built on this list, and the SearchView filter
         * reads from it.
         */
        ArrayList<DownlineTransactionHistoryModel> transactionHistorytList = new ArrayList<>();
        private MyApplication myApplication;
        private TextView text_view_from_date, text_view_to_date;
        private Button image_view_search;
        private ImageView image_view_from_date, image_view_to_date;
        private RecyclerView recyler_view_transactions;
        private DownlineRechargeHistoryAdapter transactions_adapter;
        private LinearLayoutManager layoutManager_transactions;
        /**
         * Progress dialog of the most recent request; each request replaces it, and a callback
         * dismisses whichever dialog the field holds at that moment.
         */
        private ProgressDialog dialog;
        private Spinner spinner_users;
        /**
         * Username of the selected spinner entry: null before any selection, and the empty string
         * when the placeholder is selected.
         */
        private String userId;


        private Calendar mCalender;


        int year, month, day, fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
        /**
         * Sent as dt2 and dt1 in year-month-day form, with only the day zero-padded.
         */
        private String toDateYYMMDD, fromDateYYMMDD;



        @Override
        public View onCreateView(@NonNull android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The order matters: initViews must run before onClickListner and setViews, which use
            // the views it finds, and getDownlineUsers needs spinner_users when its response
            // arrives.
            view = inflater.inflate(R.layout.fragment_downline_history, container, false);
            // Without this call onCreateOptionsMenu is not invoked, and the search field never
            // appears.
            setHasOptionsMenu(true);
            myApplication = MyApplication.getInstance();
            // Casts the host to Container_Activity; requireNonNull throws if the fragment is
            // detached or the activity has no support action bar.
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.downline_transaction_history));
            mCalender = Calendar.getInstance();
            initViews();
            onClickListner();
            setViews();
            getDownlineUsers();
            return view;
        }

    /**
     * Fetches the downline users and binds them to the spinner. The request is queued
     * asynchronously, so the spinner is filled later on the response callback, not before this
     * method returns.
     */
    private void getDownlineUsers() {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // The dialog cannot be cancelled by the user, so it closes only when one of the two
        // callbacks dismisses it.
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_DOWNLINE_USERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the fragment is no longer attached, the callback stops here before
                        // using getActivity() or any views.
                        if (!isAdded()) return;
                        Log.d("trans_list_response", response);

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            try {
                                // The body must be a top-level JSON array; any other shape throws
                                // JSONException, which is caught below and leaves the spinner
                                // without an adapter.
                                JSONArray jsonArray = new JSONArray(response);
                                // Cleared first so a repeated load does not append duplicates.
                                downLineUserList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    DownLineUserListModel downLineUserListModel;
                                    // optString yields "" for a missing key, so an incomplete
                                    // entry still adds a row instead of throwing.
                                    downLineUserListModel = new DownLineUserListModel(jsonObject.optString("username")

                                            , jsonObject.optString("name")
                                    );

                                    downLineUserList.add(downLineUserListModel);
                                }
                                // The placeholder is inserted after the loop so it sits at
                                // position 0. Its empty username makes the search button show the
                                // "select a user" toast.
                                downLineUserList.add(0, new DownLineUserListModel("", "Select User"));


                                spinner_users.setAdapter(new DownLineUserListAdapter(Objects.requireNonNull(getActivity()), downLineUserList));
                                // A Spinner reports its initial position once laid out, so userId
                                // normally becomes "" from the placeholder before the user picks
                                // anyone.
                                spinner_users.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                                        userId = downLineUserList.get(pos).getUsername();
                                        Log.d("user Id", String.valueOf(userId));
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {


                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error the dialog is only dismissed and the error
                        // logged; the spinner stays as it was.
                        Log.d("trans_list_response", String.valueOf(error));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        // Queued on the shared application request queue; Volley delivers both callbacks on the
        // main thread, so they may touch views.
        MyApplication.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * Sets both date fields to today. For example, day 5 of the third month shows "5-3-YYYY" in
     * both text views and stores "YYYY-3-05" for both request dates.
     */
    private void setViews() {

            day = mCalender.get(Calendar.DAY_OF_MONTH);
            year = mCalender.get(Calendar.YEAR);
            month = mCalender.get(Calendar.MONTH);
            // Calendar.MONTH is 0-based, so one is added for display and for the request strings.
            month = month + 1;

            text_view_from_date.setText(String.valueOf(day + "-" + month + "-" + year));
            text_view_to_date.setText(String.valueOf(day + "-" + month + "-" + year));

            // A single-digit day gets a leading zero in the request strings only; the displayed
            // text keeps the plain day.
            if (String.valueOf(day).length() == 1) {

                toDateYYMMDD = String.valueOf(year + "-" + month + "-0" + day);
                fromDateYYMMDD = String.valueOf(year + "-" + month + "-0" + day);

            } else {

                toDateYYMMDD = String.valueOf(year + "-" + month + "-" + day);
                fromDateYYMMDD = String.valueOf(year + "-" + month + "-" + day);


            }
        }

        private void onClickListner() {
            image_view_from_date.setOnClickListener(this);
            image_view_to_date.setOnClickListener(this);
            image_view_search.setOnClickListener(this);


        }

        private void initViews() {

            text_view_from_date = (TextView) view.findViewById(R.id.text_view_from_date);
            text_view_to_date = (TextView) view.findViewById(R.id.text_view_to_date);
            image_view_from_date = (ImageView) view.findViewById(R.id.image_view_from_date);
            image_view_to_date = (ImageView) view.findViewById(R.id.image_view_to_date);
            image_view_search = (Button) view.findViewById(R.id.image_view_search);
            recyler_view_transactions = (RecyclerView) view.findViewById(R.id.recyler_view_transactions);
            spinner_users = (Spinner) view.findViewById(R.id.spinner_users);


        }

        /**
         * Each date icon reads back the displayed date to open a picker at that date, and the
         * picker writes both the display text and the request string. The search button starts the
         * transaction request only once a real user is selected.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image_view_to_date:
                    // Splits the displayed "d-M-yyyy" text: "5-3-YYYY" gives toDay 5 and toMonth 2
                    // (3 minus 1, since DatePicker months are 0-based), with toYear taken from the
                    // third part.
                    String[] toDate = text_view_to_date.getText().toString().split("-");
                    toDay = Integer.parseInt(toDate[0]);
                    toMonth = Integer.parseInt(toDate[1]) - 1;
                    toYear = Integer.parseInt(toDate[2]);
                    new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear,
                                              int selectedmonth, int selectedday) {
                            toYear = selectedyear;
                            toMonth = selectedmonth;
                            toDay = selectedday;
                            // The display uses a 1-based month, so the next click parses it back
                            // to the same picker date.
                            text_view_to_date.setText(String.valueOf(toDay + "-" + (toMonth + 1) + "-" + toYear));

                            // Same padding rule as setViews: day 7 gives "...-07", day 17 stays
                            // "...-17".
                            if (String.valueOf(toDay).length() == 1) {

                                toDateYYMMDD = String.valueOf(toYear + "-" + (toMonth + 1) + "-0" + toDay);

                            } else {

                                toDateYYMMDD = String.valueOf(toYear + "-" + (toMonth + 1) + "-" + toDay);


                            }
                        }
                    }, toYear, toMonth, toDay).show();
                    break;
                case R.id.image_view_from_date:
                    // Mirrors the to-date case for the from date, seeding the picker from
                    // text_view_from_date.
                    String[] fromDate = text_view_from_date.getText().toString().split("-");
                    fromDay = Integer.parseInt(fromDate[0]);
                    fromMonth = Integer.parseInt(fromDate[1]) - 1;
                    fromYear = Integer.parseInt(fromDate[2]);
                    new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear,
                                              int selectedmonth, int selectedday) {

                            fromYear = selectedyear;
                            fromMonth = selectedmonth;
                            fromDay = selectedday;
                            text_view_from_date.setText(String.valueOf(fromDay + "-" + (fromMonth + 1) + "-" + fromYear));

                            if (String.valueOf(fromDay).length() == 1) {

                                fromDateYYMMDD = String.valueOf(fromYear + "-" + (fromMonth + 1) + "-0" + fromDay);

                            } else {

                                fromDateYYMMDD = String.valueOf(fromYear + "-" + (fromMonth + 1) + "-" + fromDay);


                            }
                        }
                    }, fromYear, fromMonth, fromDay).show();
                    break;

                case R.id.image_view_search:
                    // TextUtils.isEmpty is true for both null and "", so both "no selection yet"
                    // and the placeholder stop the request.
                    if (!TextUtils.isEmpty(userId)) {
                        getDownlineTransactions(Apiclass.DOWNLINE_TRANSACTION_SEARCH);
                    } else {
                        myApplication.showToast(getString(R.string.please_select_a_user));

                    }
                    break;
            }
        }

        /**
         * POSTs the search for userId over fromDateYYMMDD..toDateYYMMDD to the given URL.
         * Depending on statuscode and data, it shows the rows, hides the list, or shows the server
         * message in a dialog.
         */
        private void getDownlineTransactions(String searchTransactionUrl) {

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, searchTransactionUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;
                            Log.d("trans_list_response", response);

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The list is emptied before parsing, so an error status, empty data
                            // or a parse failure leaves no stale rows for the filter to search.
                            if (transactionHistorytList.size() > 0) {
                                transactionHistorytList.clear();
                            }
                            if (response != null) {
                                try {
                                    JSONObject jsonObjResponse = new JSONObject(response);
                                    String statusCode = jsonObjResponse.optString("statuscode");
                                    String status = jsonObjResponse.optString("status");
                                    // Any statuscode other than "SUCCESS" (compared
                                    // case-insensitively) shows the server's status text instead.
                                    if (statusCode.equalsIgnoreCase("SUCCESS")) {
                                        // optString renders an array value as compact JSON, so an
                                        // empty array compares equal to "[]". A missing "data" key
                                        // gives "", and new JSONArray("") then throws
                                        // JSONException, which is caught below.
                                        if (!jsonObjResponse.optString("data").equalsIgnoreCase("[]")) {

                                            JSONArray jsonArray = new JSONArray(jsonObjResponse.optString("data"));

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                DownlineTransactionHistoryModel downlineTransactionHistoryModel;
                                                downlineTransactionHistoryModel = new DownlineTransactionHistoryModel(jsonObject.optString("username"),
                                                        jsonObject.optString("uname"),
                                                        jsonObject.optString("amountcharged"),
                                                        jsonObject.optString("amt"),
                                                        jsonObject.optString("mn"),
                                                        jsonObject.optString("status"),
                                                        jsonObject.optString("providername"),
                                                        jsonObject.optString("providertype"),
                                                        jsonObject.optString("tranid"),
                                                        jsonObject.optString("reqid"),
                                                        jsonObject.optString("optranid"),
                                                        jsonObject.optString("timestamp")


                                                );

                                                transactionHistorytList.add(downlineTransactionHistoryModel);
                                            }
                                            // The else branch runs only when the parsed array had
                                            // no elements. In that case the adapter is detached
                                            // instead of keeping old rows.
                                            if (transactionHistorytList.size() > 0) {
                                                recyler_view_transactions.setVisibility(View.VISIBLE);
                                                // A fresh layout manager and adapter are built on
                                                // every successful search; the adapter is given
                                                // transactionHistorytList itself.
                                                layoutManager_transactions = new LinearLayoutManager(getActivity());
                                                transactions_adapter = new DownlineRechargeHistoryAdapter(getActivity(), transactionHistorytList);
                                                recyler_view_transactions.setLayoutManager(layoutManager_transactions);
                                                recyler_view_transactions.setAdapter(transactions_adapter);

                                            } else {

                                                recyler_view_transactions.setAdapter(null);
                                                showDialogNew(getActivity(), getString(R.string.no_data_found));
                                            }


                                        } else {
                                            // Hidden here; only a later search with rows sets it
                                            // back to VISIBLE.
                                            recyler_view_transactions.setVisibility(View.GONE);
                                            showDialogNew(getActivity(), getString(R.string.no_data_available));
                                        }
                                    } else {
                                        recyler_view_transactions.setVisibility(View.GONE);

                                        // status is the server's own message, shown as-is; it may
                                        // be "" when the key is absent.
                                        showDialogNew(getActivity(), status);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.d("trans_list_response", String.valueOf(error));
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // dt1 is the from date and dt2 the to date. offset is fixed at 0 and rows at
                    // 1000, and no further pages are requested. userId is read when Volley builds
                    // the body.
                    Map<String, String> params = new HashMap<>();
                    params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                    params.put("dt1", fromDateYYMMDD);
                    params.put("dt2", toDateYYMMDD);
                    params.put("offset", "0");
                    params.put("format", "json");
                    params.put("rows", "1000");
                    params.put("username", userId);
                    return params;
                }
            };
            MyApplication.getInstance().getRequestQueue().add(stringRequest);
        }

        /**
         * Shows message in a custom, non-cancellable dialog. Both buttons only dismiss it, so the
         * caller gets no result back.
         */
        private void showDialogNew(Context context, String message) {
            final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            final View mView = LayoutInflater.from(context).inflate(R.layout.new_alert_dialog, null);
            mBuilder.setView(mView);
            mBuilder.setCancelable(false);
            final AlertDialog mAlertDialog = mBuilder.create();
            mAlertDialog.show();
            Button btn_ok = (Button) mView.findViewById(R.id.button_ok);
            Button btn_cancel = (Button) mView.findViewById(R.id.button_cancel);
            TextView text_view_error = (TextView) mView.findViewById(R.id.text_view_error);
            text_view_error.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                }
            });


        }

        /**
         * Replaces the menu with a single search item whose action view is a SearchView built on
         * the action bar's themed context. Filtering runs on every text change.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            super.onCreateOptionsMenu(menu, menuInflater);
            // Clears any items already in the menu so only the inflated search menu remains.
            menu.clear();
            menuInflater.inflate(R.menu.search_option_menu, menu);
            final MenuItem item = menu.findItem(R.id.action_search);
            SearchView searchViewAndroidActionBar = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            MenuItemCompat.setActionView(item, searchViewAndroidActionBar);

            searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {


                    // Submit does nothing special here; filtering happens as the text changes.
                    return false;

                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // With no loaded rows it returns false and leaves the adapter untouched.
                    if (transactionHistorytList != null && transactionHistorytList.size() > 0) {
                        // Both the query and each field are lowercased, so matching is a
                        // case-insensitive substring test. For example, "succ" matches a status of
                        // "SUCCESS". An empty query matches every row, because contains("") is
                        // always true, and that restores the full list.
                        newText = newText.toLowerCase();
                        ArrayList<DownlineTransactionHistoryModel> tempList = new ArrayList<>();
                        for (DownlineTransactionHistoryModel data : transactionHistorytList) {
                            String name = data.getUname().toLowerCase();
                            String provider = data.getProvidername().toLowerCase();
                            String mn = data.getMn().toLowerCase();
                            String status = data.getStatus().toLowerCase();
                            String amt = data.getAmt().toLowerCase();
                            String amtCharged = data.getAmountcharged().toLowerCase();


                            // A row is kept if any of six fields matches: uname, providername, mn,
                            // status, amt or amountcharged; username and tranid are not searched.
                            if (name.contains(newText) || provider.contains(newText) || mn.contains(newText) || status.contains(newText) || amt.contains(newText) || amtCharged.contains(newText)) {
                                tempList.add(data);
                            }
                        }
                        // The adapter gets a new list while transactionHistorytList stays whole,
                        // so each keystroke filters from the full result set.
                        transactions_adapter.setFilter(tempList);
                        return true;
                    }
                    return false;
                }
            });
        }


        private void setUpRecylerView(ArrayList<DownlineTransactionHistoryModel> models) {


        }
    }
