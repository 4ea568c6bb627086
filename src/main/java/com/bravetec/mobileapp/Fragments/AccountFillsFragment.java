/*
 * Shows a server-side account statement for a user-chosen date range, as a searchable list.
 * onCreateView reads the required "tag" argument to pick the action-bar title, binds the views,
 * wires the click listener and seeds both date fields with today. The date icons open pickers that
 * rewrite the displayed dates and the request strings. The search button POSTs those strings to
 * one of two endpoints chosen by the tag. A JSON array reply is parsed into fundStatementList and
 * shown in the RecyclerView, and the action-bar SearchView then filters that same list in memory.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.android.volley.RequestQueue;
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

/**
 * Both date pickers and the search button report to the single onClick below, which tells them
 * apart by view id.
 */
public class AccountFillsFragment extends Fragment implements View.OnClickListener {

    private TextView text_view_from_date;
    private TextView text_view_to_date;
    private ImageView image_view_from_date;
    private ImageView image_view_to_date;
    private Button image_view_search;
    private RecyclerView recyler_view_account_fills;
    private LinearLayoutManager layoutManager_account_fills;
    private AccountFillsAdapter account_fills_adapter;
    private Calendar mCalender;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Request dates sent as dt1/dt2, built as year-month-day with the month unpadded and the day
     * padded to two digits. Today's value is set in setViews and replaced on each picker choice.
     */
    private String fromDateYYMMDD;
    private String toDateYYMMDD;
    private View view;
    private String tag;
    /**
     * Holds the rows of the latest array reply. The adapter and the search filter read this same
     * instance, so clearing it also empties what they see.
     */
    private ArrayList<FundStatementModel> fundStatementList = new ArrayList<>();
    /**
     * The from* and to* months are zero-based, as DatePickerDialog uses them, while month is
     * one-based for display.
     */
    int fromDay, fromMonth, fromYear, toDay, toMonth, toYear, day, month, year;
    /**
     * App version name sent with every request. It stays null if the package lookup below fails.
     */
    private String version;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        view = inflater.inflate( R.layout.fragment_account_fills , container , false );

