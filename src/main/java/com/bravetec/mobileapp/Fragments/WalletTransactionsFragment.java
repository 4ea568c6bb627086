/*
 * Shows the user's wallet-to-wallet transactions for a chosen date range and lets them filter the
 * results as they type. Both dates start as today; the two picker icons change them, and each date
 * is kept both as a day-month-year label and as a year-month-day string. The search button posts
 * that range through the app's shared Volley queue. A JSON object reply can carry a failure
 * message for a dialog, while a JSON array reply fills walletToWalletList and the RecyclerView.
 * The search box in the action bar filters that same list in memory, so it only has something to
 * work with after a search that returned rows.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravetec.mobileapp.Adapter.WalletToWalletAdapter;
import com.bravetec.mobileapp.Models.WalletToWalletModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WalletTransactionsFragment extends Fragment implements View.OnClickListener {

    private TextView text_view_to_date, text_view_from_date;
    private ImageView image_view_to_date, image_view_from_date;
    private View view;
    /**
     * The from and to fields hold the dates shown in the pickers, with zero-based months as
     * DatePickerDialog expects; day, month and year hold today, with a one-based month for
     * display.
     */
    int fromDay,fromMonth,fromYear,toDay,toMonth,toYear,day,month,year;
    private Button image_view_search;
    private LinearLayout layout;
    private LinearLayoutManager layoutManager_account_fills;
    private WalletToWalletAdapter account_fills_adapter;
    private RecyclerView recyler_view_account_fills;
    private Calendar mCalender;
    private ProgressDialog dialog;
    /**
     * fromDateYYMMDD and toDateYYMMDD are the year-month-day strings sent as dt1 and dt2, while
     * the text views show day-month-year; version stays null if the package lookup fails.
     */
    private String version,fromDateYYMMDD,toDateYYMMDD;
    private MyApplication myApplication;
    /**
     * Holds the rows from the latest search; the search box filters copies of it and never removes
     * entries from it.
     */
    private ArrayList<WalletToWalletModel> walletToWalletList=new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_fills, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.wallet_to_wallet));
        myApplication=MyApplication.getInstance();
        mCalender = Calendar.getInstance();
        // initViews must run first, because the listener and default-date steps use the view
        // fields it assigns.
        initViews();
        onClickListner();
        setViews();
        // The container starts hidden; nothing in this fragment shows it again.
        layout.setVisibility(View.GONE);
        try {
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Seeds both dates with today. A one-digit day gets a leading zero in the request strings
     * only, so day 7 becomes "07" there while the label shows "7".
     */
    private void setViews() {
        day = mCalender.get(Calendar.DAY_OF_MONTH);
        year = mCalender.get(Calendar.YEAR);
        month = mCalender.get(Calendar.MONTH) + 1;
        text_view_from_date.setText((String.valueOf(day + "-" + month + "-" + year)));
        text_view_to_date.setText((String.valueOf(day + "-" + month + "-" + year)));
        if(String.valueOf(day).length()==1){
            toDateYYMMDD=(String.valueOf(year+"-"+month+"-"+"0"+day));
            fromDateYYMMDD=(String.valueOf(year+"-"+month+"-"+"0"+day));
        }else {
            toDateYYMMDD=(String.valueOf(year+"-"+month+"-"+day));
            fromDateYYMMDD=(String.valueOf(year+"-"+month+"-"+day));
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
        layout = view.findViewById(R.id.layout);
    }

    @Override
    public void onClick(View view) {
        // Both date cases read the current label back, so the picker opens on the date already
        // shown.
        switch (view.getId()){
            case R.id.image_view_from_date:
                String startdate = text_view_from_date.getText().toString();
                // The label is day-month-year, so splitting "15-6-…" on dashes gives day 15 and
                // month 6, which becomes month index 5 for the picker.
                String[] datestartsplit = startdate.split("-");
                fromDay = Integer.parseInt(datestartsplit[0]);
                fromMonth = Integer.parseInt(datestartsplit[1]) - 1 ;
                fromYear = Integer.parseInt(datestartsplit[2]);

                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker gives a zero-based month, so one is added back for the label
                        // and for the request string.
                        fromYear = year;
                        fromMonth = month;
                        fromDay = day;
                        text_view_from_date.setText(String.valueOf(fromDay + "-" + (fromMonth + 1) + "-" + fromYear));
                        // Same padding rule as setViews: only the day gets a leading zero when it
                        // has one digit.
                        if(String.valueOf(fromDay).length()==1){
                            fromDateYYMMDD=(String.valueOf(fromYear+"-"+(fromMonth+1)+"-"+"0"+fromDay));
                        }else {
                            fromDateYYMMDD=(String.valueOf(fromYear+"-"+(fromMonth+1)+"-"+fromDay));
                        }
                    }
                }, fromYear, fromMonth, fromDay);
                datePickerDialog.show();
                break;


            case R.id.image_view_to_date:
                String enddate = text_view_to_date.getText().toString();
                String[] dateendsplit = enddate.split("-");
                // Mirrors the start-date case for the end of the range, with the same parsing,
                // month offset and padding.
                toDay = Integer.parseInt(dateendsplit[0]);
                toMonth = Integer.parseInt(dateendsplit[1]) - 1;
                toYear = Integer.parseInt(dateendsplit[2]);
                DatePickerDialog date = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        toYear = year;
                        toMonth = month;
                        toDay = day;
                        text_view_to_date.setText(String.valueOf(toDay + "-" + (toMonth + 1) + "-" + toYear));
                        if(String.valueOf(toDay).length()==1){
                            toDateYYMMDD=(String.valueOf(toYear+"-"+(toMonth+1)+"-"+"0"+toDay));
                        }else {
                            toDateYYMMDD=(String.valueOf(toYear+"-"+(toMonth+1)+"-"+toDay));
                        }
                    }
                }, toYear, toMonth, toDay);
                date.show();
                break;

            case R.id.image_view_search:
                // Both labels are filled by setViews at creation, so this check only blocks a
                // search if a label has been emptied.
                if(!TextUtils.isEmpty(text_view_from_date.getText().toString())&&!TextUtils.isEmpty(text_view_to_date.getText().toString())) {
                    getFundStatements(Apiclass.WALLET_TO_STATEMENT);
                }
                break;

        }
    }


    private void getFundStatements(String url) {
        // A new dialog is created on every search and made non-cancelable. Both the success and
        // error listeners dismiss it (the success one while the fragment is still added), so it
        // only closes when the request ends.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the fragment has been detached, the reply is dropped before it touches the
                // views or the dialog.
                if (!isAdded()) return;
                Log.d("trans_list_response", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // The server answers with an object on failure and an array of transactions on success
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        // Object replies never change the list, so a failure leaves the previous
                        // results on screen.
                        handleObjectResponse(response);
                    } else if (json instanceof JSONArray) {
                        // Only array replies rebuild the list and the RecyclerView.
                        setDataAsArray(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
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
                Map<String, String> params = new HashMap<>();
                // The API token is read from the app's saved preferences on each request, so a
                // stored token is picked up without rebuilding the request.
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
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Only a statuscode of FAILED, in any letter case, shows the status text in a dialog; any
     * other object reply is ignored.
     */
    private void handleObjectResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            String statuscode = jsonObject.optString("statuscode");
            String status = jsonObject.optString("status");
            if (statuscode.equalsIgnoreCase("FAILED")) {
                Utils.showDialog(getActivity(), status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setDataAsArray(String response) {
        // The list is cleared before parsing, so it only ever holds the latest search. If the JSON
        // breaks partway through, the rows read so far stay in the list and the RecyclerView is
        // not refreshed.
        walletToWalletList.clear();
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject arrayobject = jsonArray.getJSONObject(i);
                    // optString returns an empty string for a missing key, so a row with missing
                    // fields still becomes a model instead of ending the loop.
                    walletToWalletList.add(new WalletToWalletModel(arrayobject.optString("summary"),arrayobject.optString("amt"),arrayobject.optString("paymentinfo"),arrayobject.optString("senderusername"),arrayobject.optString("receiverusername"),arrayobject.optString("timestamp")));
                }
                setUpRecylerView(walletToWalletList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For a non-empty list, a fresh layout manager and adapter are built on each search. An empty
     * result shows the no-data dialog and detaches the adapter, which clears any earlier rows from
     * the screen.
     */
    private void setUpRecylerView(ArrayList<WalletToWalletModel> range_list) {

        if(range_list.size()>0) {
            layoutManager_account_fills = new LinearLayoutManager(getActivity());
            account_fills_adapter = new WalletToWalletAdapter(getActivity(), range_list);
            recyler_view_account_fills.setLayoutManager(layoutManager_account_fills);
            recyler_view_account_fills.setAdapter(account_fills_adapter);
        }else{
            Utils.showDialog(getActivity(),getString(R.string.no_data_available));
            recyler_view_account_fills.setAdapter(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating, so items added by the host activity do not show
        // beside this search action.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The SearchView uses the action bar's themed context so it matches the toolbar styling.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering only runs after a search returned rows. A non-empty list means
                // setUpRecylerView has already created account_fills_adapter, so the adapter is
                // not null here.
                if (walletToWalletList!= null && walletToWalletList.size() > 0) {
                    String query = s.toLowerCase();
                    ArrayList<WalletToWalletModel> filtered = new ArrayList<>();
                    for (WalletToWalletModel model : walletToWalletList) {
                        // The match is a case-insensitive substring test on summary, amount,
                        // payment info, sender and receiver; the timestamp is not searched. An
                        // empty query matches every row and restores the full list.
                        if (model.getSummary().toLowerCase().contains(query) || model.getAmt().toLowerCase().contains(query)
                                || model.getPaymentinfo().toLowerCase().contains(query) || model.getSenderusername().toLowerCase().contains(query)
                                || model.getReceiverusername().toLowerCase().contains(query)) {
                            filtered.add(model);
                        }
                    }
                    account_fills_adapter.setFilter(filtered);
                    return true;
                } else {

                    // Returning false with no rows leaves the query to the SearchView's default
                    // handling.
                    return false;
                }
            }
        });
    }
}
