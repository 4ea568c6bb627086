/*
 * Shows DMR fund transfer statement rows for a date range and lets the user filter the loaded rows
 * from a search box in the action bar. On creation it reads the app version, sets both dates to
 * today and posts the first request at once; after that, requests go out only when the search
 * button is tapped, using whatever dates the pickers last stored. A response that parses as a JSON
 * array rebuilds fundStatementList and the RecyclerView adapter, while an object whose statuscode
 * is FAILED has its status shown in a custom alert. Each date is kept in two forms: day-month-year
 * text on screen, parsed back when a picker opens, and a year-month-day string sent as dt1 and
 * dt2.
 */
package com.bravetec.mobileapp.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravetec.mobileapp.Adapter.AccountFillsAdapter;
import com.bravetec.mobileapp.Models.FundStatementModel;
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
import org.json.JSONTokener;

public class FundTransferDmrFragment extends Fragment implements View.OnClickListener {
    private TextView text_view_from_date, text_view_to_date;
    private ImageView image_view_from_date, image_view_to_date;
    private Button image_view_search;
    private RecyclerView recyler_view_account_fills;
    private LinearLayoutManager layoutManager_account_fills;
    private AccountFillsAdapter account_fills_adapter;

    private View view;
    private MyApplication myApplication;
    private Calendar mCalender;
    /**
     * day, month and year hold today's date as set by setViews, with month one-based.
     */
    int day;
    int month;
    int year;
    /**
     * toDay, toMonth and toYear hold the end date as the picker uses it, with a zero-based month.
     */
    int toDay;
    int toMonth;
    int toYear;

    /**
     * fromDay, fromMonth and fromYear hold the start date in the same zero-based-month form as the
     * end date.
     */
    int fromDay;
    int fromMonth;
    int fromYear;
    private ProgressDialog dialog;
    private String version;
    /**
     * fromDateYYMMDD and toDateYYMMDD are the strings sent as dt1 and dt2, and they change only in
     * setViews or when a picker date is chosen.
     */
    private String fromDateYYMMDD;
    private String toDateYYMMDD;
    /**
     * Shared by setDataAsArray, which refills it, and the search listener, which filters it
     * without changing it.
     */
    private ArrayList<FundStatementModel> fundStatementList = new ArrayList<>();


