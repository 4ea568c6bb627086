/*
 * Takes a search term from one text box, posts it with the saved apiToken to TRANSACTION_SEARCH,
 * and shows the returned rows in a list. The click listener trims and checks the input before
 * searchTransactions runs. That method shows a blocking progress dialog and sends the request on a
 * fresh Volley queue. On the main thread it then either fills transactionList and attaches a new
 * TransactionSearchAdapter, or shows the reply's status text in a dialog. Each search replaces the
 * whole list rather than appending to it.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.TransactionSearchAdapter;
import com.bravetec.mobileapp.Models.TransactionSearchModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the user's transactions by mobile number or transaction id (TRANSACTION_SEARCH) and lists
 * them with their refund state.
 */
public class TransactionSearchFragment extends Fragment {
    private View view;
    private EditText edit_text_search;
    private Button button_search;
    private RecyclerView recycler_view_transaction_search;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Reused across searches. It is cleared at the start of each reply and then handed to a new
     * adapter, so it only ever holds the rows of the latest reply.
     */
    private ArrayList<TransactionSearchModel> transactionList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transaction_search, container, false);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.rep_transaction_search));
        myApplication = MyApplication.getInstance();
        edit_text_search = view.findViewById(R.id.edit_text_search);
        button_search = view.findViewById(R.id.button_search);
        recycler_view_transaction_search = view.findViewById(R.id.recycler_view_transaction_search);
        recycler_view_transaction_search.setLayoutManager(new LinearLayoutManager(getActivity()));
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and shows the hint as
                // an error instead of sending a request.
                String search = edit_text_search.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    edit_text_search.setError(getString(R.string.rep_search_hint));
                } else {
                    searchTransactions(search);
                }
            }
        });
        return view;
    }

    private void searchTransactions(final String search) {
        // Built anew for each search and made non-cancelable, so the user can't start another
        // search until one of the two listeners dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.TRANSACTION_SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("search_response", response);
                if (dialog.isShowing()) dialog.dismiss();
                // Cleared before parsing, so a non-success status or a JSON error leaves an empty
                // list rather than the previous results.
                transactionList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the statuscode SUCCESS, in any letter case, is read as data; any other
                    // code shows the reply's status text instead.
                    if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);
                            // optString yields an empty string for a missing key, so an incomplete
                            // row still becomes a model instead of throwing.
                            transactionList.add(new TransactionSearchModel(row.optString("timestamp"), row.optString("providername"),
                                    row.optString("mn"), row.optString("amt"), row.optString("optranid"), row.optString("status"),
                                    row.optString("isrefundrequest"), row.optString("isrefundprocessed"), row.optString("reqid"),
                                    row.optString("tranid")));
                        }
                        // A SUCCESS reply with an empty data array still reaches here and is
                        // reported as no data.
                        if (transactionList.isEmpty()) {
                            Utils.showDialog(getActivity(), getString(R.string.no_data_found));
                        }
                    } else {
                        Utils.showDialog(getActivity(), jsonObject.optString("status"));
                    }
                } catch (JSONException e) {
                    // A malformed reply, or a data value that isn't an array, lands here with no
                    // message. The adapter below is still attached and shows whatever rows were
                    // added before the failure.
                    e.printStackTrace();
                }
                // Runs on every reply that reaches the listener, success or not, and swaps in a
                // new adapter over the shared list.
                recycler_view_transaction_search.setAdapter(new TransactionSearchAdapter(getActivity(), transactionList));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("search_response", String.valueOf(error));
                // On a network or HTTP error the list and adapter stay as they were, so the
                // previous results remain visible behind the error dialog.
                if (dialog.isShowing()) dialog.dismiss();
                Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body; the search term is the trimmed text
                // captured when the button was tapped.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("search", search);
                return params;
            }
        };
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(request);
    }
}
