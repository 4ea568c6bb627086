/*
 * Fetches the commission table once the view is built and shows it as a list. onCreateView
 * inflates the layout, sets the action bar title and calls getCommission. getCommission shows a
 * blocking progress dialog and posts the stored apiToken. Its listener then either shows the
 * server's status message or passes the array to setData. setData rebuilds the shared
 * commissionList and attaches a fresh adapter, so each load replaces the rows rather than adding
 * to them.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.CommissionAdapter;
import com.bravetec.mobileapp.Models.Data;
import com.bravetec.mobileapp.Models.RechargeCommissionModels;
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
import org.json.JSONTokener;

/**
 * The user's commission per service and operator, loaded from RECHARGE_COMMISSION on open: an
 * array of services, each with its operators in "data".
 */
public class CommissionFragment extends Fragment {
    private View view;
    private RecyclerView recycler_view_commission;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Kept across loads; setData clears it before filling, so a second response never duplicates
     * rows.
     */
    private ArrayList<RechargeCommissionModels> commissionList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_commission, container, false);
        // The cast requires the host to be Container_Activity: any other host throws
        // ClassCastException, and a missing activity or action bar throws NullPointerException
        // through requireNonNull.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.rep_commission));
        myApplication = MyApplication.getInstance();
        recycler_view_commission = view.findViewById(R.id.recycler_view_commission);
        getCommission();
        return view;
    }

    private void getCommission() {
        // A new dialog is made per call and it is not cancelable, so the screen stays blocked
        // until one of the two listeners dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.RECHARGE_COMMISSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("commission_response", response);
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    // nextValue reads the body's top-level type: an object is treated as a status
                    // reply, an array as the commission list, and any other value falls through
                    // both branches with only the dialog closed.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        // optString gives "" when "status" is absent, so the dialog can show an
                        // empty message.
                        Utils.showDialog(getActivity(), ((JSONObject) json).optString("status"));
                    } else if (json instanceof JSONArray) {
                        setData((JSONArray) json);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or an array element that is not an object, ends
                    // here; the dialog is already gone and the list keeps what it held.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("commission_response", String.valueOf(error));
                if (dialog.isShowing()) dialog.dismiss();
                Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The token saved in the prefs authenticates the call; format=json asks for the
                // JSON body parsed above.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        // A new request queue is built on every call rather than shared.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(request);
    }

    private void setData(JSONArray services) throws JSONException {
        commissionList.clear();
        for (int i = 0; i < services.length(); i++) {
            // getJSONObject throws when an element is not an object, ending the rebuild midway
            // with only the earlier services in commissionList and no adapter set.
            JSONObject service = services.getJSONObject(i);
            ArrayList<Data> operators = new ArrayList<>();
            // optJSONArray gives null when "data" is missing or not an array; the loop guard then
            // runs zero times and the service gets an empty operator list.
            JSONArray data = service.optJSONArray("data");
            for (int j = 0; data != null && j < data.length(); j++) {
                JSONObject op = data.getJSONObject(j);
                // Keys map in this order onto the Data constructor; a missing key becomes "".
                operators.add(new Data(op.optString("providername"), op.optString("providercode"), op.optString("ispercent"),
                        op.optString("commission"), op.optString("isslab"), op.optString("slabcount")));
            }
            commissionList.add(new RechargeCommissionModels(service.optString("providertype"), service.optString("icon"),
                    service.optString("providerscount"), operators));
        }
        // An empty array still sets the adapter below, so the screen shows an empty list as well
        // as the notice.
        if (commissionList.isEmpty()) {
            Utils.showDialog(getActivity(), getString(R.string.no_data_found));
        }
        // The layout manager and adapter are set again on every load, and the adapter gets the
        // same list instance.
        recycler_view_commission.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view_commission.setAdapter(new CommissionAdapter(getActivity(), commissionList));
    }
}
