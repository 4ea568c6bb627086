/*
 * Submits a loan application made from one number the user types. A click checks that the trimmed
 * input is 12 or 16 characters long, then posts it as field1 to the recharge endpoint. The post
 * carries fixed operator and amount values, the stored token and mobile number, and the app
 * version name. The JSON reply's status picks the icon and text of a result dialog from Utils.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

public class ApplyLoanFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private ProgressDialog progressDialog;
    private EditText edit_text_aadhar_no;
    private Button button_apply_now;
    private String aadhaar_no, version;

    public ApplyLoanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_apply_loan, container, false);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.apply_loan));

        myApplication = MyApplication.getInstance();
        // Created once per view and reused for every apply, so repeated clicks show the same
        // dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        try {
            // Reads versionName for the version parameter. If the lookup throws, version stays
            // null.
            PackageInfo pInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initViews();

        onClick();

        return view;
    }

    private void onClick() {

        button_apply_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming first means surrounding spaces don't count toward the 12 or 16 length.
                aadhaar_no = edit_text_aadhar_no.getText().toString().trim();
                // Exactly 12 or 16 characters after trimming are required. The content is not
                // checked for digits.
                if (!TextUtils.isEmpty(aadhaar_no) && (aadhaar_no.length() == 12 || aadhaar_no.length() == 16)) {
                    applyLoan();
                } else {
                    myApplication.showToast(getString(R.string.enter_valid_aadhaar_no));
                }
            }
        });

    }

    private void initViews() {
        edit_text_aadhar_no = view.findViewById(R.id.edit_text_aadhar_no);
        button_apply_now = view.findViewById(R.id.button_apply_now);
    }

    private void applyLoan() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ignores replies that arrive after the fragment is detached, since
                        // getString and getActivity need it attached.
                        if (!isAdded()) return;
                        Log.d("rechrage_prepaid", response);
                        try {

                            // Dismissed before parsing, so a malformed reply still closes the
                            // progress dialog.
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);

                            // The input is cleared for any reply that parses as an object,
                            // whatever its status.
                            edit_text_aadhar_no.setText("");

                            // SUCCESS and PENDING show the app's loan_message text, while REFUND,
                            // FAILED and FREQUENT show the server's remark. Any other status shows
                            // nothing. A missing status or remark key makes getString throw
                            // JSONException, which is caught below with no dialog.
                            if (jsonObject.getString("status").equals("SUCCESS")) {

                                Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), getString(R.string.loan_message), R.drawable.ic_success);

                            } else if (jsonObject.getString("status").equals("REFUND")) {

                                Utils.showDynamicSuccessErrorDialog(getActivity(), "", jsonObject.getString("remark"), R.drawable.ic_fail);

                            } else if (jsonObject.getString("status").equals("FAILED")) {

                                Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("remark"), R.drawable.ic_fail);

                            } else if (jsonObject.getString("status").equals("PENDING")) {

                                Utils.showDynamicSuccessErrorDialog(getActivity(), "", getString(R.string.loan_message), R.drawable.ic_pending);

                            } else if (jsonObject.getString("status").equals("FREQUENT")) {

                                Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("remark"), R.drawable.ic_pending);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error_rechage", String.valueOf(error));
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("apiToken", myApplication.getFromPrefs("apiToken"));
                MyData.put("mn", myApplication.getFromPrefs("mobile_no"));
                // Fixed values sent with every application: op 511 and amt 99, with field2 left
                // empty.
                MyData.put("op", "511");
                MyData.put("amt", "99");
                MyData.put("field1", aadhaar_no);
                MyData.put("field2", "");
                MyData.put("version", version);
                MyData.put("format", "json");
                Log.d("params_login", String.valueOf(MyData.keySet()));
                return MyData;
            }

        };

        // A 20000 ms timeout with zero retries, so a slow request is not sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }


}
