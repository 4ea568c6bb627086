/*
 * Shows the fund transfer statement for a date range. On view creation it sets both dates to today
 * and posts the first request at once. After that, the date pickers only change the stored dates,
 * and the search button sends the request again. A JSON object reply only matters when it reports
 * failure. A JSON array reply is parsed into fundStatementList and bound to the RecyclerView. The
 * toolbar search then filters that list by text. fromDateYYMMDD and toDateYYMMDD are shared by the
 * pickers and getParams, so a request always carries the dates stored when its body is built.
 */
package com.bravetec.mobileapp.Fragments;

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

public class FundTransferFragment extends Fragment  implements View.OnClickListener {

    /**
     * The labels show dates as day-month-year with no zero padding; day 7 of month 3 appears as
     * 7-3- followed by the year. The pickers parse these labels back to seed themselves.
     */
    private TextView  text_view_from_date,text_view_to_date;
    private ImageView image_view_from_date,image_view_to_date;
    private Button image_view_search;

    private MyApplication myApplication;
    private Calendar mCalender;
    private ProgressDialog dialog;
    private String version;
    /**
     * Today's date as filled by setViews, with the month already 1-based.
     */
    int day,year,month;
    /**
     * Picker seed and result for the start date; the month is 0-based as DatePickerDialog uses it,
     * so it is shown as month+1.
     */
    int fromDay,fromYear, fromMonth;
    int toDay,toYear, toMonth;
    /**
     * Rows of the latest array reply: refilled by setDataAsArray, passed to the adapter, and the
     * full set the search filter scans.
     */
    private ArrayList<FundStatementModel> fundStatementList=new ArrayList<>();
    /**
     * Sent as dt1 and dt2; only the day is zero-padded, the month is written as is.
     */
    private String fromDateYYMMDD,toDateYYMMDD;
    private View view;
    private RecyclerView recyler_view_account_fills;
    private AccountFillsAdapter account_fills_adapter;
    private LinearLayoutManager layoutManager_account_fills;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_account_fills, container, false);

        setHasOptionsMenu(true);

        // Casts the host to Container_Activity; a different host or a missing action bar makes
        // this line throw.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.fund_transfer_reports));

        //method to initialise my application class
        myApplication=MyApplication.getInstance();
        //initialise calender
        mCalender=Calendar.getInstance();


        //method to intialise the views
        initViews();

        //method to initialise the listeners
        onClickListner();

        try {
            // The version name is sent with every request; if the lookup fails, version stays
            // null.
            PackageInfo pInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must run after initViews, because it writes to the date views, and after the version
        // lookup, because it sends the first request.
        setViews();

        return view;
    }

    private void setViews() {

        day=mCalender.get(Calendar.DAY_OF_MONTH);
        year=mCalender.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so +1 gives the calendar month number.
        month=mCalender.get(Calendar.MONTH)+1;

        text_view_from_date.setText(String.valueOf(day+"-"+month+"-"+year));
        text_view_to_date.setText(String.valueOf(day+"-"+month+"-"+year));

        // Only the day gains a leading zero: day 7 of month 3 gives year-3-07, while day 17 gives
        // year-3-17.
        if (String.valueOf(day).length()==1)
        {
            toDateYYMMDD=String.valueOf(year+"-"+month+"-"+"0"+day);
            fromDateYYMMDD=String.valueOf(year+"-"+month+"-"+"0"+day);
        }

        else {

            toDateYYMMDD=String.valueOf(year+"-"+month+"-"+day);
            fromDateYYMMDD=String.valueOf(year+"-"+month+"-"+day);
        }


        // Both labels were just set to non-empty text, so this check passes and the first request
        // always goes out here.
        if (TextUtils.isEmpty(text_view_from_date.getText().toString())
                || TextUtils.isEmpty(text_view_to_date.getText().toString())
                ) {

        }
        else {

            getFundStatements(Apiclass.FUND_TRANSFER_STATEMENT);
        }

    }

    private void onClickListner() {

        image_view_from_date.setOnClickListener(this);
        image_view_to_date.setOnClickListener(this);
        image_view_search.setOnClickListener(this);
    }

    private void initViews() {

        text_view_from_date=view.findViewById(R.id.text_view_from_date);
        text_view_to_date=view.findViewById(R.id.text_view_to_date);
        image_view_from_date=view.findViewById(R.id.image_view_from_date);
        image_view_to_date=view.findViewById(R.id.image_view_to_date);
        image_view_search=view.findViewById(R.id.image_view_search);
        recyler_view_account_fills=view.findViewById(R.id.recyler_view_account_fills);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_view_search:

                // The labels are only ever set by this class's own code, so the guard passes and
                // search resends with the stored dt1 and dt2.
                if (TextUtils.isEmpty(text_view_from_date.getText().toString())
                        || TextUtils.isEmpty(text_view_to_date.getText().toString())
                        ) {

                }
                else {

                    getFundStatements(Apiclass.FUND_TRANSFER_STATEMENT);
                }


                break;

            case R.id.image_view_from_date:

                String fromDate=text_view_from_date.getText().toString();

                // Splits the label back into numbers: "7-3-…" gives day 7 and month 3, which
                // becomes 2 for the 0-based picker, plus the year.
                String [] frombreak=fromDate.split("-");

                fromDay=Integer.parseInt(frombreak[0]);

                fromMonth=Integer.parseInt(frombreak[1])-1;
                fromYear=Integer.parseInt(frombreak[2]);



                new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Choosing a date updates only the label and fromDateYYMMDD; nothing is
                        // sent until search is tapped.
                        fromYear=year;
                        fromMonth=month;
                        fromDay=dayOfMonth;

                        text_view_from_date.setText(String.valueOf(fromDay+"-"+(fromMonth+1)+"-"+fromYear));


                        if (String.valueOf(fromDay).length()==1)
                        {
                            fromDateYYMMDD=String.valueOf(fromYear+"-"+(fromMonth+1)+"-"+"0"+fromDay);
                        }

                        else {

                            fromDateYYMMDD=String.valueOf(fromYear+"-"+(fromMonth+1)+"-"+fromDay);
                        }

                    }
                },fromYear,fromMonth,fromDay).show();


                break;

            case R.id.image_view_to_date:

                String todate=text_view_to_date.getText().toString();

                // Mirrors the start-date case for the end date.
                String [] todatebreak=todate.split("-");

                toDay=Integer.parseInt(todatebreak[0]);

                toMonth=Integer.parseInt(todatebreak[1])-1;
                toYear=Integer.parseInt(todatebreak[2]);

                new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // Follows the same rules as the start picker and writes dt2; nothing
                        // compares the end date with the start date.
                        toYear=year;
                        toMonth=month;
                        toDay=dayOfMonth;

                        text_view_to_date.setText(String.valueOf(toDay+"-"+(toMonth+1)+"-"+toYear));

                        if (String.valueOf(toDay).length()==1)
                        {
                            toDateYYMMDD=String.valueOf(toYear+"-"+(toMonth+1)+"-"+"0"+toDay);
                        }

                        else {

                            toDateYYMMDD=String.valueOf(toYear+"-"+(toMonth+1)+"-"+toDay);
                        }
                    }
                },toYear,toMonth,toDay).show();

                break;

        }
    }

    private void getFundStatements(String FUND_TRANSFER_STATEMENT) {

        // A new progress dialog is made on each call and stored in the shared field that both
        // listeners dismiss.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // Not cancelable, so the dialog stays until one of the listeners dismisses it (while the
        // fragment is still added).
        dialog.setCancelable(false);

        StringRequest sr = new StringRequest(Request.Method.POST,FUND_TRANSFER_STATEMENT, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                // A reply that arrives after the fragment is detached is dropped before getString
                // or getActivity could fail.
                if (!isAdded()) return;
                Log.d("trans_list_response",responseString);

                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
                try {

                    // nextValue decides the type from the first token: { goes to
                    // handleObjectResponse and [ goes to setDataAsArray. Any other value, such as
                    // a bare string, only closes the progress dialog.
                    Object json = new JSONTokener(responseString).nextValue();
                    if (json instanceof JSONObject)
                    {
                        handleObjectResponse(responseString);
                    }
                    else if (json instanceof JSONArray)
                    {
                        setDataAsArray(responseString);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                Log.d("trans_list_response",String.valueOf(error));
                dialog.dismiss();
                // Any network or HTTP error shows the same generic message.
                showDialogNew(getActivity(),getString(R.string.something_went_wrong));
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();

                params.put("apiToken",myApplication.getFromPrefs("apiToken"));
                params.put("dt1",fromDateYYMMDD);
                params.put("dt2",toDateYYMMDD);
                params.put("offset","0");
                params.put("format","json");
                params.put("version",version);
                params.put("rows","200");
                params.put("mn","");
                params.put("status","");

                // only the parameter names are logged, the token stays out of the log
                Log.d("params_login",String.valueOf(params.keySet()));
                return params;
            }

        };

        // Uses the application-wide queue, not one per call.
        RequestQueue rq = MyApplication.getInstance().getRequestQueue();
        rq.add(sr);

    }

    private void handleObjectResponse(String responseString) {
        try {

            JSONObject jsonObject = new JSONObject(responseString);
            String statuscode = jsonObject.optString("statuscode");
            String status_msg = jsonObject.optString("status");

            // optString returns "" for a missing key, so a reply without statuscode matches
            // nothing. Only FAILED, in any case, shows the status text; other objects leave the
            // list as it was.
            if (statuscode.equalsIgnoreCase("FAILED")) {
                showDialogNew(getActivity(), status_msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setDataAsArray(String responseString) {

        // The list is cleared before parsing. A JSONException part-way leaves the rows parsed so
        // far in the list, but the RecyclerView is not rebuilt.
        fundStatementList.clear();

        if (responseString!=null)
        {
            try {


                JSONArray jsonArray=new JSONArray(responseString);

                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString turns missing keys into "", so every value passed to the model is
                    // non-null text.
                    fundStatementList.add(new FundStatementModel(jsonObject.optString("CREDIT"),jsonObject.optString("DEBIT"),jsonObject.optString("UserId"),jsonObject.optString("Balance"),jsonObject.optString("paymentinfo"),jsonObject.optString("tranid"),jsonObject.optString("PaymentMode"),jsonObject.optString("paymentby"),jsonObject.optString("timestamp")));

                }

                setUpRecylerView(fundStatementList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private void setUpRecylerView(ArrayList<FundStatementModel> recharge_details_list) {

        // Each non-empty result gets a new layout manager and adapter. An empty array shows the
        // no-data dialog and removes the adapter.
        if (recharge_details_list.size()>0) {

            layoutManager_account_fills = new LinearLayoutManager(getActivity());
            account_fills_adapter= new AccountFillsAdapter(getActivity(), recharge_details_list);
            recyler_view_account_fills.setLayoutManager(layoutManager_account_fills);
            recyler_view_account_fills.setAdapter(account_fills_adapter);
        }
        else {

            showDialogNew(getActivity(),getString(R.string.no_data_available));
            recyler_view_account_fills.setAdapter(null);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes the host's menu items before inflating, so while this fragment is active the
        // search item replaces them.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The SearchView is built from the action bar's themed context and installed as the item's
        // action view.
        SearchView mSearchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, mSearchView);

        mSearchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
                                               @Override
                                               public boolean onQueryTextSubmit(String query) {


                                                   // Returns false so the SearchView handles submit
                                                   // itself; filtering already runs as the text
                                                   // changes.
                                                   return false;
                                               }

                                               @Override
                                               public boolean onQueryTextChange(String newText) {
                                                   // Filtering runs only when rows are loaded;
                                                   // otherwise it returns false and leaves the adapter
                                                   // untouched.
                                                   if (fundStatementList != null && fundStatementList.size()>0) {

                                                       // Matches case-insensitively as a substring in
                                                       // credit, debit, balance and payment info. An empty
                                                       // query is contained in every string, so clearing
                                                       // the box restores all rows.
                                                       final String charText = newText.toLowerCase();
                                                       ArrayList<FundStatementModel> list = new ArrayList<>();

                                                       for (FundStatementModel model : fundStatementList) {

                                                           String user_id = model.getCREDIT().toLowerCase();
                                                           String user_pin = model.getDEBIT().toLowerCase();
                                                           String user_name = model.getBalance().toLowerCase();
                                                           String mobile_no = model.getPaymentinfo().toLowerCase();


                                                           if (user_id.contains(charText) || user_pin.contains(charText) ||
                                                                   user_name.contains(charText) || mobile_no.contains(charText)) {
                                                               list.add(model);
                                                           }

                                                       }
                                                       // A fresh list is passed each time and
                                                       // fundStatementList is never narrowed, so each query
                                                       // starts from the full result.
                                                       account_fills_adapter.setFilter(list);
                                                       return true;
                                                   } else
                                                       return false;

                                               }
                                           }
        );

    }

    /**
     * Shows the message in a custom dialog that cannot be cancelled from outside; both of its
     * buttons only close it.
     */
    private void showDialogNew(Context context, String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.new_alert_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        AlertDialog newAlertDialog = dialog.create();
        newAlertDialog.show();

        Button button_ok = view.findViewById(R.id.button_ok);
        Button button_cancel = view.findViewById(R.id.button_cancel);
        TextView text_view_error = view.findViewById(R.id.text_view_error);

        text_view_error.setText(message);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                newAlertDialog.dismiss();

            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                newAlertDialog.dismiss();

            }
        });

    }

}
