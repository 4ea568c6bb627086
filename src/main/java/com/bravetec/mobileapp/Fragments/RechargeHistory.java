/*
 * Shows the user's transactions for a chosen date range, optional status and number, fetched from
 * the server with a Volley POST and listed in a RecyclerView. onCreateView binds the views, fills
 * both date fields with today's date, reads the app version and sends the first request. The date
 * fields open a date picker after a READ_CALENDAR check, and the search button sends the request
 * again with whatever the fields hold. Each successful reply refills rechargeHistoryModelslList,
 * which backs both the adapter and the toolbar search filter. cal_selection is the state that
 * tells the shared date listener which field to fill.
 */
package com.bravetec.mobileapp.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v7.widget.SearchView;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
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

public class RechargeHistory extends Fragment {
    private View view;
    private RecyclerView recyler_recharge_history;
    private LinearLayoutManager linearLayoutManager_rechrge_hiatory;
    private RechargeHistoryAdapter recharge_adapter;
    /**
     * Cleared and refilled by each successful response; the same list is handed to every new
     * adapter and is the source the search filter scans.
     */
    private List<RechargeHistoryModel> rechargeHistoryModelslList = new ArrayList<>();
    private RechargeHistoryModel rechargeHistoryModel;
    private TextView recharge_history_from_calander, recharge_history_to_calander;
    private Spinner recharge_history_to_transactionstatus;
    private Button searchdata_fragment_rcgarge_history;
    private EditText recharge_history_search_num;
    private ProgressDialog progressDialog;
    private MyApplication myApplication;
    /**
     * Set just before each request is queued and read later in getParams, so it must be assigned
     * before the request is added.
     */
    private String selectedstatus;
    private ImageView image_back_rechage_history;

    private String version;
    private Calendar mcalendar;
    /**
     * Hold the date captured when the view was created; month is stored 1-based, which is why the
     * picker is opened with month - 1.
     */
    private int day, year, month;
    /**
     * Request code sent with the READ_CALENDAR request and matched in onRequestPermissionsResult.
     */
    private int CALENDER_PERMISSION_CODE = 23;
    /**
     * Either "from_cal" or "to_cal", set by the field click just before the picker opens, so the
     * picker's listener writes into the field that was tapped.
     */
    private String cal_selection;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though the layout has a text
        // field.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Without this call onCreateOptionsMenu is never invoked and the search box would not
        // appear.
        setHasOptionsMenu(true);


