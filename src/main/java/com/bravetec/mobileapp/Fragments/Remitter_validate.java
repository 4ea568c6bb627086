/*
 * Collects an OTP for a remitter, posts it to the remitter-validation endpoint, shows the server's
 * reply in a dialog, and then looks up the remitter again by mobile number to decide which screen
 * comes next. onCreateView reads "remt_id" and "mobile" from the fragment arguments, then calls
 * onfind to bind the widgets and onClick to wire the submit button. Both requests share one
 * progress dialog that is shown when a request starts and dismissed in its success and error
 * listeners. Tapping OK on the result dialog, after success or failure, calls validateUserMobile,
 * which opens the add-remitter screen, the remitter-activation screen or IMPSMainActivity and
 * finishes the host activity.
 */
package com.bravetec.mobileapp.Fragments;

import android.annotation.SuppressLint;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remitter_validate extends Fragment {
    /**
     * Root of the inflated layout; onfind looks up every widget inside it, so it must be set
     * first.
     */
    private View view;
    private MyApplication myApplication;
    /**
     * The fragment's progress dialog; it is non-cancelable, so only the response and error
     * listeners close it.
     */
    private ProgressDialog dialog;
    /**
     * Remitter id and customer mobile number from the arguments; both go into the OTP request, and
     * the mobile is also sent in the details request.
     */
    private String remitteeerr_id,cust_mobile_num;
    private TextView submit_otp,resend_otp_active_beneficary;
    private EditText otp_getdata;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds this view to the container itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.impsbeneficiaryactivefrag, container, false);

        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.please_wait));

        // Casts the host to Container_Activity; requireNonNull throws a NullPointerException if
        // there is no activity or action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.otp));
        // getString returns null if the key was not put into the arguments; getArguments itself
        // must be non-null here.
        remitteeerr_id = getArguments().getString("remt_id");
        cust_mobile_num = getArguments().getString("mobile");
        Log.d("sfs", remitteeerr_id);
        // onfind must run before onClick, because onClick sets a listener on the submit_otp view
        // that onfind looks up.
        onfind();
        onClick();

        return view;
    }

    private void onClick() {

        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only sets an inline error and sends nothing; any non-empty text is
                // sent as typed.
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

        // POSTs the form fields from getParams below; Volley delivers the result to the listeners
        // on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VALIDATE_REMITTER_BASEURL,             new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("responses", response);
                // Checked so the dialog is only dismissed while it is still showing.
                if (dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The field is cleared only after the reply parses as JSON, so on success or
                    // ERR the user must type the OTP again.
                    otp_getdata.setText("");

                    // Only an exact "ERR" gets the fail icon; any other code gets the success
                    // icon. Either way the same dialog appears, and its OK button calls
                    // validateUserMobile. A missing "statuscode" or "status" throws JSONException,
                    // so no dialog is shown.
                    if(jsonObject.getString("statuscode").equals("ERR")){

                        showDynamicSuccessErrorDialogs(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_fail);


                    }else{


                        showDynamicSuccessErrorDialogs(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_success);

                    }

                } catch (JSONException e) {
                    // A reply that fails to parse is only printed; the progress dialog is already
                    // closed and no message appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("errror", String.valueOf(error));
                // On a network error or timeout the spinner closes and nothing else is shown; the
                // OTP text stays in the field.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the form-encoded POST body; the OTP is read from the
                // field at that moment.
                Map<String, String> params = new HashMap<String, String>();

                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("remitter_id", remitteeerr_id);
                params.put("mobile",cust_mobile_num);
                params.put("otp",otp_getdata.getText().toString());
                return params;
            }
        };

        // Timeout of 20000 ms with 0 retries means one attempt only, so the backoff multiplier
        // never takes effect.
        int socketTimeout = 20000; // 20 seconds

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);

        // A new RequestQueue is built for each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the server_not_responding layout: msg goes in the message view, error (the statuscode)
     * in the title view, and icon in the image.
     */
    private void showDynamicSuccessErrorDialogs(Context context, String msg,String error, int icon) {
        final Dialog dialo_success_error = new Dialog(context);
        dialo_success_error.setContentView(R.layout.server_not_responding);

        Button button_ok = dialo_success_error.findViewById(R.id.button_ok);
        TextView text_view_error = dialo_success_error.findViewById(R.id.text_view_error);
        TextView text_view_message = dialo_success_error.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialo_success_error.findViewById(R.id.image_view_error);

        // The dialog is shown before its texts are set; the views are already found, so the later
        // setText calls still update what is displayed.
        dialo_success_error.show();
        text_view_error.setText(error);
        text_view_message.setText(msg);
        image_view_error.setImageResource(icon);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialo_success_error.dismiss();
                // Closing the dialog always fetches the remitter details again, whichever icon was
                // shown.
                validateUserMobile();
            }
        });
    }

    private void onfind() {

        submit_otp = view.findViewById(R.id.submit_otp);
        otp_getdata = view.findViewById(R.id.otp_getdata);
        resend_otp_active_beneficary = view.findViewById(R.id.resend_otp_active_beneficary);
        // The resend link is hidden, so submit is the only action on this screen.
        resend_otp_active_beneficary.setVisibility(View.GONE);

    }

    @SuppressLint("LongLogTag")
    private void validateUserMobile() {

        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS,             new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response_login", response);

                dialog.dismiss();

                if (response != null) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        // optString gives "" when the key is missing, which matches no branch; in
                        // that case the spinner closes and nothing else happens.
                        String statuscode = jsonObject.optString("statuscode");

                        if (statuscode.equalsIgnoreCase("ERR")) {

                            myApplication.showToast(getString(R.string.please_enter_mobile_no));

                        } else if (statuscode.equalsIgnoreCase("RNF")) {

                            // RNF opens the add-remitter screen, passing the mobile number under
                            // "mobile_no".
                            Intent i = new Intent(getActivity(), Container_Activity.class);
                            i.putExtra("frag_transfer", "add_remitter_fragment");
                            i.putExtra("mobile_no",cust_mobile_num);
                            startActivity(i);
                            // Finishing the host removes this OTP screen from the back stack.
                            Objects.requireNonNull(getActivity()).finish();

                        } else if (statuscode.equalsIgnoreCase("TXN")) {

                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            // Only this exact status text leads to the activation check; any other
                            // TXN status is treated as a ready remitter and needs a "beneficiary"
                            // array.
                            if (jsonObject.getString("status").equals("OTP sent successfully")){
                                JSONObject jsonObjectremitter = jsonObject1.getJSONObject("remitter");

                                // If is_verified is anything other than "0", this branch does
                                // nothing beyond closing the spinner.
                                if(jsonObjectremitter.getString("is_verified").equals("0")){

                                    Intent i = new Intent(getActivity(), Container_Activity.class);
                                    i.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                    i.putExtra("remt_id", jsonObjectremitter.getString("id"));
                                    i.putExtra("mobile",cust_mobile_num);
                                    startActivity(i);
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            }else{
                                // Throws JSONException if "beneficiary" is missing, which is
                                // caught below, so no screen opens.
                                JSONArray jsonArray = jsonObject1.getJSONArray("beneficiary");

                                Intent i = new Intent(getActivity(), IMPSMainActivity.class);

                                // The whole "data" object and the beneficiary list are passed as
                                // JSON strings.
                                i.putExtra("data",jsonObject1.toString());
                                i.putExtra("beneficiary",jsonArray.toString());
                                startActivity(i);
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

        // Throws if the fragment is no longer attached when the user taps OK.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
