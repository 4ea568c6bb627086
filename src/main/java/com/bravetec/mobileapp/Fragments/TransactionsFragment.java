/*
 * Loads today's transactions for one status and one wallet and lists them, or shows a
 * no-transactions label when none remain. newInstance puts status and wallet into the arguments.
 * onCreateView reads them, attaches a LastTransactionAdapter over transactionList, reads the app's
 * versionName and calls getTransactions once. That method posts a single-day query to the DMR or
 * main-wallet endpoint, then refills the same list in place and notifies the adapter. The adapter
 * must therefore be attached before the first reply arrives.
 */
package com.bravetec.mobileapp.Fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.LastTransactionAdapter;
import com.bravetec.mobileapp.Models.LastTransactionModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Today's transactions of one status ("" = all) of the main wallet (Transaction) or the DMR wallet
 * (DMR_HISTORY), newest first.
 */
public class TransactionsFragment extends Fragment {

    private View view;
    private RecyclerView recycler_view_transactions;
    private TextView text_view_no_transactions;
    /**
     * Shared with the adapter set in onCreateView. It is only cleared and refilled, never
     * replaced, which is why a plain notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<LastTransactionModel> transactionList = new ArrayList<>();
    /**
     * version stays null if the package lookup in onCreateView fails.
     */
    private String status, wallet, version;

    /** status: "PENDING", "REFUND", "FAILED" or "" for all; wallet: "main" or "dmr". */
    public static TransactionsFragment newInstance(String status, String wallet) {
        Bundle args = new Bundle();
        args.putString("status", status);
        args.putString("wallet", wallet);
        TransactionsFragment fragment = new TransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transactions, container, false);
        // Missing arguments throw here, so the fragment must be created through newInstance.
        status = Objects.requireNonNull(getArguments()).getString("status");
        wallet = getArguments().getString("wallet");
        recycler_view_transactions = view.findViewById(R.id.recycler_view_transactions);
        text_view_no_transactions = view.findViewById(R.id.text_view_no_transactions);
        recycler_view_transactions.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view_transactions.setAdapter(new LastTransactionAdapter(getActivity(), transactionList));
        try {
            // Looks up this app's own package by its literal name to get versionName, which is
            // sent later as the version field.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getTransactions();
        return view;
    }

    private void getTransactions() {
        final MyApplication myApplication = MyApplication.getInstance();
        Calendar calendar = Calendar.getInstance();
        // yyyy-M-dd: month unpadded, day padded
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1. Only the day is padded, so day 7 of the
        // third month gives 3 and 07 in the string.
        final String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + (day < 10 ? "0" : "") + day;
        // Any wallet value other than "dmr", including null, selects the main-wallet Transaction
        // endpoint.
        String url = "dmr".equals(wallet) ? Apiclass.DMR_HISTORY : Apiclass.Transaction;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // skips both the dialog and the view updates.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-SUCCESS reply shows its status text and returns before the clear, so
                    // the rows already shown stay on screen.
                    if (!jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                        Utils.showDialog(getActivity(), jsonObject.optString("status"));
                        return;
                    }
                    // optString with a "[]" default turns a missing data key into an empty array.
                    // An array value comes back as its JSON text, which is parsed again here.
                    JSONArray data = new JSONArray(jsonObject.optString("data", "[]"));
                    transactionList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // Rows whose status is OPENING BAL, in any letter case, are left out of
                        // both the list and the empty check below.
                        if (row.getString("status").equalsIgnoreCase("OPENING BAL")) {
                            continue;
                        }
                        // Unlike optString, getString throws when a key is missing. The throw
                        // leaves the rows added so far in the list but skips the notify and the
                        // visibility update below.
                        transactionList.add(new LastTransactionModel(row.getString("timestamp"), row.getString("opname"),
                                row.getString("mn"), row.getString("amt"), row.getString("deduction"), "",
                                row.getString("status"), row.getString("isrefundrequest"), row.getString("isrefundprocessed"),
                                "", row.getString("tranid"), row.getString("balance")));
                    }
                    Objects.requireNonNull(recycler_view_transactions.getAdapter()).notifyDataSetChanged();
                    // The label shows only when nothing remains after the opening-balance rows are
                    // skipped.
                    text_view_no_transactions.setVisibility(transactionList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_transactions", String.valueOf(error));
                // A Toast needs a context, so the error is only shown while the fragment is still
                // attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                // Both bounds are today's date, which limits the query to one day. Offset 0 with
                // rows 50 asks for at most the first 50 rows, and an empty status asks for every
                // status.
                params.put("dt1", today);
                params.put("dt2", today);
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version", version);
                params.put("rows", "50");
                params.put("mn", "");
                params.put("status", status);
                return params;
            }
        };
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }
}
