/*
 * Fragment that lets the user pick a date range, a transaction status and a number, posts them to
 * the DMR_HISTORY endpoint through the shared Volley queue, and lists the returned transactions in
 * a RecyclerView. onCreateView binds the views, fills both date fields with today's date, reads
 * the app version and runs a first search. The Search button repeats that search with the current
 * inputs. Tapping a date field records which field is being edited in cal_selection, checks the
 * calendar permission and then opens a date picker whose result is written back into that field.
 * The action-bar SearchView filters the loaded list locally, without another request.
 */
package com.bravetec.mobileapp.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v7.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravetec.mobileapp.Adapter.RechargeHistoryAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.RechargeHistoryModel;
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

/**
 * Views, loaded rows and date-picker state are held in fields, so the click listeners, the picker
 * listener and the Volley callbacks created here all read and write the same instance state.
 */
public class DmrHistory extends Fragment {
    //views
    private View view;
    private RecyclerView recyler_recharge_history;
    private LinearLayoutManager linearLayoutManager_rechrge_hiatory;
    private RechargeHistoryAdapter recharge_adapter;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private MyApplication myApplication;
    private TextView recharge_history_from_calander, recharge_history_to_calander;
    private Spinner recharge_history_to_transactionstatus;
    private Button searchdata_fragment_rcgarge_history;
    private ImageView image_back_rechage_history;
    private EditText recharge_history_search_num;
    //modles
    private List<RechargeHistoryModel> rechargeHistoryModelslList = new ArrayList<>();
    /**
     * Assigned a fresh instance for each parsed row before its setters run, so each list entry is
     * a separate object.
     */
    private RechargeHistoryModel rechargeHistoryModel;
    //permissions
    private int CALENDER_PERMISSION_CODE = 23;
    /**
     * Today's date, captured once in onCreateView; month is stored 1-based and is never updated by
     * a pick, so the picker always opens on today's date.
     */
    private int year;
    private int month;
    private int day;
    private Calendar mcalendar;
    /**
     * Either "from_cal" or "to_cal", set by the tapped date field before the picker opens and read
     * in onDateSet to choose which field gets the result.
     */
    private String cal_selection;
    private String version;
    /**
     * Recomputed from the spinner at the start of each search, before the request is queued, so
     * getParams sends the current choice.
     */
    private String selectedstatus;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains an
        // EditText.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        view = LayoutInflater.from(getActivity()).inflate(R.layout.recharge_history, container, false);
        setHasOptionsMenu(true);
        // Casts the host to Container_Activity, so hosting this fragment in another activity
        // throws ClassCastException here, and a missing action bar throws NullPointerException.
        Objects.requireNonNull(((Container_Activity)Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dmr_transactions));
        // Views must be bound before the date texts and listeners below touch them.
        onfind();
        myApplication = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        mcalendar = Calendar.getInstance();
        day = mcalendar.get(Calendar.DAY_OF_MONTH);
        year = mcalendar.get(Calendar.YEAR);
        month = mcalendar.get(Calendar.MONTH) + 1;
        // Pads only the day: day 5 of month 3 becomes year-3-05, while the month keeps a single
        // digit; the picker listener writes the same format, and both strings are sent as dt1 and
        // dt2.
        if (String.valueOf(day).length() == 1) {
            recharge_history_from_calander.setText(year + "-" + month + "-" + "0" + day);
            recharge_history_to_calander.setText(year + "-" + month + "-" + "0" + day);
        } else {
            recharge_history_from_calander.setText(year + "-" + month + "-" + day);
            recharge_history_to_calander.setText(year + "-" + month + "-" + day);
        }
        onclick();


        try {
            // Looks up this fixed package name; the catch only logs, so the first search still
            // runs.
            PackageInfo packageInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The first load needs the progress dialog, date texts and spinner set up above, and the
        // version, which the request carries.
        getlistoftransaction();
        return view;
    }

