/*
 * Runs the DTH recharge screen: it reads the operator's name, code, id length limit and amount
 * limit from the fragment arguments, shows the operator logo, and sends a recharge with Volley
 * once the customer id, the amount and the confirmed amount pass checks. Two helper buttons can
 * fill in details first: one fetches customer and plan details by GET and shows them in a card,
 * and one opens a plan picker whose chosen amount comes back through onActivityResult.
 * validateUserid and validateAmount store the trimmed inputs in fields that ongetrecharge and its
 * request parameters read later, so they must run before a recharge. setView sets the static
 * spinner_dish_name that the customer lookup URL uses.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bravetec.mobileapp.Adapter.OperatorAdapter;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.OperatorListModel;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All view fields and argument values are set in onCreateView before any listener is attached, so
 * the click handlers can read them without checks.
 */
public class DishPaymentRechargeFragment extends Fragment {

    private View view;
    private Button recharge_dish, dish_customer_info_payment, dish_dthplan_info_payment;
    private MyApplication myApplication;
    private EditText dish_number_user_id, dish_number_amount,dish_number_amount_confirm;
    private Spinner spinner_dish;
    /**
     * operatorName and providerCode start from the arguments, and the spinner listener can
     * overwrite them; version is the app's versionName, sent with each recharge.
     */
    private String operatorName, providerCode,version;
    /**
     * Taken from the "max_length" argument and used only as the LengthFilter limit on the customer
     * id field.
     */
    private int operator_max_length;
    /**
     * Upper bound from the "max_amount" argument, checked in ongetrecharge; an amount equal to it
     * is still allowed.
     */
    private int operator_max_amount;
    /**
     * Shown during the recharge POST, while the separate dialog field below covers the customer
     * lookup.
     */
    private ProgressDialog progressDialog;
    /**
     * Trimmed amount and customer id, written by validateAmount and validateUserid and read by the
     * recharge click, ongetrecharge and getParams.
     */
    private String string_number, string_user_id;
    private String result;
    /**
     * Rows behind the spinner adapter; index 0 is always the placeholder row with an empty
     * provider code.
     */
    private List<OperatorListModel> stringArrayList = new ArrayList<>();
    private TextView text_name_plan, text_balance_plan, text_monthly_recharge_plan, text_nextrecharge_plan, text_plan_name_plan, text_status_plan;
    private CardView cardview_monthly_details;
    private ProgressDialog dialog;
    /**
     * Operator code sent as "operator" in the customer lookup URL; because it is static, a value
     * from an earlier instance stays when setView matches no case or matches Big TV.
     */
    public static String spinner_dish_name;
    private ImageView image_view_operator;
    private TextView text_view_operator_name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hides the soft keyboard on entry; requestFocus switches it to always visible when a
        // validation fails.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Kept in a field because onfind looks up every child view from it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.dish_payment_recharge, container, false);
        myApplication = MyApplication.getInstance();
        // The host must be a Container_Activity with a support action bar, or the cast or
        // requireNonNull throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dth_recharge));
        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");
        // The "max_length" and "max_amount" arguments must be integer strings, for example "10"
        // becomes 10; anything else, null included, makes Integer.parseInt throw
        // NumberFormatException.
        operator_max_length = Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_length"));
        operator_max_amount = Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_amount"));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        // Must run before onclick and setView, which both use the views it binds.
        onfind();

        try {
            // If the package is not found, the exception is only printed and version stays null.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        onclick();

        setView();
        return view;
    }

    private void setView() {

        // Each edit re-runs the field's validator, so the error mark and the stored trimmed value
        // keep up with what the user types.
        dish_number_user_id.addTextChangedListener(new MyTextWatcher(dish_number_user_id));
        dish_number_amount.addTextChangedListener(new MyTextWatcher(dish_number_amount));

        // The logo URL is the image base plus the raw operator name plus ".png", for example "Tata
        // Sky" gives ImageBaseUrl + "Tata Sky.png".
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl+ operatorName + ".png").into(image_view_operator);
        text_view_operator_name.setText(operatorName);
        InputFilter[] filters = new InputFilter[1];
        // Caps the customer id field's character count at the operator's max_length, e.g. "10"
        // allows at most 10 characters.
        filters[0] = new InputFilter.LengthFilter(operator_max_length);
        dish_number_user_id.setFilters(filters);

