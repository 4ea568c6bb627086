/*
 * Lets the user pick a from-date and a to-date, posts them with a stored API token to a history
 * endpoint, and lists the returned transactions in a RecyclerView that an action-bar search box
 * can filter. onCreateView wires the date pickers and seeds both dates with today. The search
 * button calls getFundStatements, whose Volley listener sends a JSON object reply to
 * handleObjectResponse and a JSON array reply to setDataAsArray. The date strings are shared state
 * read by getParams at send time, and impsTransactionModelList is shared between array parsing and
 * the search filter.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.bravetec.mobileapp.Adapter.ImpsTransactionAdapter;
import com.bravetec.mobileapp.Models.FundStatementModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.ImpsTransactionModel;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DMRHistoryFragment extends Fragment {

    private TextView text_view_from_date, text_view_to_date;
    private ImageView image_view_from_date, image_view_to_date;
    private Button image_view_search;
    private ProgressDialog dialog;
    private ImpsTransactionAdapter impsTransactionAdapter;
    private View view;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyler_view_account_fills;
    private Calendar mCalender;
    /**
     * Request dates in year-month-day form: the day is zero-padded to two digits and the month is
     * not, so month 3 and day 5 give "-3-05".
     */
    private String toDateYYMMDD, fromDateYYMMDD, version;
    private String tag;
    private MyApplication myApplication;
    /**
     * The from and to fields hold the picker's zero-based month index, unlike month below, which
     * is one-based.
     */
    int fromYear, fromMonth, fromDay;
    int toYear, toMonth, toDay;
    int day, month, year;
    /**
     * Rebuilt from scratch on every search keystroke and handed to the adapter as the filtered
     * view.
     */
    private ArrayList<ImpsTransactionModel> newList;
    private ArrayList<FundStatementModel > fundStatementList = new ArrayList<>();
    /**
     * The full parsed result. The adapter is built with this same list reference, and
     * setDataAsArray clears it in place rather than replacing it.
     */
    private List<ImpsTransactionModel> impsTransactionModelList = new ArrayList<>();
    private ImpsTransactionModel impsTransactionModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews, onClickListner and setViews all read the widgets found in this view, so the
        // inflate must come first, and mCalender must be set before setViews runs.
        view = inflater.inflate(R.layout.fragment_dmrhistory, container, false);

        // Casts the host to Container_Activity. The requireNonNull calls throw
        // NullPointerException if there is no activity or no support action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dmr_history));

        setHasOptionsMenu(true);
        initViews();
        myApplication = MyApplication.getInstance();
        mCalender = Calendar.getInstance();
        onClickListner();
        setViews();

        try {
            // If the package lookup fails, version stays null and getParams puts that null into
            // the request map.
            PackageInfo pInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Seeds both date fields with today in d-M-yyyy display form and both request strings with the
     * same day. Calendar.MONTH is zero-based, hence the +1.
     */
    private void setViews() {
        day = mCalender.get(Calendar.DATE);
        year = mCalender.get(Calendar.YEAR);
        month = mCalender.get(Calendar.MONTH)+1;

        text_view_from_date.setText(String.valueOf(day+"-" +(month)+"-"+year));
        text_view_to_date.setText(String.valueOf(day+"-"+ (month)+"-"+year));

        // Only single-digit days get a leading zero: day 7 yields "-07" and day 17 yields "-17".
        if (String.valueOf(day).length() ==1){
            toDateYYMMDD = String.valueOf(year+"-"+(month) +"-0"+ day);
            fromDateYYMMDD = String.valueOf(year+"-"+(month) +"-0"
                    + day);
        }else{
            toDateYYMMDD = String.valueOf(year+"-"+(month) +"-"+ day);
            fromDateYYMMDD = String.valueOf(year+"-"+(month) +"-"
                    + day);
        }
    }

    private void onClickListner() {

        image_view_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display text is d-M-yyyy, so the split yields day, month and year.
                // Subtracting 1 turns the month into the zero-based index DatePickerDialog
                // expects, so text "5-3-…" opens on month index 2.
                String[] date_to_split = text_view_from_date.getText().toString().split("-");
                fromDay = Integer.parseInt(date_to_split[0]);
                fromMonth = Integer.parseInt(date_to_split[1]) - 1;
                fromYear = Integer.parseInt(date_to_split[2]);
                 new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromDay = day;
                        fromMonth = month;
                        fromYear = year;
                        // onDateSet delivers a zero-based month, so both the label and the request
                        // string add 1. Nothing checks that the from-date is not after the
                        // to-date.
                        text_view_from_date.setText(String.valueOf(fromDay+ "-" +(fromMonth+1)+"-"+fromYear));

                        if (String.valueOf(fromDay).length() ==1){
                            fromDateYYMMDD = String.valueOf(fromYear+"-"+(fromMonth+1) +"-0"+ fromDay);
                        }else{
                            fromDateYYMMDD = String.valueOf(fromYear+"-"+(fromMonth+1) +"-" + fromDay);
                        }
                    }
                }, fromYear, fromMonth, fromDay).show();
            }
        });

        image_view_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the from-date picker: the dialog opens on whatever the to-date label
                // currently shows.
                String[] date_to_split = text_view_to_date.getText().toString().split("-");
                toDay = Integer.parseInt(date_to_split[0]);
                toMonth = Integer.parseInt(date_to_split[1]) - 1;
                toYear = Integer.parseInt(date_to_split[2]);
                 new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        toYear = year;
                        toMonth = month;
                        toDay = day;
                        text_view_to_date.setText(String.valueOf(toDay+ "-" +(toMonth+1) + "-"+toYear));
                        if (String.valueOf(toDay).length() ==1){
                            toDateYYMMDD = String.valueOf(toYear+"-"+(toMonth+1) +"-0"+ toDay);
                        }else{
                            toDateYYMMDD = String.valueOf(toYear+"-"+(toMonth+1) +"-" + toDay);
                        }

                    }
                }, toYear, toMonth, toDay).show();
            }
        });

        image_view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both labels are filled by setViews, so this guard only fails if a label's text
                // has been emptied.
                if (!TextUtils.isEmpty(text_view_from_date.getText().toString()) && !TextUtils.isEmpty(text_view_to_date.getText().toString())) {
                    getFundStatements(Apiclass.FUND_RECEIVED_STATEMENT_DMR);
                }
            }
        });
    }


    private void initViews() {
        text_view_from_date = (TextView) view.findViewById(R.id.text_view_from_date);
        text_view_to_date = (TextView) view.findViewById(R.id.text_view_to_date);
        image_view_from_date = (ImageView) view.findViewById(R.id.image_view_from_date);
        image_view_to_date = (ImageView) view.findViewById(R.id.image_view_to_date);
        image_view_search = (Button) view.findViewById(R.id.image_view_search);
        recyler_view_account_fills = (RecyclerView) view.findViewById(R.id.recyler_view_account_fills);
    }

    private void getFundStatements(String url) {
        // The progress dialog is not cancelable, so it blocks the screen until one of the
        // listeners below dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        // Posts form parameters to Apiclass.I_PAY_DMR_HISTORY through the application's shared
        // RequestQueue. Volley delivers both listeners on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.I_PAY_DMR_HISTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment is detached. getString and
                        // getActivity would then fail, so the callback returns early.
                        if (!isAdded()) return;
                        Log.d("fddsdssf", response);
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try {
                            // nextValue parses just the first top-level value to decide its type.
                            // An object goes to the failure check, an array is parsed as rows, and
                            // any other value only dismisses the progress dialog.
                            Object object = new JSONTokener(response).nextValue();
                            if ((object instanceof JSONObject)) {
                                handleObjectResponse(response);
                            }else if (object instanceof org.json.JSONArray){
                                setDataAsArray(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.d("trans_list_response", String.valueOf(error));
                // Any network or HTTP error ends in the same generic message. The error itself
                // only goes to the log.
                dialog.dismiss();
                showDialogNew(getActivity(), getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                // The dates are read when Volley builds the body, so they are the values current
                // at send time, not at click time.
                params.put("dt1", fromDateYYMMDD);
                params.put("dt2", toDateYYMMDD);
                // offset 0 with rows 100 asks for the first hundred records. mn and status are
                // sent empty.
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version", version);
                params.put("rows", "100");
                params.put("mn", "");
                params.put("status", "");
                // Keep the API token out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };

        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * optString returns "" for a missing key, so an object without statuscode raises no exception.
     * Only a case-insensitive "FAILED" shows a dialog, using the status text as the message. Any
     * other object leaves the list as it was.
     */
    private void handleObjectResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.optString("statuscode");
            String status = jsonObject.optString("status");

            if (statusCode.equalsIgnoreCase("FAILED")){
                showDialogNew(getActivity(), status);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDataAsArray(String response) {
        // The list is cleared and the empty list pushed to any existing adapter first, so rows
        // from the last search vanish even if parsing below fails.
        impsTransactionModelList.clear();
        if (impsTransactionAdapter != null) {
            impsTransactionAdapter.setFilter(impsTransactionModelList);
        }
        // The match is on the exact text "[]". An empty array written with spaces, such as "[ ]",
        // skips the dialog, parses to zero rows and binds an empty adapter.
        if (!response.equalsIgnoreCase("[]")){
            try {
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    // getString and getInt throw on a missing key. That stops the loop and skips
                    // rebinding the adapter below, and the catch drops the rows parsed so far.
                    String acno = object.getString("acno");
                    String ifsc = object.getString("ifsc");
                    String bank = object.getString("bank");
                    String optxn = object.getString("optxn");
                    String status = object.getString("status");
                    // getInt coerces numbers and numeric strings to int, so a decimal amount such
                    // as 10.75 is stored as 10.
                    int amount = object.getInt("amount");
                    String timestamp = object.getString("timestamp");
                    String tranid = object.getString("tranid");
                    String ipayId = object.getString("ipay_id");
                    // The "type" value is stored through setType.
                    String mobile = object.getString("type");

                    impsTransactionModel = new ImpsTransactionModel();
                    impsTransactionModel.setAcno(acno);
                    impsTransactionModel.setIfsc(ifsc);
                    impsTransactionModel.setBank(bank);
                    impsTransactionModel.setOptxn(optxn);
                    impsTransactionModel.setStatus(status);
                    impsTransactionModel.setAmount(amount);
                    impsTransactionModel.setTimestamp(timestamp);
                    impsTransactionModel.setTranid(tranid);
                    impsTransactionModel.setIpayId(ipayId);
                    impsTransactionModel.setType(mobile);
                    impsTransactionModelList.add(impsTransactionModel);
                }

                // A fresh adapter and layout manager are created on every successful load. The
                // adapter also receives the API token from preferences.
                impsTransactionAdapter = new ImpsTransactionAdapter(getActivity(), impsTransactionModelList, myApplication.getFromPrefs("apiToken"));
                linearLayoutManager = new LinearLayoutManager(getActivity());
                recyler_view_account_fills.setLayoutManager(linearLayoutManager);
                recyler_view_account_fills.setAdapter(impsTransactionAdapter);

            } catch (JSONException e) {
                impsTransactionModelList.clear();
                e.printStackTrace();
            }
        }else{
            showDialogNew(getActivity(), getString(R.string.no_data_available));
        }
    }

    /**
     * Builds a non-cancelable alert from a custom layout. Both buttons only dismiss it, so they
     * are the only way to close it.
     */
    private void showDialogNew(Context context, String string){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.new_alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        Button butt_ok = (Button) dialogView.findViewById(R.id.button_ok);
        Button butt_cncl = (Button) dialogView.findViewById(R.id.button_cancel);
        TextView text_view_error = (TextView) dialogView.findViewById(R.id.text_view_error);
        text_view_error.setText(string);

        butt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        butt_cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items the host activity added, so only this fragment's search
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The SearchView is built in code with the action bar's themed context and attached as the
        // menu item's action view.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling. Filtering already happens
                // on every keystroke.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Case-insensitive substring match over bank, account number, IFSC, amount and
                // transaction id. Query "50" matches amount 1500, and an empty query matches every
                // row, restoring the full list.
                newList = new ArrayList<>();
                // A non-empty list means setDataAsArray finished its loop and built the adapter,
                // because a parse failure clears the list. So impsTransactionAdapter is set
                // whenever this branch runs.
                if (impsTransactionModelList != null && impsTransactionModelList.size()>0) {
                    String search = query.toLowerCase();
                    for (ImpsTransactionModel model : impsTransactionModelList) {
                        String bank_nnm = model.getAcno().toLowerCase();
                        String account_no = model.getIfsc().toLowerCase();
                        String amount = String.valueOf(model.getAmount()).toLowerCase();
                        // String.valueOf turns a null transaction id into the text "null" instead
                        // of throwing.
                        String op_ref_no = String.valueOf(model.getTranid()).toLowerCase();
                        String mobile_no = model.getBank().toLowerCase();
                        if (mobile_no.contains(search) || bank_nnm.contains(search) || account_no.contains(search) || amount.contains(search) || op_ref_no.contains(search)) {
                            newList.add(model);
                        }
                    }
                    impsTransactionAdapter.setFilter(newList);
                    return true;
                }else {
                    return false;
                }
            }
        });
    }
}
