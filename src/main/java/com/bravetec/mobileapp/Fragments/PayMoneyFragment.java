/*
 * Shows the recipient described by the activity's "user_data" JSON extra and sends an entered
 * amount to them in one POST request. onCreateView runs initViews before setViews and onClick,
 * because both use the views, the application singleton and the progress dialog that initViews
 * creates. Tapping pay goes through isValid, which copies the inputs into the amount and
 * paymentInfo fields. sendMoneyW2W's getParams later reads those same fields, plus the uid that
 * setViews stored. The dialog stays up while the request runs and is dismissed in both the success
 * and the error callback.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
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

public class PayMoneyFragment extends Fragment {

    View view;
    TextView text_view_outlet_name,text_view_mobile_no,text_view_full_name;
    EditText edit_text_payment_info,edit_text_amount_val;
    Button button_pay_balance;
    String amount, paymentInfo, firstName, lastName, outletName,userData,uid;
    MyApplication myApplication;
    ProgressDialog dialog;
    ImageView iv_profile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks the window to keep the soft keyboard hidden when this screen opens, so it shows
        // only once a field is tapped.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_pay_money, container, false);

        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.pay);
        userData= getActivity().getIntent().getStringExtra("user_data");
        initViews();
        setViews(userData);
        onClick();
        return view;
    }

    private void onClick() {
        button_pay_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    sendMoneyW2W();
                }
            }
        });
    }

    /**
     * Besides returning the result, this stores the trimmed inputs in fields that getParams reads
     * when the request body is built. Only an empty amount is rejected, so values such as "0"
     * pass, and payment info may be blank.
     */
    private boolean isValid() {
        amount = edit_text_amount_val.getText().toString().trim();
        paymentInfo = edit_text_payment_info.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            myApplication.showToast(getString(R.string.please_enter_amount));
            return false;
        } else {
            return true;
        }
    }

    private void setViews(String userData) {
        try {
            JSONObject jsonObject = new JSONObject(userData);
            outletName = jsonObject.optString("outletname");
            firstName = jsonObject.optString("firstname");
            lastName = jsonObject.optString("lastname");
            uid = jsonObject.optString("username");
            // A missing username pops the screen and shows a toast, but the method still goes on
            // to fill the views with whatever was parsed.
            if (TextUtils.isEmpty(uid)) {
                getActivity().onBackPressed();
                myApplication.showToast(getString(R.string.please_enter_user_id));
            }
            text_view_outlet_name.setText(outletName);
            // Joins first and last name with one space, so two empty names display as a lone
            // space.
            text_view_full_name.setText(firstName + " " + lastName);
            text_view_mobile_no.setText(uid);

            // The picture URL is built from uid, so uid 9876543210 loads Image_Base_Url +
            // "/images/9876543210.jpg".
            Glide.with(getActivity()).load(Apiclass.Image_Base_Url + "/images/" + uid + ".jpg")
                    .into(iv_profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        text_view_outlet_name = view.findViewById(R.id.text_view_outlet_name);
        text_view_full_name = view.findViewById(R.id.text_view_full_name);
        text_view_mobile_no = view.findViewById(R.id.text_view_mobile_no);
        edit_text_amount_val = view.findViewById(R.id.edit_text_amount_val);
        edit_text_payment_info = view.findViewById(R.id.edit_text_payment_info);
        button_pay_balance = view.findViewById(R.id.button_pay_balance);
        iv_profile = view.findViewById(R.id.iv_profile);
        myApplication = MyApplication.getInstance();
        // Not cancelable, so the user cannot dismiss it while a request is running; sendMoneyW2W
        // shows it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
    }

    private void sendMoneyW2W() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_BALANCE_QR_CODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // statuscode is compared ignoring case. On SUCCESS the fields are cleared,
                        // so a second tap fails validation instead of sending the same amount
                        // again.
                        if (object.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                            edit_text_amount_val.setText("");
                            edit_text_payment_info.setText("");
                            Utils.showDynamicSuccessErrorDialog(getActivity(), object.optString("statuscode"),
                                    object.optString("status"), R.drawable.ic_success);
                        } else {
                            // Any other statuscode, including a missing one (optString gives ""),
                            // shows the fail dialog with the server's status text.
                            Utils.showDynamicSuccessErrorDialog(getActivity(), object.optString("statuscode"),
                                    object.optString("status"), R.drawable.ic_fail);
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
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<>();
                headers.put("apiToken", myApplication.getFromPrefs("apiToken"));
                headers.put("format", "json");
                headers.put("type", "");
                headers.put("paymentinfo", paymentInfo);
                headers.put("uid", uid);
                headers.put("amt", amount);
                return headers;
            }
        };
        // Each tap creates a new request queue for its one request.
        RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        queue.add(stringRequest);
    }

}