    public FundTransferDmrFragment() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_fills, container, false);
        // Without this call onCreateOptionsMenu would not run and the search box would not appear.
        setHasOptionsMenu(true);
        Objects.requireNonNull(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()))
                .setTitle(getString(R.string.dmr_fund_transfer_reports));
        myApplication = MyApplication.getInstance();
        // The calendar is captured once here, and setViews reads today's date from it.
        mCalender = Calendar.getInstance();
        initViews();
        onClickListner();
        try {
            // The version comes from this app's package. If that package is not found, the
            // exception is printed and version stays null.
            PackageInfo pInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // setViews sends the first request, which carries the version.
        setViews();

        return view;
    }

    private void setViews() {
        day = mCalender.get(Calendar.DAY_OF_MONTH);
        year = mCalender.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added for display and for the server string.
        month = mCalender.get(Calendar.MONTH) + 1;
        // The shown text is day-month-year with no padding; for example, day 7 of the fourth month
        // shows as "7-4-" followed by the year.
        text_view_from_date.setText(String.valueOf(day + "-" + (month) + "-" + year));
        text_view_to_date.setText(String.valueOf(day + "-" + (month) + "-" + year));

        // Only the day is zero-padded, not the month: day 7 of the fourth month gives year +
        // "-4-07", while day 12 gives year + "-4-12".
        if (String.valueOf(day).length() == 1) {
            toDateYYMMDD = String.valueOf(year + "-" + month + "-0" + day);
            fromDateYYMMDD = String.valueOf(year + "-" + month + "-0" + day);
        } else {
            toDateYYMMDD = String.valueOf(year + "-" + month + "-" + day);
            fromDateYYMMDD = String.valueOf(year + "-" + month + "-" + day);
        }


        // Both texts were set just above, so this check passes here and the first request is sent
        // immediately.
        if (!TextUtils.isEmpty(text_view_from_date.getText().toString()) && !TextUtils.isEmpty(text_view_to_date.getText().toString())) {
            getFundStatements(Apiclass.FUND_TRANSFER_STATEMENT_DMR);
        }
    }

    private void onClickListner() {
        image_view_from_date.setOnClickListener(this);
        image_view_to_date.setOnClickListener(this);
        image_view_search.setOnClickListener(this);
    }

    private void initViews() {
        text_view_from_date = view.findViewById(R.id.text_view_from_date);
        text_view_to_date = view.findViewById(R.id.text_view_to_date);
        image_view_from_date = view.findViewById(R.id.image_view_from_date);
        image_view_to_date = view.findViewById(R.id.image_view_to_date);
        image_view_search = view.findViewById(R.id.image_view_search);
        recyler_view_account_fills = view.findViewById(R.id.recyler_view_account_fills);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_view_from_date:
                // The shown text is split on "-" and read as day, month, year; it relies on the
                // unpadded form written by setViews or the picker.
                String fromDateDMY = text_view_from_date.getText().toString();
                String[] from_splitd = fromDateDMY.split("-");
                fromDay = Integer.parseInt(from_splitd[0]);
                // One is subtracted because DatePickerDialog expects a zero-based month, so the
                // picker opens on the date currently shown.
                fromMonth = Integer.parseInt(from_splitd[1]) - 1;
                fromYear = Integer.parseInt(from_splitd[2]);
                DatePickerDialog dialog_from_date = new DatePickerDialog(
                        Objects.requireNonNull(getActivity()),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                                // Choosing a date only updates the fields and texts; nothing is
                                // sent until the search button is tapped.
                                fromYear = year;
                                fromMonth = month;
                                fromDay = day;
                                // The picker's month is zero-based, so one is added both for the
                                // shown text and for the server string.
                                text_view_from_date.setText(String.valueOf(fromDay + "-" + (fromMonth + 1) + "-" + fromYear));

                                if (String.valueOf(fromDay).length() == 1) {
                                    fromDateYYMMDD = String.valueOf(fromYear + "-" + (fromMonth + 1) + "-0" + fromDay);
                                } else {
                                    fromDateYYMMDD = String.valueOf(fromYear + "-" + (fromMonth + 1) + "-" + fromDay);
                                }
                            }
                        }, fromYear, fromMonth, fromDay);
                dialog_from_date.show();
                break;

            case R.id.image_view_to_date:
                String to_date = text_view_to_date.getText().toString();
                String[] to_split = to_date.split("-");
                // The end date is parsed the same way as the start date, with the month made
                // zero-based for the picker.
                toDay = Integer.parseInt(to_split[0]);
                toMonth = Integer.parseInt(to_split[1]) - 1;
                toYear = Integer.parseInt(to_split[2]);

                DatePickerDialog dialog_to_date = new DatePickerDialog(
                        Objects.requireNonNull(getActivity()),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                                toYear = year;
                                toMonth = month;
                                toDay = day;
                                text_view_to_date.setText(String.valueOf(toDay + "-" + (toMonth + 1) + "-" + toYear));
                                if (String.valueOf(toDay).length() == 1) {
                                    toDateYYMMDD = String.valueOf(toYear + "-" + (toMonth + 1) + "-0" + toDay);
                                } else {
                                    toDateYYMMDD = String.valueOf(toYear + "-" + (toMonth + 1) + "-" + toDay);
                                }
                            }
                        }, toYear, toMonth, toDay);
                dialog_to_date.show();
                break;
            case R.id.image_view_search:
                if (!TextUtils.isEmpty(text_view_from_date.getText().toString()) && !TextUtils.isEmpty(text_view_to_date.getText().toString())) {
                    // Sends a new request with the current fromDateYYMMDD and toDateYYMMDD values.
                    getFundStatements(Apiclass.FUND_TRANSFER_STATEMENT_DMR);
                }
                break;
        }
    }


    //Get Fund Statements from Server

    private void getFundStatements(String url) {
        // Each request creates a new progress dialog and replaces the field, so the listeners
        // dismiss the most recent one.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        StringRequest stringReques = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips handling if the fragment has been detached, since the dialogs and views
                // below need the host activity.
                if (!isAdded()) return;
                Log.d("trans_list_response", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // nextValue reads only the first JSON value, which picks the branch: "{...}"
                    // goes to handleObjectResponse and "[...]" to setDataAsArray, while any other
                    // value falls through and nothing is shown.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject)
                        handleObjectResponse(response);
                    else if (json instanceof JSONArray)
                        setDataAsArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.d("trans_list_response", String.valueOf(error));
                dialog.dismiss();
                // Any network or server error gets the same generic message, and the current list
                // stays as it was.
                showDialogNew(getActivity(), getString(R.string.something_went_wrong));

            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                // The dates are sent in the year-month-day form built in setViews or the picker
                // callbacks.
                params.put("dt1", fromDateYYMMDD);
                params.put("dt2", toDateYYMMDD);
                params.put("offset", "0");
                params.put("format", "json");
                // version is null here if the package lookup in onCreateView failed.
                params.put("version", version);
                // With offset 0 and rows 200, each request asks for the first 200 rows at most,
                // and nothing here requests later pages.
                params.put("rows", "200");
                params.put("mn", "");
                params.put("status", "");

                // Log the parameters without the api token
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }

        };
        MyApplication.getInstance().getRequestQueue().add(stringReques);
    }

    private void handleObjectResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("statuscode");
            String status = jsonObject.optString("status");
            // Only a FAILED code shows the server's status text; any other object response leaves
            // the current list and adapter unchanged.
            if (message.equalsIgnoreCase("FAILED")) {
                showDialogNew(getActivity(), status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //Set data from json to Array of fund statements
    private void setDataAsArray(String response) {
        // Clearing first makes the list reflect only the latest array response.
        fundStatementList.clear();
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString turns missing keys into empty strings, so each model field is a
                    // string and not null.
                    FundStatementModel fundStatementModel = new FundStatementModel(jsonObject.optString("CREDIT"),
                            jsonObject.optString("DEBIT"),
                            jsonObject.optString("UserId"),
                            jsonObject.optString("Balance"),
                            jsonObject.optString("paymentinfo"),
                            jsonObject.optString("tranid"),
                            jsonObject.optString("PaymentMode"),
                            jsonObject.optString("paymentby"),
                            jsonObject.optString("timestamp")
                    );
                    fundStatementList.add(fundStatementModel);

                }

                // An empty array reaches setUpRecylerView with no rows, which shows the no-data
                // dialog and clears the adapter.
                setUpRecylerView(fundStatementList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setUpRecylerView(ArrayList<FundStatementModel> fundStatementList) {
        // A non-empty list gets a fresh layout manager and adapter each time, so results from an
        // earlier search are replaced.
        if (fundStatementList.size() > 0) {
            layoutManager_account_fills = new LinearLayoutManager(getActivity());
            account_fills_adapter = new AccountFillsAdapter(getActivity(), fundStatementList);
            recyler_view_account_fills.setLayoutManager(layoutManager_account_fills);
            recyler_view_account_fills.setAdapter(account_fills_adapter);
        } else {
            showDialogNew(getActivity(), getString(R.string.no_data_available));
            recyler_view_account_fills.setAdapter(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        // Clearing removes items already in the menu before the search menu is inflated, so only
        // its items remain.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Built with the action bar's themed context so the search box takes the toolbar's
        // styling; it is then set as the item's action view.
        final SearchView searchView = new SearchView(
                Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(item, searchView);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default behaviour,
                // since filtering already happens as text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {

                // Filtering runs only once rows are loaded; setUpRecylerView builds
                // account_fills_adapter right after the list is filled with rows.
                if (fundStatementList != null && fundStatementList.size() > 0) {


                    // The match is a case-insensitive substring test on credit, debit, balance and
                    // payment info; for example "50" matches a credit of "1500", and empty text
                    // matches every row, which brings the full list back.
                    final String text = searchText.toLowerCase();

                    ArrayList<FundStatementModel> tempRecList = new ArrayList<>();

                    for (FundStatementModel model : fundStatementList) {
                        final String amount = model.getCREDIT().toLowerCase();
                        final String DEBIT = model.getDEBIT().toLowerCase();
                        final String balance = model.getBalance().toLowerCase();
                        final String paymentinfo = model.getPaymentinfo().toLowerCase();


                        if (amount.contains(text) ||
                                DEBIT.contains(text) ||
                                balance.contains(text) ||
                                paymentinfo.contains(text)
                                ) {
                            tempRecList.add(model);
                        }
                    }
                    // Only the adapter gets the filtered rows; fundStatementList stays whole, so
                    // each new query filters the full set.
                    account_fills_adapter.setFilter(tempRecList);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Shows the message in a custom layout; the dialog cannot be cancelled, so only the OK or
     * Cancel button closes it, and both simply dismiss it.
     */
    private void showDialogNew(Context context, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);

        // It is inflated with no parent because the AlertDialog supplies the container once the
        // view is set.
        @SuppressLint("InflateParams") final View dialog_view = inflater.inflate(R.layout.new_alert_dialog, null);
        builder.setView(dialog_view);
        builder.setCancelable(false);
        final AlertDialog xalertNoSignal = builder.create();
        xalertNoSignal.show();


        Button button_ok = dialog_view.findViewById(R.id.button_ok);
        Button button_cancel = dialog_view.findViewById(R.id.button_cancel);
        TextView text_view_error = dialog_view.findViewById(R.id.text_view_error);
        text_view_error.setText(message);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xalertNoSignal.dismiss();

            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xalertNoSignal.dismiss();
            }
        });

    }


}
