/*
 * Collects an OTP that confirms removal of a beneficiary, posts it with the beneficiary id and the
 * remitter id held in IMPSMainActivity, then reloads the remitter's data and returns it to the
 * calling activity. onCreateView reads "benificiary_id" and "mobile" from the arguments, calls
 * onfind to bind the widgets, then onClick to wire submit. Both requests share one non-cancelable
 * progress dialog that each listener closes. An ERR reply goes to
 * Utils.showDynamicSuccessErrorDialog; any other code shows the local dialog, whose OK button
 * calls validateUserMobile. That method saves the refreshed data to preferences and finishes the
 * activity with RESULT_OK, or moves on to the add-remitter or activation screen.
 */
package com.bravetec.mobileapp.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.RetryPolicy;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remove_Benificiary_Validate_Fragment extends Fragment {
    private View view;
    private MyApplication myApplication;
    /**
     * Shared by submitotp and validateUserMobile; it is not cancelable, so only a listener closes
     * it.
     */
    private ProgressDialog dialog;
    /**
     * Beneficiary whose removal the OTP confirms; it comes from the "benificiary_id" argument.
     */
    private String benificiary_id;
    private TextView submit_otp,resend_otp_active_beneficary;
    private EditText otp_getdata;
    /**
     * Customer mobile from the "mobile" argument; it is used only by the details lookup and the
     * screens it opens.
     */
    private String cust_mobile_num;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.impsbeneficiaryactivefrag, container, false);

        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        // Requires the host to be Container_Activity with an action bar; otherwise the cast fails
        // or requireNonNull throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.otp));
        benificiary_id = getArguments().getString("benificiary_id");
        cust_mobile_num = getArguments().getString("mobile");
        Log.d("sfs", benificiary_id);
        // onfind must come first, because onClick attaches its listener to the submit_otp view
        // that onfind looks up.
        onfind();
        onClick();

        return view;
    }

    private void onClick() {

        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank OTP sets an inline error and sends no request.
                if (TextUtils.isEmpty(otp_getdata.getText().toString())) {
                    otp_getdata.setError("Please Enter OTP");
                }
                else{
                    submitotp();
                }
            }
        });
    }

    @SuppressLint("LongLogTag")
    private void submitotp() {

        dialog.show();

        // POSTs the fields from getParams to the beneficiary-removal validation endpoint.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Beneficiary_remove_validate,             new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("responses", response);
                if (dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The OTP field is cleared once the reply parses, so the next attempt needs
                    // fresh input.
                    otp_getdata.setText("");

                    // Only an exact "ERR" goes to the shared Utils dialog. The local dialog, whose
                    // OK button reloads the remitter, is used for every other code.
                    if(jsonObject.getString("statuscode").equals("ERR")){

                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_fail);

                    }else{
                        showDynamicSuccessErrorDialogs(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_success);
                    }

                } catch (JSONException e) {
                    // If parsing fails or a key is missing, the stack trace is printed and no
                    // dialog appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("errror", String.valueOf(error));
                // Failure or timeout only closes the spinner; the typed OTP stays in the field.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // The remitter id is read from a static field on IMPSMainActivity, not from this
                // fragment's arguments, so that activity must have set it before this screen is
                // used.
                params.put("remitter_id", IMPSMainActivity.remitter_id);
                params.put("beneficiary_id", benificiary_id);
                params.put("otp",otp_getdata.getText().toString());
                return params;
            }
        };

        // 20000 ms with 0 retries gives a single attempt; the backoff multiplier never takes
        // effect.
        int socketTimeout = 20000; // 20 seconds

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);

        // A new RequestQueue is created for each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the status text as the message and the statuscode as the title with the given icon.
     * Dismissing it triggers the details reload.
     */
    private void showDynamicSuccessErrorDialogs(Context context, String msg, String error, int icon) {
        final Dialog dialo_success_error = new Dialog(context);
        dialo_success_error.setContentView(R.layout.server_not_responding);

        Button button_ok = dialo_success_error.findViewById(R.id.button_ok);
        TextView text_view_error = dialo_success_error.findViewById(R.id.text_view_error);
        TextView text_view_message = dialo_success_error.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialo_success_error.findViewById(R.id.image_view_error);

        dialo_success_error.show();
        text_view_error.setText(error);
        text_view_message.setText(msg);
        image_view_error.setImageResource(icon);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialo_success_error.dismiss();
                // After a non-ERR reply, tapping OK reloads the remitter so the caller receives
                // the updated beneficiary list.
                validateUserMobile();

            }
        });
    }

    private void onfind() {

        submit_otp = view.findViewById(R.id.submit_otp);
        otp_getdata = view.findViewById(R.id.otp_getdata);
        resend_otp_active_beneficary = view.findViewById(R.id.resend_otp_active_beneficary);
        // The resend option is hidden on this screen.
        resend_otp_active_beneficary.setVisibility(View.GONE);

    }

    @SuppressLint("LongLogTag")
    private void validateUserMobile() {

        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS,             new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response_login", response);

                if (dialog.isShowing())
                    dialog.dismiss();

                if (response != null) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        // A missing statuscode yields "", which matches no branch, so the screen
                        // stays open.
                        String statuscode = jsonObject.optString("statuscode");

                        if (statuscode.equalsIgnoreCase("ERR")) {

                            myApplication.showToast(getString(R.string.please_enter_mobile_no));

                        } else if (statuscode.equalsIgnoreCase("RNF")) {

                            Intent i = new Intent(getActivity(), Container_Activity.class);
                            i.putExtra("frag_transfer", "add_remitter_fragment");
                            i.putExtra("mobile_no",cust_mobile_num);
                            startActivity(i);
                            Objects.requireNonNull(getActivity()).finish();

                        } else if (statuscode.equalsIgnoreCase("TXN")) {

                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            // Only this exact status leads to the is_verified check; any other TXN
                            // reply takes the refresh path below.
                            if (jsonObject.getString("status").equals("OTP sent successfully")){
                                JSONObject jsonObjectremitter = jsonObject1.getJSONObject("remitter");

                                // A value other than "0" leaves this branch without navigating.
                                if(jsonObjectremitter.getString("is_verified").equals("0")){

                                    Intent i = new Intent(getActivity(), Container_Activity.class);
                                    i.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                    i.putExtra("remt_id", jsonObjectremitter.getString("id"));
                                    i.putExtra("mobile",cust_mobile_num);
                                    startActivity(i);
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            }else{
                                // A missing "beneficiary" array throws and is caught below, so
                                // neither preferences nor the activity result are updated.
                                JSONArray jsonArray = jsonObject1.getJSONArray("beneficiary");

                                // Empty result Intent; the beneficiary list is carried under
                                // "result".
                                Intent intent = new Intent();
                                intent.putExtra("result", jsonArray.toString());
                                // "data" and "beneficiary" are also saved to preferences as JSON
                                // strings, so they can be read without this Intent.
                                myApplication.saveIntoPrefs("data", jsonObject1.toString());
                                myApplication.saveIntoPrefs("beneficiary", jsonArray.toString());

                                // Returns RESULT_OK to whichever activity started the host for a
                                // result, then finishes the host.
                                Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                                Objects.requireNonNull(getActivity()).finish();

                            }
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_login", String.valueOf(error));
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", cust_mobile_num);

                return params;
            }
        };

        int socketTimeout = 20000; // 20 seconds

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);

        // Throws if the fragment has been detached when the user taps OK.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

}
