/*
 * Collects a name and pincode for a remitter tied to the customer mobile number in the hosting
 * activity's intent, and posts them to the add-remitter endpoint. onCreateView inflates the
 * layout, sets the title, wires the views through initViews and fills the mobile field. A button
 * click runs isValidData, which stores the trimmed inputs in fields. Only if that passes does
 * addRemitterService queue the request, whose getParams reads those fields. A "TXN" status toasts
 * and goes back, and an "ERR" status shows the server's message in a dialog.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class AddRemitterFragment extends Fragment {
    private EditText edit_text_name, edit_text_pincode, edit_text_customer_mobile_no;
    private Button button_add_remitter;
    private View view;
    private ProgressDialog dialog;
    private MyApplication myApplication;
    /**
     * mobileNo is set in onCreateView and name and pincode in isValidData. All three are read
     * later by getParams, so they must be set before the request is queued.
     */
    private String mobileNo, name, pincode;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_add_remitter, container, false);
        // The cast assumes the host is Container_Activity. requireNonNull throws if the fragment
        // is detached or the activity has no support action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.add_remitter));
        myApplication = MyApplication.getInstance();

        initViews();

        // The number comes from the activity's intent, not fragment arguments. The request sends
        // this stored value, not whatever the mobile field holds at submit time.
        mobileNo = (getActivity().getIntent().getStringExtra("mobile_no"));
        edit_text_customer_mobile_no.setText(mobileNo);


        return view;
    }

    /**
     * Must run after inflation, because every lookup goes through the view field.
     */
    private void initViews() {
        edit_text_customer_mobile_no = (EditText) view.findViewById(R.id.edit_text_customer_mobile_no);
        edit_text_name = (EditText) view.findViewById(R.id.edit_text_name);
        edit_text_pincode = (EditText) view.findViewById(R.id.edit_text_pincode);
        button_add_remitter = (Button) view.findViewById(R.id.button_add_remitter);

        button_add_remitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidData()) {
                    addRemitterService();
                }
            }
        });
    }

    /**
     * Name is checked before pincode, so only the first missing value is reported. For example, a
     * name of "   " trims to empty, shows the name toast and returns false without checking
     * pincode.
     */
    private boolean isValidData() {
        name = edit_text_name.getText().toString().trim();
        pincode = edit_text_pincode.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            myApplication.showToast(getString(R.string.please_enter_name));
            return false;
        } else if (TextUtils.isEmpty(pincode)) {
            myApplication.showToast(getString(R.string.please_enter_pincode));
            return false;
        }
        return true;
    }

    /**
     * The dialog is not cancelable, so it stays up until one of the two listeners below dismisses
     * it.
     */
    private void addRemitterService() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_REMITTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the fragment was detached while the request ran, getString and
                        // getActivity below would fail, so the response is dropped.
                        if (!isAdded()) return;
                        Log.d("response_login", response);

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString returns an empty string for a missing key, so neither
                                // branch matches and the user sees only the dialog closing.
                                String statuscode = jsonObject.optString("statuscode");
                                if (statuscode.equalsIgnoreCase("TXN")) {
                                    myApplication.showToast(jsonObject.optString("status"));
                                    // Going back leaves this screen once the remitter is added.
                                    Objects.requireNonNull(getActivity()).onBackPressed();
                                } else if (statuscode.equalsIgnoreCase("ERR")) {
                                    Utils.showDialog(getActivity(), jsonObject.optString("status"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged. The dialog closes with no message to the
                // user.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", mobileNo);
                params.put("name", name);
                params.put("pincode", pincode);

                // Keep the API token out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // The request goes on the app-wide queue held by MyApplication, not a queue owned by this
        // fragment.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
