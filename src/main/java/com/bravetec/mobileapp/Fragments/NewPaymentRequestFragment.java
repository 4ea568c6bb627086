/*
 * Sends a balance request to the upline. When the view is created, getPaymentModes loads the modes
 * into paymentModeList and the spinner. On send, isValid reads the amount, the payment info and
 * the spinner position, maps the position to a mode id and stores all three in fields.
 * sendPaymentRequest's getParams then posts those fields, so isValid must succeed first. Both
 * responses return early once the fragment is no longer added.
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
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.PaymentModeAdapter;
import com.bravetec.mobileapp.Models.PaymentModeModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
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
 * First tab of the payment request screen: asks the upline for balance with an amount, a payment
 * mode (loaded from PAYMENT_MODE) and the payment details.
 */
public class NewPaymentRequestFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    private EditText edit_text_amount, edit_text_payment_info;
    private Spinner spinner_payment_mode;
    private Button button_send_request;
    /**
     * Filled in response order by getPaymentModes and only appended to. A spinner position indexes
     * it directly, so the adapter must be built from this same list.
     */
    private ArrayList<PaymentModeModel> paymentModeList = new ArrayList<>();
    /**
     * Written by isValid and read by getParams when the request body is built.
     */
    private String amount, paymentInfo, paymentModeId;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NewPaymentRequestFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_payment_request, container, false);
        myApplication = MyApplication.getInstance();
        edit_text_amount = view.findViewById(R.id.edit_text_amount);
        edit_text_payment_info = view.findViewById(R.id.edit_text_payment_info);
        spinner_payment_mode = view.findViewById(R.id.spinner_payment_mode);
        button_send_request = view.findViewById(R.id.button_send_request);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        // Until this load finishes the spinner has no items, so isValid refuses to send.
        getPaymentModes();
        button_send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    sendPaymentRequest();
                }
            }
        });
        return view;
    }

    private boolean isValid() {
        amount = edit_text_amount.getText().toString().trim();
        paymentInfo = edit_text_payment_info.getText().toString().trim();
        // getSelectedItemPosition gives -1 when nothing is selected. The bounds check below
        // rejects that and also an empty mode list.
        int position = spinner_payment_mode.getSelectedItemPosition();
        // Only the amount is required, so the payment info may be sent empty.
        if (TextUtils.isEmpty(amount)) {
            myApplication.showToast(getString(R.string.please_enter_amount));
            return false;
        } else if (position < 0 || position >= paymentModeList.size()) {
            myApplication.showToast(getString(R.string.wallet_select_payment_mode));
            return false;
        }
        // Example: position 1 with modes [("3","Cash"),("7","NEFT")] sends paymentmodeid "7".
        paymentModeId = paymentModeList.get(position).getId();
        return true;
    }

    private void getPaymentModes() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.PAYMENT_MODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returns before touching views or the dialog when the fragment has left
                        // its activity.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            // The response must be a top-level array of objects. optString gives
                            // "" for a missing id or paymentmode.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                paymentModeList.add(new PaymentModeModel(jsonObject.optString("id"), jsonObject.optString("paymentmode")));
                            }
                            // The adapter is set only after the whole array parses. If parsing
                            // fails partway, the rows already added stay in the list but the
                            // spinner gets no adapter.
                            spinner_payment_mode.setAdapter(new PaymentModeAdapter(Objects.requireNonNull(getActivity()), paymentModeList));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only logs and closes the dialog, which leaves the spinner empty
                // and every send rejected.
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
                return params;
            }
        };
        // Volley's default retry policy applies, because none is set on this request.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    private void sendPaymentRequest() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_PAYMENT_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any case of "SUCCESS" counts. A missing statuscode reads as "" and
                            // takes the fail branch.
                            if (object.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                // The fields are cleared only on success, so after a failure the
                                // user can correct them and resend.
                                edit_text_amount.setText("");
                                edit_text_payment_info.setText("");
                                Utils.showDynamicSuccessErrorDialog(getActivity(), object.optString("statuscode"),
                                        object.optString("status"), R.drawable.ic_success);
                            } else {
                                Utils.showDynamicSuccessErrorDialog(getActivity(), object.optString("statuscode"),
                                        object.optString("status"), R.drawable.ic_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs and closes the dialog, and the entered values stay in
                // place.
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
                // The amount is sent as the trimmed text the user typed, for example "1500".
                params.put("amt", amount);
                params.put("paymentmodeid", paymentModeId);
                params.put("paymentinfo", paymentInfo);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
