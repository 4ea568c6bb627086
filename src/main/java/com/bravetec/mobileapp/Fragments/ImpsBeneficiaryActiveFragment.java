/*
 * Activates a beneficiary with an OTP. onCreateView sets the action bar from the arguments, reads
 * the beneficiary id, hides the resend control and lets submit call activateBeneficiary only when
 * the OTP field is not empty. activateBeneficiary posts the OTP together with the stored api
 * token, the remitter id held statically by IMPSMainActivity and the beneficiary id. A statuscode
 * of exactly "ERR" shows a fail dialog. Any other code shows showSuccessDialog, whose OK finishes
 * the host activity. The OTP is read inside getParams, when Volley builds the body, not at click
 * time.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.IMPSMainActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTP screen that activates a new beneficiary (arguments: the beneficiary's name, mobile, bank,
 * ifsc, account and id). The OTP is the one the server sent when the beneficiary was added; on
 * success OK closes the screen and the list shows the beneficiary as active.
 */
public class ImpsBeneficiaryActiveFragment extends Fragment {
    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Read once from the "id" argument and sent unchanged as beneficiary_id.
     */
    private String beneficiary_id;
    private TextView submit_otp, resend_otp_active_beneficary;
    /**
     * Checked for emptiness on click, read again by getParams, and cleared once a response parses
     * as JSON.
     */
    private EditText otp_getdata;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.impsbeneficiaryactivefrag, container, false);
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.please_wait));

        // Both requireNonNull calls throw if the fragment is detached or the host has no action
        // bar, and the cast assumes the host is Container_Activity.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.imps_activate_beneficiary));
        ((Container_Activity) getActivity()).getSupportActionBar().setSubtitle(getArguments().getString("name") + " " + getArguments().getString("account"));
        beneficiary_id = getArguments().getString("id");

        submit_otp = view.findViewById(R.id.submit_otp);
        otp_getdata = view.findViewById(R.id.otp_getdata);
        resend_otp_active_beneficary = view.findViewById(R.id.resend_otp_active_beneficary);
        // Hidden on every creation and given no listener, so the only action on this screen is
        // submit.
        resend_otp_active_beneficary.setVisibility(View.GONE);
        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a value of spaces such as "  " still reaches
                // activateBeneficiary.
                if (TextUtils.isEmpty(otp_getdata.getText().toString())) {
                    otp_getdata.setError("Please Enter OTP");
                } else {
                    activateBeneficiary();
                }
            }
        });
        return view;
    }

    private void activateBeneficiary() {
        // The dialog is not cancelable, so both the success and the error listener must dismiss
        // it.
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ACTIVATE_BENEFICIARY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("activate_beneficiary", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared before statuscode is read, so the field empties on either outcome.
                    // Input that is not JSON throws first and leaves the field filled.
                    otp_getdata.setText("");
                    // The comparison is exact and case-sensitive: "ERR" gets the fail icon, and
                    // anything else, even "err", goes to the success dialog.
                    if (jsonObject.getString("statuscode").equals("ERR")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_fail);
                    } else {
                        showSuccessDialog(jsonObject.getString("status"), jsonObject.getString("statuscode"));
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, so after the dialog closes the user sees no
                    // result.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_activate", String.valueOf(error));
                // A network error only logs and closes the progress dialog, and the OTP stays in
                // the field for another try.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // remitter_id is a static field of IMPSMainActivity, so that screen must have set
                // it before this request is built.
                params.put("remitter_id", IMPSMainActivity.remitter_id);
                params.put("beneficiary_id", beneficiary_id);
                params.put("otp", otp_getdata.getText().toString());
                return params;
            }
        };
        // A 20000 ms timeout with 0 retries means the activation is sent once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on every call instead of reusing a shared one.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * The result dialog whose OK goes back to the beneficiary list.
     */
    private void showSuccessDialog(String msg, String title) {
        // Uses the server_not_responding layout and swaps in the success icon, with statuscode as
        // the title and status as the message.
        final Dialog dialo_success = new Dialog(getActivity());
        dialo_success.setContentView(R.layout.server_not_responding);
        Button button_ok = dialo_success.findViewById(R.id.button_ok);
        TextView text_view_error = dialo_success.findViewById(R.id.text_view_error);
        TextView text_view_message = dialo_success.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialo_success.findViewById(R.id.image_view_error);
        // Not cancelable, so only OK closes it, and OK also ends the screen.
        dialo_success.setCancelable(false);
        dialo_success.show();
        text_view_error.setText(title);
        text_view_message.setText(msg);
        image_view_error.setImageResource(R.drawable.ic_success);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialo_success.dismiss();
                // Finishes the host activity and returns to the screen that opened it. This throws
                // if the fragment is no longer attached.
                Objects.requireNonNull(getActivity()).finish();
            }
        });
    }
}
