/*
 * Looks up a remitter by the mobile number typed in and opens the screen that matches the server's
 * answer. The click handler stores the trimmed mobile in a field before calling
 * validateUserMobile, because the request body reads that field when Volley builds it. Each reply
 * either shows a toast or opens the add-remitter or activation screen in Container_Activity.
 * Otherwise it passes the remitter data and beneficiary array to IMPSMainActivity.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IMPS tab: the customer's (remitter's) mobile goes to REMITTER_DETAILS, and the answer is
 * routed as Remitter_validate routes it (add remitter, remitter OTP, or the beneficiary list).
 */
public class IMPSFragment extends Fragment {
    private View view;
    private EditText edit_text_remitter_mobile;
    private Button button_imps_submit;
    private ProgressDialog dialog;
    private MyApplication myApplication;
    /**
     * Shared by the click handler, getParams and the extras passed to the next screen.
     */
    private String mobile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imps, container, false);
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        edit_text_remitter_mobile = view.findViewById(R.id.edit_text_remitter_mobile);
        button_imps_submit = view.findViewById(R.id.button_imps_submit);
        button_imps_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No length or format check is made here: an empty value is still sent, and an ERR
                // reply turns into the enter-mobile toast below.
                mobile = edit_text_remitter_mobile.getText().toString().trim();
                validateUserMobile();
            }
        });
        return view;
    }

    private void validateUserMobile() {
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("remitter_details", response);
                if (dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A statuscode other than ERR, RNF or TXN (or a missing one) only closes the
                    // dialog.
                    String statuscode = jsonObject.optString("statuscode");

                    if (statuscode.equalsIgnoreCase("ERR")) {

                        // ERR shows a fixed prompt, not the server's status text.
                        myApplication.showToast(getString(R.string.please_enter_mobile_no));

                    } else if (statuscode.equalsIgnoreCase("RNF")) {

                        Intent i = new Intent(getActivity(), Container_Activity.class);
                        // The add-remitter screen gets the mobile under "mobile_no", while the
                        // activation screen below gets it under "mobile".
                        i.putExtra("frag_transfer", "add_remitter_fragment");
                        i.putExtra("mobile_no", mobile);
                        startActivity(i);

                    } else if (statuscode.equalsIgnoreCase("TXN")) {

                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // The status text is compared exactly and case-sensitively; only this text
                        // takes the activation path, and any other TXN status is read as a list of
                        // beneficiaries.
                        if (jsonObject.getString("status").equals("OTP sent successfully")) {
                            JSONObject jsonObjectremitter = jsonObject1.getJSONObject("remitter");
                            // Only is_verified "0" opens the activation screen; any other value
                            // with this status closes the dialog and does nothing more.
                            if (jsonObjectremitter.getString("is_verified").equals("0")) {
                                Intent i = new Intent(getActivity(), Container_Activity.class);
                                i.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                i.putExtra("remt_id", jsonObjectremitter.getString("id"));
                                i.putExtra("mobile", mobile);
                                startActivity(i);
                            }
                        } else {
                            // getJSONArray throws when "beneficiary" is missing, which lands in
                            // the catch with no screen opened; the data object and the array are
                            // both passed on as strings.
                            JSONArray jsonArray = jsonObject1.getJSONArray("beneficiary");
                            Intent i = new Intent(getActivity(), IMPSMainActivity.class);
                            i.putExtra("data", jsonObject1.toString());
                            i.putExtra("beneficiary", jsonArray.toString());
                            startActivity(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_remitter_details", String.valueOf(error));
                // A network failure only logs and closes the dialog; no message is shown.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", mobile);
                return params;
            }
        };

        // A 20000 ms timeout and zero retries: a slow lookup fails once after 20 s instead of
        // being posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is built per lookup; getActivity is used without a null check here.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