        // The match is exact, including the trailing space in "Dish TV " and "Big TV "; a name
        // with no matching case leaves both lookup buttons at their layout visibility and
        // spinner_dish_name unchanged.
        switch (operatorName) {
            case "Sun Direct": {
                spinner_dish_name = "Sundirect";
                dish_customer_info_payment.setVisibility(View.VISIBLE);
                dish_dthplan_info_payment.setVisibility(View.VISIBLE);
            }
            break;

            case "Airtel DTH": {
                spinner_dish_name = "Airteldth";
                dish_customer_info_payment.setVisibility(View.VISIBLE);
                dish_dthplan_info_payment.setVisibility(View.VISIBLE);
            }
            break;

            case "Dish TV ": {
                spinner_dish_name = "Dishtv";
                dish_customer_info_payment.setVisibility(View.VISIBLE);
                dish_dthplan_info_payment.setVisibility(View.VISIBLE);
            }
            break;

            case "Tata Sky": {
                spinner_dish_name = "TataSky";
                dish_customer_info_payment.setVisibility(View.VISIBLE);
                dish_dthplan_info_payment.setVisibility(View.VISIBLE);
            }
            break;

            case "Videocon D2h": {
                spinner_dish_name = "Videocon";
                dish_customer_info_payment.setVisibility(View.VISIBLE);
                dish_dthplan_info_payment.setVisibility(View.VISIBLE);
            }
            break;
            // Big TV hides both lookup buttons and does not set spinner_dish_name.
            case "Big TV ": {
                dish_customer_info_payment.setVisibility(View.GONE);
                dish_dthplan_info_payment.setVisibility(View.GONE);
            }
            break;

        }


    }

    /**
     * Rebuilds the spinner rows from the host NewHomeActivity's operator array, keeping only DTH
     * entries whose "isenabled" is true. Any missing key throws JSONException, which stops the
     * loop before the adapter is set.
     */
    private void ongetoperator() {

        // Reads a public field of the host, so this method needs the host activity to be a
        // NewHomeActivity.
        JSONArray jsonArrayoperator = ((NewHomeActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        stringArrayList.clear();
        try {

            stringArrayList.clear();
            // The placeholder's empty provider code is what the spinner listener and the
            // providerCode check in the recharge click treat as no operator chosen.
            OperatorListModel li = new OperatorListModel();
            li.setProvidername("--- Please Select ---");
            li.setProvidercode("");
            li.setMnlengthmax(0);
            li.setMaxamt(0);
            stringArrayList.add(li);

            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonObject_i = jsonArrayoperator.getJSONObject(i);

                OperatorListModel item = new OperatorListModel();
                // Entries of other provider types are skipped; every key read below must exist
                // even for DTH entries that later prove disabled.
                if (jsonObject_i.getString("providertype").equals("DTH")) {
                    item.setProvidercode(jsonObject_i.getString("providercode"));
                    item.setProvidername(jsonObject_i.getString("providername"));
                    item.setMnlabel(jsonObject_i.getString("mnlabel"));
                    item.setShowfield1(jsonObject_i.getBoolean("showfield1"));
                    item.setField1label(jsonObject_i.getString("field1label"));
                    item.setField1type(jsonObject_i.getString("field1type"));
                    item.setField1content(jsonObject_i.getString("field1content"));
                    item.setShowfield2(jsonObject_i.getBoolean("showfield2"));
                    item.setField2label(jsonObject_i.getString("field2label"));
                    item.setField2type(jsonObject_i.getString("field2type"));
                    item.setField2content(jsonObject_i.getString("field2content"));
                    item.setMnlengthmax(jsonObject_i.getInt("mnlengthmax"));
                    item.setMaxamt(jsonObject_i.getInt("maxamt"));
                    item.setEnablefetchbill(jsonObject_i.getBoolean("enablefetchbill"));
                    // The enabled flag is checked only after every other field is read, so a
                    // disabled entry still has to be complete to avoid the exception.
                    Boolean isenabled = jsonObject_i.getBoolean("isenabled");
                    if (isenabled) {
                        stringArrayList.add(item);
                    }
                }
            }

            if (stringArrayList != null) {
                OperatorAdapter adapter = new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList);
                spinner_dish.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void onclick() {

        spinner_dish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Acts only when the selected row has an empty code, which is the placeholder:
                // providerCode becomes empty, the details card is hidden and operatorName becomes
                // the placeholder text, so a later recharge shows the select-operator toast.
                if (stringArrayList.get(position).getProvidercode().equals("")) {
                    providerCode = stringArrayList.get(position).getProvidercode();
                    cardview_monthly_details.setVisibility(View.GONE);
                    operatorName  = stringArrayList.get(position).getProvidername();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recharge_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: customer id, amount, operator, then the confirmed amount,
                // and the first failure stops the click.
                if (!validateUserid()) {
                    return;
                }
                if (!validateAmount()) {
                    return;
                }
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();
                } else {
                    String amt_confrirm = dish_number_amount_confirm.getText().toString().trim();

                    // Compares the two trimmed strings ignoring case, so "100" and "100.0" count
                    // as different.
                    if (string_number.equalsIgnoreCase(amt_confrirm)) {
                        // Relies on string_number and string_user_id, which the validators just
                        // above have set.
                        ongetrecharge();
                    } else {
                        myApplication.showToast("Amount Must Be Same");
                    }


                }
            }
        });

        dish_dthplan_info_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan picker needs a customer id and an operator but no amount.
                if (!validateUserid()) {
                    return;
                }
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                    // Request code 12 is the one onActivityResult looks for, and the picked amount
                    // comes back in the "result" extra.
                    intent.putExtra("frag_transfer", "dth_plan");
                    intent.putExtra("operator", operatorName);
                    startActivityForResult(intent, 12);
                }
            }
        });

        dish_customer_info_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the raw text without trimming, so an id made only of spaces passes here.
                if (TextUtils.isEmpty(dish_number_user_id.getText().toString())) {
                    dish_number_user_id.setError("Please Enter User ID");
                } else {

                    // A new non-cancelable dialog is made on each tap and is closed only by the
                    // response or error callback.
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage(getString(R.string.please_wait));
                    dialog.show();
                    dialog.setCancelable(false);
                    // The URL is built by plain concatenation of the base, the stored apiToken,
                    // the untrimmed id and spinner_dish_name, with no URL encoding.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET,
                            Apiclass.CUSTOMER_INFO_BASEURL + myApplication.getFromPrefs("apiToken") + "&offer=" + "roffer" + "&tel=" + dish_number_user_id.getText().toString() + "&operator=" + spinner_dish_name + "&format=json",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    Log.d("Fsdfdsf", response);
                                    dialog.dismiss();

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        String records = jsonObject.optString("records");
                                        try {
                                            // "records" is an object when nothing was found and an array otherwise
                                            Object json = new JSONTokener(records).nextValue();
                                            if (json instanceof JSONObject) {
                                                Utils.showDialog(getActivity(), getString(R.string.no_data_found));
                                            } else if (json instanceof JSONArray) {


                                                JSONArray array = new JSONArray(records);
                                                // Every record writes to the same text views, so
                                                // with several records only the last one stays on
                                                // screen.
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject object = array.getJSONObject(i);

                                                    // getString throws if a key is missing, which skips
                                                    // the rest of the loop and leaves the card hidden.
                                                    String planname = object.getString("planname");
                                                    text_plan_name_plan.setText("Plan Name : " + planname);

                                                    String customer_name = object.getString("customerName");
                                                    text_name_plan.setText("Customer Name : " + customer_name);

                                                    String status = object.getString("status");
                                                    text_status_plan.setText("Status : " + status);

                                                    String Balance = object.getString("Balance");
                                                    text_balance_plan.setText("Balance : " + Balance);

                                                    String MonthlyRecharge = object.getString("MonthlyRecharge");
                                                    text_monthly_recharge_plan.setText("Monthly Recharge : " + MonthlyRecharge);

                                                    String NextRechargeDate = object.getString("NextRechargeDate");
                                                    text_nextrecharge_plan.setText("Next Recharge : " + NextRechargeDate);
                                                }
                                                // The card is shown only after every record has been
                                                // read without error.
                                                cardview_monthly_details.setVisibility(View.VISIBLE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.d("Ff", String.valueOf(error));
                            // A network error only closes the dialog; the user sees no message.
                            dialog.dismiss();
                        }
                    });

                    // A new request queue is created for this single request.
                    RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue.add(stringRequest);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 12 from the plan button with RESULT_OK is handled; setting the amount
        // fires its watcher, but the confirm field stays empty and must still be typed.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                dish_number_amount.setText(result);
            }
        }
    }

    private void ongetrecharge() {
        // string_number must be an integer string here; with a limit of 5000, an entry of 6000
        // sets the error and sends nothing, while 5000 goes through.
        int j = Integer.parseInt(string_number);
        if (j > operator_max_amount) {
            dish_number_amount.setError("Please Enter less than " + operator_max_amount);
        } else {
            // Dismissed in both the response and the error callbacks.
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("rechrage_prepaid", response);
                    try {
                        // Dismissed before parsing, so the dialog still closes when the body is
                        // not valid JSON.
                        progressDialog.dismiss();
                        JSONObject json = new JSONObject(response);

                        String balance = json.getString("balance");
                        // The new balance is saved before the status is read, whatever the status
                        // is.
                        myApplication.saveIntoPrefs("balance", balance);

                        // Clearing the fields fires their watchers, so the id and amount fields
                        // show their empty-field errors after each recharge.
                        dish_number_user_id.setText("");
                        dish_number_amount.setText("");
                        dish_number_amount_confirm.setText("");
                        // Returns the spinner to the placeholder row, which clears providerCode
                        // through the listener once an adapter is set.
                        spinner_dish.setSelection(0);

                        String status = json.getString("status");
                        // SUCCESS gets the success icon, REFUND and FAILED the fail icon, PENDING
                        // and FREQUENT the pending icon; any other status shows no dialog.
                        if (status.equals("SUCCESS")) {
                            Utils.showDynamicSuccessErrorDialog(getActivity(), json.getString("remark"), json.getString("status"), R.drawable.ic_success);
                        } else if (status.equals("REFUND")) {
                            Utils.showDynamicSuccessErrorDialog(getActivity(), json.getString("remark"), json.getString("status"), R.drawable.ic_fail);
                        } else if (status.equals("FAILED")) {
                            Utils.showDynamicSuccessErrorDialog(getActivity(), json.getString("remark"), json.getString("status"), R.drawable.ic_fail);
                        } else if (status.equals("PENDING")) {
                            Utils.showDynamicSuccessErrorDialog(getActivity(), json.getString("remark"), json.getString("status"), R.drawable.ic_pending);
                        } else if (status.equals("FREQUENT")) {
                            Utils.showDynamicSuccessErrorDialog(getActivity(), json.getString("remark"), json.getString("status"), R.drawable.ic_pending);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON, or lacks balance, status or remark, ends up
                        // here with a generic message.
                        Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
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
                    // Sent as a form body: mn is the customer id, op the provider code, amt the
                    // amount, and field1 and field2 are always empty.
                    Map<String, String> params = new HashMap<>();
                    params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                    params.put("mn", string_user_id);
                    params.put("op", providerCode);
                    params.put("amt", string_number);
                    params.put("field1", "");
                    params.put("field2", "");
                    params.put("version", version);
                    params.put("format", "json");


                    // keep the token out of the log
                    Map<String, String> loggedParams = new HashMap<>(params);
                    loggedParams.remove("apiToken");
                    Log.d("params_login", String.valueOf(loggedParams));
                    return params;
                }
            };

            // A 20 second timeout with zero retries, so Volley sends this POST only once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
            requestQueue.add(stringRequest);
        }
    }

    private void onfind() {

        // Every view used by the listeners and setView is bound here.
        recharge_dish = view.findViewById(R.id.recharge_dish);
        dish_number_user_id = view.findViewById(R.id.dish_number_user_id);
        dish_number_amount = view.findViewById(R.id.dish_number_amount);
        dish_number_amount_confirm = view.findViewById(R.id.dish_number_amount_confirm);
        spinner_dish = view.findViewById(R.id.spinner_dish);
        dish_customer_info_payment = view.findViewById(R.id.dish_customer_info_payment);
        text_status_plan = view.findViewById(R.id.text_status_plan);
        text_plan_name_plan = view.findViewById(R.id.text_plan_name_plan);
        dish_customer_info_payment = view.findViewById(R.id.dish_customer_info_payment);
        text_balance_plan = view.findViewById(R.id.text_balance_plan);
        text_monthly_recharge_plan = view.findViewById(R.id.text_monthly_recharge_plan);
        text_nextrecharge_plan = view.findViewById(R.id.text_nextrecharge_plan);
        cardview_monthly_details = view.findViewById(R.id.cardview_monthly_details);
        text_name_plan = view.findViewById(R.id.text_name_plan);
        dish_dthplan_info_payment = view.findViewById(R.id.dish_dthplan_info_payment);
        image_view_operator = view.findViewById(R.id.image_view_operator);
        text_view_operator_name = view.findViewById(R.id.text_view_operator_name);


    }

    /**
     * Besides the empty check, stores the trimmed amount in string_number; the numeric range is
     * checked only in ongetrecharge.
     */
    private boolean validateAmount() {
        string_number = dish_number_amount.getText().toString().trim();
        if (string_number.isEmpty()) {
            dish_number_amount.setError(getString(R.string.err_amount));
            requestFocus(dish_number_amount);
            return false;
        }
        return true;
    }

    /**
     * Stores the trimmed id in string_user_id, which getParams sends as "mn".
     */
    private boolean validateUserid() {
        string_user_id = dish_number_user_id.getText().toString().trim();
        if (string_user_id.isEmpty()) {
            dish_number_user_id.setError(getString(R.string.err_consumner_id));
            requestFocus(dish_number_user_id);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher per field; the view it was built with decides which validator runs.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        MyTextWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Ids other than the two fields are ignored.
            switch (view.getId()) {
                case R.id.dish_number_user_id: {
                    validateUserid();
                }
                break;
                case R.id.dish_number_amount: {
                    validateAmount();
                }
                break;

            }
        }
    }
}