        setHasOptionsMenu(true);
        // Throws if the fragment was created without arguments or without a "tag" string. Any tag
        // other than "fund_received_statement" selects the DMR title and endpoint.
        tag = Objects.requireNonNull(getArguments()).getString("tag");
        if (Objects.requireNonNull(tag).equalsIgnoreCase("fund_received_statement")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.main_account_report));
        }else {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dmr_account_reports));
        }
        myApplication = MyApplication.getInstance();
        mCalender = Calendar.getInstance();
        // initViews must run first, because the listener wiring and setViews use the view fields
        // it fills.
        initViews();
        onClickListner();
        setViews();

        try {
            // The package name is fixed in code, so the lookup reports this app only while that
            // stays the installed package.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Puts today's date into both fields, so the default range is a single day. The display form
     * is day-month-year, which onClick later splits on "-".
     */
    private void setViews() {
        day = mCalender.get(Calendar.DAY_OF_MONTH);
        year = mCalender.get(Calendar.YEAR);
        month = mCalender.get(Calendar.MONTH) + 1;
        text_view_from_date.setText(String.valueOf(day + "-" + month + "-" + year));
        text_view_to_date.setText(String.valueOf(day + "-" + month + "-" + year));

        // Pads only the day. For example day 7 of month 3 gives year-3-07, while day 17 gives
        // year-3-17.
        if (String.valueOf(day).length() == 1){
            toDateYYMMDD = (String.valueOf(year + "-" + month + "-0" + day));
            fromDateYYMMDD = (String.valueOf(year + "-" + month + "-0" + day));
        }else {
            toDateYYMMDD = (String.valueOf(year + "-" + month + "-" + day));
            fromDateYYMMDD = (String.valueOf(year + "-" + month + "-" + day));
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_view_from_date:
                // Reads the start date back from the shown text rather than from fields, so the
                // picker opens on whatever is displayed. It depends on the "d-m-yyyy" shape
                // written by setViews and onDateSet.
                String[] fromDate = text_view_from_date.getText().toString().split("-");
                fromDay = Integer.parseInt(fromDate[0]);
                // Subtracts one because the text holds a one-based month and the dialog expects
                // zero-based.
                fromMonth = Integer.parseInt(fromDate[1]) - 1;
                fromYear = Integer.parseInt(fromDate[2]);

                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        AccountFillsFragment.this.fromYear = year;
                        AccountFillsFragment.this.fromMonth = month;
                        AccountFillsFragment.this.fromDay = day;
                        // The picker passes a zero-based month, so one is added for display. For
                        // example month 2, day 9 shows "9-3-year" and stores year-3-09.
                        String dt_date = String.valueOf(fromDay + "-" + (fromMonth + 1) + "-" + fromYear);
                        text_view_from_date.setText(dt_date);

                        if (String.valueOf(fromDay).length() == 1){
                            fromDateYYMMDD = (String.valueOf(fromYear + "-" + (fromMonth + 1) + "-0" + fromDay));
                        }else {
                            fromDateYYMMDD = (String.valueOf(fromYear + "-" + (fromMonth + 1) + "-" + fromDay));
                        }
                    }
                }, fromYear,fromMonth, fromDay);
                fromDatePickerDialog.show();

                break;

            case R.id.image_view_to_date:

                // Same round trip as the start date: split the shown text, shift the month to
                // zero-based and open the picker there.
                String[] toDate = text_view_to_date.getText().toString().split("-");
                toDay = Integer.parseInt(toDate[0]);
                toMonth = Integer.parseInt(toDate[1]) - 1;
                toYear = Integer.parseInt(toDate[2]);

                DatePickerDialog toDatePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        AccountFillsFragment.this.toYear = year;
                        AccountFillsFragment.this.toMonth = month;
                        AccountFillsFragment.this.toDay = day;
                        String dt_date = String.valueOf(toDay + "-" + (toMonth + 1) + "-" + toYear);

                        text_view_to_date.setText(dt_date);

                        if (String.valueOf(toDay).length() == 1){
                            toDateYYMMDD = (String.valueOf(toYear + "-" + (toMonth + 1) + "-0" + toDay));
                        }else {
                            toDateYYMMDD = (String.valueOf(toYear + "-" + (toMonth + 1) + "-" + toDay));
                        }
                    }
                }, toYear,toMonth, toDay);
                toDatePickerDialog.show();

                break;


            case R.id.image_view_search:

                // Both fields are filled by setViews, so this check only stops an empty display
                // from being sent.
                if (!TextUtils.isEmpty(text_view_from_date.getText().toString()) && ! TextUtils.isEmpty(text_view_to_date.getText().toString())){
                    // The tag from the arguments alone decides the endpoint. Both calls share the
                    // same parameters and reply handling.
                    if (tag.equalsIgnoreCase("fund_received_statement")){
                        getFundStatements(Apiclass.FUND_RECEIVED_STATEMENT);
                    }else {
                        getFundStatements(Apiclass.FUND_RECEIVED_STATEMENT_DMR);
                    }

                }

                break;
        }

    }

    /**
     * Sends one POST request through the shared Volley queue and handles the reply on the main
     * thread. The progress dialog is stored in a field so the callbacks can close it.
     */
    private void getFundStatements(String url) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // The user cannot dismiss the progress dialog; only the success or error callback closes
        // it, while the fragment is still added.
        dialog.setCancelable(false);

        StringRequest stringRequest1 = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips all work once the fragment is detached, since getString and
                        // getActivity would then fail.
                        if (!isAdded()) return;
                        Log.d("trans_list_response", response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        try {
                            // Looks only at the first JSON token to choose a handler. An object is
                            // a status reply and an array is the data. Any other value, or text
                            // that fails to parse, is only logged and leaves the list unchanged.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject){
                                //you have an object
                                handleObjectResponse(response);
                            }else if (json instanceof JSONArray){
                                //you have an array
                                setDataAsArray(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Log.d("trans_list_response", String.valueOf(error));
                        dialog.dismiss();
                        // Every network or HTTP failure shows the same generic message; the
                        // VolleyError is only logged.
                        showDialogNew(getActivity(), getString(R.string.something_went_wrong));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley reads these when it builds the body, so the dates are the ones set most
                // recently before sending. offset 0 with rows 50 requests the first 50 rows only,
                // and mn and status go as empty strings.
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", fromDateYYMMDD);
                params.put("dt2", toDateYYMMDD);
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version", version);
                params.put("rows", "50");
                params.put("mn", "");
                params.put("status", "");
                return params;
            }
        };

        RequestQueue requestQueue1 = MyApplication.getInstance().getRequestQueue();
        requestQueue1.add(stringRequest1);
    }

    /**
     * An object reply changes the list only on a "FAILED" statuscode, and then the server's status
     * text is shown as the message. Any other object reply is ignored.
     */
    private void handleObjectResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statuscode = jsonObject.optString("statuscode");
            String status = jsonObject.optString("status");

            if (statuscode.equalsIgnoreCase("FAILED")){
                showDialogNew(getActivity(), status);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDataAsArray(String response) {
        // Clears the list before parsing so results never pile up across searches. The list stays
        // empty if the reply cannot be parsed as an array.
        fundStatementList.clear();
        if (response != null){

            try {

                JSONArray data = new JSONArray(response);

                for (int i = 0; i < data.length(); i++) {
                    // optString gives an empty string for a missing key instead of throwing.
                    // getJSONObject throws on a non-object element, which ends the loop before the
                    // list is shown.
                    JSONObject dataobj = data.getJSONObject(i);
                    String CREDIT = dataobj.optString("CREDIT");
                    String DEBIT = dataobj.optString("DEBIT");
                    String UserId = dataobj.optString("UserId");
                    String Balance = dataobj.optString("Balance");
                    String paymentinfo = dataobj.optString("paymentinfo");
                    String tranid = dataobj.optString("tranid");
                    String PaymentMode = dataobj.optString("PaymentMode");
                    String paymentby = dataobj.optString("paymentby");
                    String timestamp = dataobj.optString("timestamp");

                    fundStatementList.add(new FundStatementModel(CREDIT, DEBIT, UserId, Balance, paymentinfo, tranid, PaymentMode, paymentby , timestamp));
                }

                setUpRecylerView(fundStatementList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a fresh adapter on each successful load and hands it the field list itself. An empty
     * result shows a notice and clears the adapter, so older rows disappear.
     */
    private void setUpRecylerView(ArrayList<FundStatementModel> fundStatementList) {
        if (fundStatementList.size()> 0){
            layoutManager_account_fills = new LinearLayoutManager(getActivity());
            account_fills_adapter = new AccountFillsAdapter(getActivity(), fundStatementList);
            recyler_view_account_fills.setLayoutManager(layoutManager_account_fills);
            recyler_view_account_fills.setAdapter(account_fills_adapter);

        }else {
            showDialogNew(getActivity(), getString(R.string.no_data_available));
            recyler_view_account_fills.setAdapter(null);
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu before inflating, which removes any items already added to it.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);

        MenuItem search_action = menu.findItem(R.id.action_search);

        // The SearchView uses the action bar's themed context so it matches the toolbar style,
        // which again requires a Container_Activity host.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        search_action.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(search_action, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters only when rows exist, so no filter reaches the adapter before the first
                // non-empty load. The match is a case-insensitive substring on credit, debit,
                // balance and payment info. An empty query matches every row.
                if (fundStatementList != null && fundStatementList.size()>0) {
                    newText = newText.toLowerCase();
                    ArrayList<FundStatementModel> temp_list = new ArrayList<>();
                    for (FundStatementModel fundStatementModel : fundStatementList) {
                        String credit = fundStatementModel.getCREDIT().toLowerCase();
                        String debit = fundStatementModel.getDEBIT().toLowerCase();
                        String balance = fundStatementModel.getBalance().toLowerCase();
                        String payment_info = fundStatementModel.getPaymentinfo().toLowerCase();

                        if (credit.contains(newText) || debit.contains(newText) ||
                                balance.contains(newText) || payment_info.contains(newText)) {
                            temp_list.add(fundStatementModel);
                        }
                    }
                    // The filtered copy goes to the adapter while fundStatementList stays whole,
                    // so widening the query brings rows back.
                    account_fills_adapter.setFilter(temp_list);
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, since the list is
                // filtered as the user types.
                return false;
            }
        });
    }

    /**
     * Shows msg in the custom alert layout. Because the dialog cannot be cancelled, only its OK or
     * Cancel button closes it, and both just dismiss. The context is the host activity, taken
     * after the isAdded checks.
     */
    private void showDialogNew(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.new_alert_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button button_ok = view.findViewById(R.id.button_ok);
        Button button_cancel = view.findViewById(R.id.button_cancel);

        TextView textView = view.findViewById(R.id.text_view_error);
        String error_msg = msg;

        textView.setText(error_msg);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }
}