    /**
     * Wires both date fields through the permission check to the date picker, and the Search
     * button to a new request built from whatever the fields hold at that moment.
     */
    private void onclick() {
        recharge_history_from_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before getpermission, because the picker may open later from
                // onRequestPermissionsResult and reads this field then.
                cal_selection = "from_cal";
                getpermission();

            }
        });

        recharge_history_to_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal_selection = "to_cal";
                getpermission();

            }
        });

        searchdata_fragment_rcgarge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getlistoftransaction();

            }
        });
    }


    /**
     * Opens the picker right away when READ_CALENDAR is granted; otherwise asks for it, and
     * onRequestPermissionsResult opens the picker once it is granted.
     */
    private void getpermission() {

        if (isReadStorageAllowed()) {
            getcalenderdate();

        } else {
            requestStoragePermission();
        }
    }

    private void getcalenderdate() {
        DateDialogfrom();


    }

    /**
     * Builds a new DatePickerDialog on each tap; the listener writes year-month-day with a 1-based
     * month and a zero-padded day, so month index 0 and day 7 become year-1-07.
     */
    private void DateDialogfrom() {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // cal_selection picks the target field; any other value leaves both fields
                // unchanged.
                if (cal_selection.equals("from_cal")) {
                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_from_calander.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                    } else {
                        recharge_history_from_calander.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                } else if (cal_selection.equals("to_cal")) {
                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_to_calander.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                    } else {
                        recharge_history_to_calander.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }
            }
        };
        // month holds a 1-based value, the picker expects a 0-based one
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month - 1,
                day);
        dialog.show();
    }

    /**
     * Asks for READ_CALENDAR under CALENDER_PERMISSION_CODE; the answer arrives asynchronously in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR);
        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, CALENDER_PERMISSION_CODE);

    }

    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored; an empty grantResults, as when the request
        // is interrupted, counts as a denial and shows the toast.
        if (requestCode == CALENDER_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getcalenderdate();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(), getString(R.string.you_just_denied_permission), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Shows the progress dialog and posts the search; both response paths dismiss it while the
     * screen is still shown.
     */
    private void getlistoftransaction() {
        progressDialog.show();
        // Spinner text "ALL" maps to an empty status; any other entry is sent exactly as shown.
        if (recharge_history_to_transactionstatus.getSelectedItem().toString().equals("ALL")) {
            selectedstatus = "";
        } else {
            selectedstatus = recharge_history_to_transactionstatus.getSelectedItem().toString();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.DMR_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops the response once the fragment is no longer attached, since getActivity
                // and getString would no longer work.
                if (!isAdded()) return;
                Log.d("trans_list_response", response);
                progressDialog.dismiss();
                try {
                    // Clears earlier results first, so each search replaces, rather than appends
                    // to, the list shared by the adapter and the search filter.
                    rechargeHistoryModelslList.clear();
                    JSONObject jsonObject_a = new JSONObject(response);
                    String statuscode = jsonObject_a.optString("statuscode");
                    String status = jsonObject_a.optString("status");

                    // Only statuscode SUCCESS, compared without case, counts as success; any other
                    // value shows the server's status text in the dialog.
                    if (statuscode.equalsIgnoreCase("SUCCESS")) {
                        // data is read as a string; a literal "[]" means no rows and goes straight
                        // to the no-data dialog without parsing.
                        if (!jsonObject_a.optString("data").equalsIgnoreCase("[]")) {
                            JSONArray jsonArray_data = new JSONArray(jsonObject_a.optString("data"));
                            for (int i = 0; i < jsonArray_data.length(); i++) {

                                // getString, getBoolean and getInt throw JSONException on a
                                // missing key or wrong type; the catch below only logs it, so rows
                                // parsed before the failure stay in the list and later rows are
                                // dropped.
                                JSONObject jsonObject_get_data = jsonArray_data.getJSONObject(i);
                                String timestamp = jsonObject_get_data.getString("timestamp");
                                String summary = jsonObject_get_data.getString("summary");
                                String amt = jsonObject_get_data.getString("amt");
                                String mn = jsonObject_get_data.getString("mn");
                                String deduction = jsonObject_get_data.getString("deduction");
                                String opbalance = jsonObject_get_data.getString("opbalance");
                                String balance = jsonObject_get_data.getString("balance");
                                String status_a = jsonObject_get_data.getString("status");
                                boolean isrefundrequest = jsonObject_get_data.getBoolean("isrefundrequest");
                                Integer isrefundprocessed = jsonObject_get_data.getInt("isrefundprocessed");
                                String tranid = jsonObject_get_data.getString("tranid");
                                String opname = jsonObject_get_data.getString("opname");
                                String comm = jsonObject_get_data.getString("comm");
                                rechargeHistoryModel = new RechargeHistoryModel();
                                rechargeHistoryModel.setTimestamp(timestamp);

                                rechargeHistoryModel.setSummary(summary);
                                rechargeHistoryModel.setAmt(amt);
                                rechargeHistoryModel.setMn(mn);
                                rechargeHistoryModel.setDeduction(deduction);
                                rechargeHistoryModel.setOpbalance(opbalance);
                                rechargeHistoryModel.setBalance(balance);
                                rechargeHistoryModel.setStatus(status_a);
                                rechargeHistoryModel.setTranid(tranid);
                                rechargeHistoryModel.setOpname(opname);
                                rechargeHistoryModel.setComm(comm);
                                rechargeHistoryModel.setIsrefundprocessed(isrefundprocessed);
                                rechargeHistoryModel.setIsrefundrequest(isrefundrequest);
                                // Opening-balance rows are parsed but never listed, so a result
                                // holding only such rows ends up with an empty list.
                                if (!status_a.equalsIgnoreCase("OPENING BAL")) {
                                    rechargeHistoryModelslList.add(rechargeHistoryModel);
                                }
                                // Runs for every row once the list is non-empty, each time
                                // building a new adapter over the same list object, so the last
                                // run shows every kept row. For rows OPENING BAL, A, B: no adapter
                                // at i=0, then one at i=1 and another at i=2.
                                if (rechargeHistoryModelslList.size() > 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            recyler_recharge_history.setVisibility(View.VISIBLE);
                                            linearLayoutManager_rechrge_hiatory = new LinearLayoutManager(getActivity());
                                            recharge_adapter = new RechargeHistoryAdapter(getActivity(), rechargeHistoryModelslList,myApplication);
                                            recyler_recharge_history.setLayoutManager(linearLayoutManager_rechrge_hiatory);
                                            recyler_recharge_history.setAdapter(recharge_adapter);
                                        }
                                    });

                                } else if (i == jsonArray_data.length() - 1) {
                                    // Reached only while the list is still empty on the last row,
                                    // meaning every row was an opening balance; a single
                                    // opening-balance row gives i=0 equal to length-1 and shows
                                    // the dialog.
                                    recyler_recharge_history.setVisibility(View.GONE);
                                    showDialogNew(getActivity(), getString(R.string.no_data_available));
                                }
                            }
                        } else {
                            recyler_recharge_history.setVisibility(View.GONE);
                            showDialogNew(getActivity(), getString(R.string.no_data_available));
                        }
                    } else {
                        recyler_recharge_history.setVisibility(View.GONE);
                        showDialogNew(getActivity(), status);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.d("dmr_list_response", String.valueOf(error));
                progressDialog.dismiss();
                // Timeout, no-connection, auth, network and parse errors all show the
                // network-timeout text; only ServerError has its own message, and any other
                // VolleyError shows no toast. NoConnectionError is a NetworkError subclass, so the
                // first branch catches it.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_server_error), Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", recharge_history_from_calander.getText().toString());
                params.put("dt2", recharge_history_to_calander.getText().toString());
                // Always sends offset 0 with rows 50; this screen never requests another offset.
                params.put("offset", "0");
                params.put("format", "json");
                // version is set in onCreateView before the first request is queued, and stays null
                // if the package lookup fails.
                params.put("version", version);
                params.put("rows", "50");
                // An empty search field sends an empty mn.
                params.put("mn", recharge_history_search_num.getText().toString());
                params.put("status", selectedstatus);
                return params;
            }
        };

        // Uses the app-wide queue from MyApplication; the request runs asynchronously and this
        // method returns at once, leaving the progress dialog up until a listener runs.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Binds every field view from the inflated layout; must run after view is assigned in
     * onCreateView.
     */
    private void onfind() {
        recyler_recharge_history = view.findViewById(R.id.recyler_recharge_history);
        recyler_recharge_history = view.findViewById(R.id.recyler_recharge_history);
        recharge_history_from_calander = view.findViewById(R.id.recharge_history_from_calander);
        recharge_history_to_calander = view.findViewById(R.id.recharge_history_to_calander);
        recharge_history_to_transactionstatus = view.findViewById(R.id.recharge_history_to_transactionstatus);
        searchdata_fragment_rcgarge_history = view.findViewById(R.id.searchdata_fragment_rcgarge_history);
        recharge_history_search_num = view.findViewById(R.id.recharge_history_search_num);
        image_back_rechage_history = view.findViewById(R.id.image_back_rechage_history);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu, including any added by the host activity, before
        // inflating the search menu.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // The SearchView is built from the action bar's themed context so it matches the bar, and
        // it replaces whatever action view the menu resource declared.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity)Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        myActionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(myActionMenuItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Does nothing until a search has loaded rows; recharge_adapter is created only
                // once the list is non-empty, so this guard also keeps it from being null below.
                if (rechargeHistoryModelslList != null && rechargeHistoryModelslList.size() > 0) {
                    String userInput = s.toLowerCase();
                    ArrayList<RechargeHistoryModel> newmerchantledgerlist = new ArrayList<>();
                    // Always filters the full loaded list, so deleting characters widens the
                    // result again, and an empty query matches every row. Matching is a lowercase
                    // substring test on number, operator name, deduction, balance, amount,
                    // timestamp and status; summary, commission and transaction id are not
                    // searched.
                    for (RechargeHistoryModel row : rechargeHistoryModelslList) {
                        String number = row.getMn().toLowerCase();
                        String ope_name = row.getOpname().toLowerCase();
                        String ded = row.getDeduction().toString().toLowerCase();
                        String bal = row.getBalance().toString().toLowerCase();
                        String amt = row.getAmt().toLowerCase();
                        String timestamp = row.getTimestamp().toLowerCase();
                        String status = row.getStatus().toLowerCase();
                        if (number.contains(userInput) || ope_name.contains(userInput) || ded.contains(userInput) || bal.contains(userInput) || timestamp.contains(userInput) || status.contains(userInput) || amt.contains(userInput)) {
                            newmerchantledgerlist.add(row);
                        }
                    }
                    // The filtered rows go to the adapter as a new list; the loop itself never
                    // changes rechargeHistoryModelslList.
                    recharge_adapter.setFilter(newmerchantledgerlist);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows a non-cancelable alert with the given text, so back presses and outside taps don't
     * close it; the OK and Cancel buttons both only dismiss it.
     */
    private void showDialogNew(Context context, String error) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the dialog takes ownership of the view through
        // setView.
        View mView = LayoutInflater.from(context).inflate(R.layout.new_alert_dialog, null);
        mBuilder.setView(mView);
        mBuilder.setCancelable(false);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();

        Button ok, cancel;
        ok = mView.findViewById(R.id.button_ok);
        cancel = mView.findViewById(R.id.button_cancel);

        TextView textView = (TextView) mView.findViewById(R.id.text_view_error);
        textView.setText(error);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });


    }

}