        // On the Reports screen, ReportsFragmants keeps its own title.
        if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ReportsFragmants)) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.main_transactions));
        }
        view = LayoutInflater.from(getActivity()).inflate(R.layout.recharge_history, container, false);

        // Built once and reused by every fetch; each response or error dismisses it again.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        // Must run before the date fields are filled and the listeners are attached, since both
        // use the views it finds.
        onfind();

        myApplication = MyApplication.getInstance();

        mcalendar = Calendar.getInstance();
        day = mcalendar.get(Calendar.DAY_OF_MONTH);
        year = mcalendar.get(Calendar.YEAR);
        month = mcalendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, so month 2 from Calendar becomes 3 here.
        month = month + 1;

        // Only the day is zero-padded: day 5 of month 3 gives "...-3-05", day 15 gives "...-3-15",
        // and the month is written without padding in both cases.
        if (String.valueOf(day).length() == 1) {
            recharge_history_from_calander.setText(year + "-" + month + "-" + "0" + day);
            recharge_history_to_calander.setText(year + "-" + month + "-" + "0" + day);
        } else {
            recharge_history_from_calander.setText(year + "-" + month + "-" + day);
            recharge_history_to_calander.setText(year + "-" + month + "-" + day);
        }

        // Attached only after the fields hold today's date, so a tap before the first reply still
        // opens the picker at today.
        onclick();

        try {
            // If the lookup fails, version stays null and getParams sends that value.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The first fetch runs with both fields set to today, so it asks for a single day. It
        // comes after the version lookup, since the request carries the version.
        getlistoftransaction();

        return view;
    }

    /**
     * Both date fields go through the same permission step and differ only in the cal_selection
     * value they set; the search button resends the query using the current field contents.
     */
    private void onclick() {
        recharge_history_from_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal_selection = "from_cal";
                getpermission();
            }
        });

        recharge_history_to_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal_selection = "to_cal";
                getpermission();
            }
        });

        searchdata_fragment_rcgarge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getlistoftransaction();
            }
        });
    }

    /**
     * Opens the picker at once when READ_CALENDAR is already granted; otherwise it only asks, and
     * the picker is opened later from onRequestPermissionsResult if the user grants it.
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
     * The picker always starts at the date captured in onCreateView, not at the date already shown
     * in the tapped field.
     */
    private void DateDialogfrom() {

        DatePickerDialog.OnDateSetListener dpa_Min = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // The listener's year parameter hides the field of the same name, so the text
                // built here uses the picked year. DatePicker months are 0-based, hence
                // monthOfYear + 1.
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
        // month - 1 turns the stored 1-based month back into the 0-based value DatePickerDialog
        // expects.
        DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), dpa_Min,
                year, month - 1, day);
        dpDialog.show();

    }

    /**
     * The rationale branch does nothing, so the system request is made either way. The fragment's
     * own requestPermissions is used, so the result comes back to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_CALENDAR)) {

        }
        requestPermissions(
                new String[]{Manifest.permission.READ_CALENDAR},
                CALENDER_PERMISSION_CODE);

    }

    /**
     * Checks READ_CALENDAR and returns true only when it is granted.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty grantResults array, which the system gives when the prompt is cancelled, is
        // treated the same as a denial.
        if (requestCode == CALENDER_PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                getcalenderdate();
            } else {
                Toast.makeText(getActivity(), getString(R.string.you_just_denied_permission),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the progress dialog and posts the query. Both the success and the error listener
     * dismiss the dialog while the fragment is still added.
     */
    private void getlistoftransaction() {
        progressDialog.show();
        // The spinner entry "ALL" is sent as an empty status; any other entry is sent as its
        // displayed text.
        if (recharge_history_to_transactionstatus.getSelectedItem().toString().equals("ALL")) {
            selectedstatus = "";
        } else {
            selectedstatus = recharge_history_to_transactionstatus.getSelectedItem().toString();
        }

        // Volley delivers both listeners on the main thread, and the form values are read later,
        // when getParams is called.
        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.Transaction, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the fragment is detached, getActivity() and getString() can no longer be
                // used, so the reply is dropped.
                if (!isAdded()) return;

                Log.d("trans_list_response", response);
                progressDialog.dismiss();
                try {
                    // Cleared before parsing, so a reply with no rows or an error status leaves
                    // the list empty for the search filter.
                    rechargeHistoryModelslList.clear();
                    JSONObject jsonObject = new JSONObject(response);

                    // optString returns "" for a missing key, so a reply without statuscode goes
                    // to the error branch and shows whatever "status" holds.
                    String statuscode = jsonObject.optString("statuscode");
                    String errordesc = jsonObject.optString("status");

                    if (statuscode.equalsIgnoreCase("SUCCESS")) {
                        // The data value is compared as text; an empty array "[]" skips parsing
                        // and goes straight to the no-data dialog.
                        if (!jsonObject.optString("data").equalsIgnoreCase("[]")) {


                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each getX call throws JSONException when its key is missing.
                                // That ends the loop in the catch below, with earlier rows left in
                                // the list and no adapter set up for them.
                                String timestamp = jsonObject1.getString("timestamp");
                                String summary = jsonObject1.getString("summary");
                                String amt = jsonObject1.getString("amt");
                                String mn = jsonObject1.getString("mn");
                                String deduction = jsonObject1.getString("deduction");
                                String opbalance = jsonObject1.getString("opbalance");
                                String balance = jsonObject1.getString("balance");
                                String status = jsonObject1.getString("status");
                                boolean isrefundrequest = jsonObject1.getBoolean("isrefundrequest");
                                Integer isrefundprocessed = jsonObject1.getInt("isrefundprocessed");
                                String tranid = jsonObject1.getString("tranid");
                                String opname = jsonObject1.getString("opname");
                                String comm = jsonObject1.getString("comm");
                                rechargeHistoryModel = new RechargeHistoryModel();

                                rechargeHistoryModel.setTimestamp(timestamp);

                                rechargeHistoryModel.setSummary(summary);
                                rechargeHistoryModel.setAmt(amt);
                                rechargeHistoryModel.setMn(mn);
                                rechargeHistoryModel.setDeduction(deduction);
                                rechargeHistoryModel.setOpbalance(opbalance);
                                rechargeHistoryModel.setBalance(balance);
                                rechargeHistoryModel.setStatus(status);
                                rechargeHistoryModel.setTranid(tranid);
                                rechargeHistoryModel.setOpname(opname);
                                rechargeHistoryModel.setComm(comm);
                                rechargeHistoryModel.setIsrefundprocessed(isrefundprocessed);
                                rechargeHistoryModel.setIsrefundrequest(isrefundrequest);
                                // Rows whose status is "OPENING BAL" in any letter case are not
                                // listed, so a reply holding only such a row ends in the no-data
                                // dialog.
                                if (!status.equalsIgnoreCase("OPENING BAL")) {
                                    rechargeHistoryModelslList.add(rechargeHistoryModel);
                                }
                            }

                            if (rechargeHistoryModelslList.size() > 0) {
                                // A new layout manager and adapter are built on every successful
                                // fetch, both over the same list object.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyler_recharge_history.setVisibility(View.VISIBLE);
                                        linearLayoutManager_rechrge_hiatory = new LinearLayoutManager(getActivity());
                                        recharge_adapter = new RechargeHistoryAdapter(getActivity(), rechargeHistoryModelslList, myApplication);
                                        recyler_recharge_history.setLayoutManager(linearLayoutManager_rechrge_hiatory);
                                        recyler_recharge_history.setAdapter(recharge_adapter);
                                    }
                                });

                            } else {
                                recyler_recharge_history.setVisibility(View.GONE);
                                showDialogNew(getActivity(), getString(R.string.no_data_available));
                            }
                        } else {

                            recyler_recharge_history.setVisibility(View.GONE);

                            showDialogNew(getActivity(), getString(R.string.no_data_available));
                        }
                    } else {

                        recyler_recharge_history.setVisibility(View.GONE);

                        // errordesc is the server's "status" text, shown as the dialog message
                        // when statuscode is not SUCCESS.
                        showDialogNew(getActivity(), errordesc);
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

                progressDialog.dismiss();
                // Only ServerError has its own message. Timeout, no connection, auth, network and
                // parse errors all show the timeout text, and any other VolleyError type shows
                // nothing apart from the dismissed dialog.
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
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", recharge_history_from_calander.getText().toString());
                params.put("dt2", recharge_history_to_calander.getText().toString());

                // Always asks for offset 0 and 50 rows; no later page is requested anywhere in
                // this fragment.
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version", version);
                params.put("rows", "50");
                params.put("mn", recharge_history_search_num.getText().toString());
                params.put("status", selectedstatus);

                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // Uses the request queue held by the application singleton rather than a queue owned by
        // this fragment.
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Must run after the layout is inflated into view, since every lookup goes through it.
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

    /**
     * Clears the menu items left by other screens, inflates the search menu and replaces its
     * action view with a SearchView themed from the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);


        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(item, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering happens only
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // When the list is empty this returns false and no filtering is done.
                if (rechargeHistoryModelslList != null && rechargeHistoryModelslList.size() > 0) {
                    newText = newText.toLowerCase();
                    ArrayList<RechargeHistoryModel> newlist = new ArrayList<>();
                    for (RechargeHistoryModel pendinga : rechargeHistoryModelslList) {
                        // The local names do not match the getters. The filter actually checks mn,
                        // opname, deduction, balance, amt, timestamp and status as
                        // case-insensitive substrings; for example, "98" keeps any row whose mn or
                        // amt contains 98.
                        String opname = pendinga.getMn().toLowerCase();
                        String deduction = pendinga.getOpname().toLowerCase();
                        String dates = pendinga.getDeduction().toString().toLowerCase();
                        String status = pendinga.getBalance().toString().toLowerCase();
                        String opnames = pendinga.getAmt().toLowerCase();
                        String mn = pendinga.getTimestamp().toLowerCase();
                        String date = pendinga.getStatus().toLowerCase();

                        if (opname.contains(newText) ||
                                deduction.contains(newText) ||
                                dates.contains(newText) ||
                                status.contains(newText) ||
                                date.contains(newText) ||
                                opnames.contains(newText) ||
                                mn.contains(newText)) {
                            newlist.add(pendinga);
                        }
                    }
                    // The full list is left untouched. Clearing the query gives "", which every
                    // string contains, so every row is passed back to the adapter.
                    recharge_adapter.setFilter(newlist);
                    return true;
                } else {
                    return false;
                }
            }

        });
    }

    /**
     * Shows a dialog that cannot be cancelled by tapping outside it; both of its buttons only
     * close it.
     */
    private void showDialogNew(Context context, String error) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.new_alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        final Button btn_ok = (Button) dialogView.findViewById(R.id.button_ok);
        final Button btn_cancel = (Button) dialogView.findViewById(R.id.button_cancel);
        final TextView text_view_error = dialogView.findViewById(R.id.text_view_error);
        text_view_error.setText(error);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

    }


}
