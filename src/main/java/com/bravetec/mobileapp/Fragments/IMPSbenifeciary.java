/*
 * Shows a remitter's beneficiaries and handles deleting one. onCreateView fills the list from the
 * argument JSON through setList, which rebuilds beneficiaryModelList and sets a new adapter. Lists
 * that come later, from REMITTER_DETAILS or from the delete screen's result, go through the same
 * setList. A delete runs from showDialog to removeBeneficiary, which requests the OTP and starts
 * the validation screen for a result under DELETE_REQUEST. onResume uses shown to skip the first
 * resume, so the list the screen opened with is not fetched again right away.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.IMPSBenificiaryAdapter;
import com.bravetec.mobileapp.IMPSMainActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;
import com.bravetec.mobileapp.model.BeneficiaryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remitter's beneficiaries (arguments "beneficiary": the JSON array, "mobile": the remitter's
 * mobile). The list is read again from REMITTER_DETAILS whenever the screen comes back, and from
 * the delete screen's result.
 */
public class IMPSbenifeciary extends Fragment {
    /**
     * The request code checked in onActivityResult; results with any other code are ignored.
     */
    private static final int DELETE_REQUEST = 101;
    private View view;
    private RecyclerView recycler_view_beneficiary;
    private TextView text_view_no_beneficiary;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    private String remitter_mobile;
    /**
     * False until the first onResume and never reset afterward; a new fragment instance starts
     * false again.
     */
    private boolean shown;
    private List<BeneficiaryModel> beneficiaryModelList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imps_beneficiary, container, false);
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        recycler_view_beneficiary = view.findViewById(R.id.recycler_view_beneficiary);
        text_view_no_beneficiary = view.findViewById(R.id.text_view_no_beneficiary);
        recycler_view_beneficiary.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getArguments must be present; the "mobile" value is kept for the reload and delete
        // requests.
        remitter_mobile = getArguments().getString("mobile");
        setList(getArguments().getString("beneficiary"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume shows the list the screen was opened with; later ones (back from
        // activation or transfer) ask for it again.
        if (shown) {
            loadBeneficiaries();
        }
        shown = true;
    }

    private void setList(String beneficiaryJson) {
        // Cleared before parsing; on a parse error the list keeps the rows read before it, and the
        // empty-text view and adapter still update.
        beneficiaryModelList.clear();
        try {
            JSONArray jsonArray = new JSONArray(beneficiaryJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                // getString throws on any missing key, so one incomplete beneficiary stops the
                // loop and drops itself and every one after it.
                beneficiaryModelList.add(new BeneficiaryModel(o.getString("id"), o.getString("name"), o.getString("mobile"),
                        o.getString("bank"), o.getString("ifsc"), o.getString("account"), o.getString("status")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        text_view_no_beneficiary.setVisibility(beneficiaryModelList.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is made each time, and it is given this fragment.
        recycler_view_beneficiary.setAdapter(new IMPSBenificiaryAdapter(getActivity(), beneficiaryModelList, this));
    }

    /**
     * Asks REMITTER_DETAILS for the remitter's beneficiaries again and shows them.
     */
    public void loadBeneficiaries() {
        // No progress dialog is shown: this reload runs quietly on resume.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("remitter_details", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // isAdded guards a reply that arrives after the fragment is detached; a
                    // non-TXN reply leaves the current list as it is.
                    if (jsonObject.optString("statuscode").equalsIgnoreCase("TXN") && isAdded()) {
                        setList(jsonObject.getJSONObject("data").getJSONArray("beneficiary").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed reload only logs, keeping the list on screen.
                Log.d("err_remitter_details", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", remitter_mobile);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Asks to confirm the delete of beneficiary id (mobile is the beneficiary's); Yes asks the
     * server for the delete OTP and opens the OTP screen.
     */
    public void showDialog(final String id, String mobile) {
        final Dialog confirm = new Dialog(getActivity());
        confirm.setContentView(R.layout.attention_dialog);
        Button btnOk = confirm.findViewById(R.id.button_ok);
        Button btnNo = confirm.findViewById(R.id.button_no);
        TextView text_view_error = confirm.findViewById(R.id.text_view_error);
        TextView text_view_message = confirm.findViewById(R.id.text_view_message);
        ImageView iv_error = confirm.findViewById(R.id.image_view_error);
        confirm.show();
        text_view_error.setText("Attention !");
        // The beneficiary's mobile is inserted into the imps_delete_confirm text.
        text_view_message.setText(getString(R.string.imps_delete_confirm, mobile));
        iv_error.setImageResource(R.drawable.ic_error);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before the request starts, and the progress dialog takes
                // its place.
                confirm.dismiss();
                removeBeneficiary(id);
            }
        });
    }

    private void removeBeneficiary(final String id) {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Beneficiary_remove, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("beneficiary_remove", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only TXN goes on to the OTP screen, which gets the beneficiary id and the
                    // remitter's mobile; its result returns to onActivityResult.
                    if (jsonObject.optString("statuscode").equalsIgnoreCase("TXN")) {
                        Intent intent = new Intent(getActivity(), Container_Activity.class);
                        intent.putExtra("frag_transfer", "benificiary_delete_validate");
                        intent.putExtra("benificiary_id", id);
                        intent.putExtra("mobile", remitter_mobile);
                        startActivityForResult(intent, DELETE_REQUEST);
                    } else {
                        // Any other status shows the server's status text, and the list stays
                        // unchanged.
                        Utils.showDialog(getActivity(), jsonObject.optString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_beneficiary_remove", String.valueOf(error));
                // A network failure only closes the dialog; no message is shown.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // Read from the static IMPSMainActivity.remitter_id, so that field must already
                // hold the current remitter; this fragment never sets it.
                params.put("remitter_id", IMPSMainActivity.remitter_id);
                params.put("beneficiary_id", id);
                return params;
            }
        };
        // A 20000 ms timeout with zero retries, so the OTP request is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only DELETE_REQUEST with RESULT_OK and data updates the list, from the "result" extra in
        // the same array form as the argument; onResume, which runs after this, also reloads from
        // the server.
        if (requestCode == DELETE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            setList(data.getStringExtra("result"));
        }
    }
}
