/*
 * Shows one beneficiary's details from the arguments and the DMR wallet balance stored in prefs,
 * then checks an amount and posts an IMPS transfer. isValidAmount stores the trimmed amount in a
 * field that getParams sends later, so the check must run before transfer. When a response carries
 * "dmrbalance", that value overwrites the stored "main_balance" and the label is redrawn, whatever
 * the transfer status. A statuscode of "TXN", in any case, counts as success and clears the
 * amount.
 */
package com.bravetec.mobileapp.Fragments;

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
 * IMPS transfer to one beneficiary (arguments: its name, mobile, bank, ifsc, account and id) from
 * the DMR wallet (prefs "main_balance"). The amount must be above zero and within that balance.
 */
public class ImpsTransferFragment extends Fragment {
    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    private TextView text_view_dmr_balance;
    private EditText edit_text_amount;
    /**
     * amount is set only by isValidAmount and sent as-is by getParams, for example "100" stays
     * "100", not "100.0".
     */
    private String beneficiary_id, amount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imps_transfer, container, false);
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.please_wait));
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.imps_transfer));

        // Null arguments would throw on the next line, so the opener must pass the bundle.
        Bundle args = getArguments();
        beneficiary_id = args.getString("id");
        ((TextView) view.findViewById(R.id.text_view_beneficiary_name)).setText(args.getString("name"));
        ((TextView) view.findViewById(R.id.text_view_beneficiary_bank)).setText(args.getString("bank"));
        ((TextView) view.findViewById(R.id.text_view_beneficiary_account)).setText(args.getString("account"));
        ((TextView) view.findViewById(R.id.text_view_beneficiary_ifsc)).setText(args.getString("ifsc"));
        text_view_dmr_balance = view.findViewById(R.id.text_view_dmr_balance);
        edit_text_amount = view.findViewById(R.id.edit_text_amount);
        // Shows the balance as stored at creation. It is redrawn only when a transfer response
        // includes "dmrbalance".
        showBalance();

        Button button_transfer = view.findViewById(R.id.button_transfer);
        button_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidAmount()) {
                    transfer();
                }
            }
        });
        return view;
    }

    private void showBalance() {
        // Joins the stored wallet name and balance text with a space, without formatting the
        // number.
        text_view_dmr_balance.setText(myApplication.getFromPrefs("dmrwalletname") + " " + myApplication.getFromPrefs("main_balance"));
    }

    private boolean isValidAmount() {
        // Trimmed first, so an entry of only spaces counts as empty.
        amount = edit_text_amount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            edit_text_amount.setError(getString(R.string.please_enter_amount));
            return false;
        }
        double value, balance;
        try {
            // Text that does not parse, such as "12a", becomes 0 and is reported as an invalid
            // amount below.
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        try {
            // An unparseable stored balance becomes 0, so every positive amount is then reported
            // as insufficient.
            balance = Double.parseDouble(myApplication.getFromPrefs("main_balance"));
        } catch (NumberFormatException e) {
            balance = 0;
        }
        // Example with a stored balance of "500.00": "500" passes, "500.01" gives insufficient
        // balance, and "0" or "-5" give invalid amount.
        if (value <= 0) {
            edit_text_amount.setError(getString(R.string.imps_invalid_amount));
            return false;
        } else if (value > balance) {
            edit_text_amount.setError(getString(R.string.imps_insufficient_balance));
            return false;
        }
        return true;
    }

    private void transfer() {
        // The progress dialog is not cancelable, so both listeners close it.
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.IMPS_TRANSFER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("imps_transfer", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Read before anything else, so a response without "statuscode" throws here
                    // and leaves the stored balance untouched.
                    String statuscode = jsonObject.getString("statuscode");
                    // Done before the status check, so a failed transfer that reports a balance
                    // still updates prefs and the label.
                    if (jsonObject.has("dmrbalance")) {
                        myApplication.saveIntoPrefs("main_balance", jsonObject.getString("dmrbalance"));
                        showBalance();
                    }
                    // Only "TXN", in any case, clears the amount and shows the success icon. Every
                    // other code shows the fail icon and keeps the amount for another try.
                    if (statuscode.equalsIgnoreCase("TXN")) {
                        edit_text_amount.setText("");
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), statuscode, R.drawable.ic_success);
                    } else {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), statuscode, R.drawable.ic_fail);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. The balance may already have been saved if
                    // the error came after it.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_imps_transfer", String.valueOf(error));
                dialog.dismiss();
                // A network error, timeouts included, shows the generic message and leaves the
                // amount in place.
                Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // Depends on IMPSMainActivity having set its static remitter_id earlier.
                params.put("remitter_id", IMPSMainActivity.remitter_id);
                params.put("beneficiary_id", beneficiary_id);
                params.put("amount", amount);
                return params;
            }
        };
        // Sent once: a timeout must not send the same transfer twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is built per transfer with the activity context.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
