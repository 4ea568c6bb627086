/*
 * Collects and submits a new DTH connection order. When the view is created, it posts the operator
 * code to the DTH_CONNECTION endpoint, turns the returned sub_services into SubServiceModel items,
 * and fills the set top box spinner with their distinct parent names. Choosing a box filters those
 * cached items into the package spinner, and choosing a package copies its name, description,
 * amount and key into fields and on-screen text. The proceed button runs isValid, which also
 * stores the trimmed form values that getParams later posts to the RECHARGE endpoint. The recharge
 * response saves the new balance, resets the form and shows a status dialog.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bravetec.mobileapp.Adapter.PackageSpinnerAdapter;
import com.bravetec.mobileapp.Adapter.SetTopBoxAdapter;
import com.bravetec.mobileapp.Models.SubServiceModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTHConnectionFragment extends Fragment {

    private View view;
    private TextView text_view_operator_name, operator_name, package_name, no_of_channels;
    private Spinner spinner_select_set_top_box, spinner_select_package;
    private LinearLayout layout_plan_details, card_view_user_details;
    private Button button_proceed;
    private ProgressDialog progressDialog;
    /**
     * subServiceList keeps every item from the last DTH_CONNECTION response. packageList is the
     * filtered subset for the chosen box, with a placeholder at index 0, and it backs the package
     * adapter, so spinner positions index straight into it.
     */
    private ArrayList<SubServiceModel> subServiceList = new ArrayList<>();
    private ArrayList<SubServiceModel> packageList = new ArrayList<>();
    /**
     * Stays null until a response with at least one sub-service arrives; index 0 always holds the
     * placeholder label and the rest are box types.
     */
    private ArrayList<String> setList;
    private String operatorName;
    private MyApplication myApplication;
    private ImageView image_view_operator;
    private String providerCode;
    private String sub_product;
    private String packageName;
    private String name;
    private String description;
    private String amount;
    private String packageId;
    /**
     * App versionName, posted as "version" with the recharge; stays null if the package lookup
     * below fails.
     */
    private String version;

    private EditText edit_text_amount;
    private EditText edit_text_full_name;
    private EditText edit_text_mobile;
    private EditText edit_text_pincode;
    private EditText edit_text_address;
    private String fullName;
    private String mobile;
    private String pinCode;
    private String address;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the form first opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_dthconnection, container, false);

        myApplication = MyApplication.getInstance();
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dth_connection));

        // op_name drives the logo URL and the header text, op_code is sent as "op" in both
        // requests; missing arguments make requireNonNull throw here.
        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        // initViews must come first because the other three use the view fields, and getSetTopBox
        // needs the progress dialog created just above.
        initViews();
        setViews();
        getSetTopBox();
        onClick();

        try {
            // The package name is fixed in code, so a lookup failure only logs and leaves version
            // null for the recharge request.
            PackageInfo pInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void onClick() {
        spinner_select_set_top_box.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder is recognised by its text; clearing sub_product makes isValid
                // stop at the first check, and removing the package adapter drops packages of the
                // previous box.
                if (setList.get(position).equalsIgnoreCase(getString(R.string.select_set_top_box))) {
                    sub_product = "";
                    layout_plan_details.setVisibility(View.GONE);
                    card_view_user_details.setVisibility(View.GONE);
                    spinner_select_package.setAdapter(null);
                } else {
                    layout_plan_details.setVisibility(View.VISIBLE);
                    card_view_user_details.setVisibility(View.VISIBLE);
                    sub_product = setList.get(position);
                    // Rebuilds packageList for the chosen box type each time, so switching boxes
                    // never mixes packages.
                    setUpPackageSpinner(sub_product);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_select_package.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row carries the "select package" text as its sub_product;
                // emptying packageId makes isValid reject the form at the package check.
                if (packageList.get(position).getSub_product().equalsIgnoreCase(getString(R.string.select_package_name))) {
                    packageName = "";
                    packageId = "";
                    layout_plan_details.setVisibility(View.GONE);
                    card_view_user_details.setVisibility(View.GONE);
                } else {
                    layout_plan_details.setVisibility(View.VISIBLE);
                    card_view_user_details.setVisibility(View.VISIBLE);
                    packageName = packageList.get(position).getSub_product();
                    name = packageList.get(position).getName();
                    description = packageList.get(position).getDescription();
                    amount = packageList.get(position).getAmount();
                    packageId = packageList.get(position).getPackage_key();

                    operator_name.setText(name);
                    package_name.setText(packageName);
                    no_of_channels.setText(description);
                    // Only the display gets the "Rs. " prefix, e.g. amount "299" shows as "Rs.
                    // 299" while "299" is what goes out as "amt".
                    edit_text_amount.setText("Rs. " + amount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid copies the trimmed inputs into fields first, and getParams reads those
                // fields, so validation must run before the request is built.
                if (isValid()) {
                    getNewDTHConnection();
                }
            }
        });
    }

    private void getNewDTHConnection() {

        // Dismissed in both the response and the error listener.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment is detached is dropped before any
                // view or resource is touched.
                if (!isAdded()) return;
                Log.d("rechrage_prepaid", response);
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // The balance is saved before the status is checked. If "balance" or "status"
                    // is missing, getString throws, the form reset and the result dialog are both
                    // skipped, and the catch below tells the user instead. The progress dialog is
                    // already dismissed by then.
                    myApplication.saveIntoPrefs("balance", (jsonObject.getString("balance")));

                    // Setting both spinners back to index 0 picks the placeholders; when the
                    // selection changes, the listeners clear sub_product or packageId and hide the
                    // panels.
                    spinner_select_package.setSelection(0);
                    spinner_select_set_top_box.setSelection(0);

                    edit_text_full_name.setText("");
                    edit_text_amount.setText("");
                    edit_text_address.setText("");
                    edit_text_amount.setText("");
                    edit_text_pincode.setText("");


                    // SUCCESS gets the success icon, REFUND and FAILED the fail icon, PENDING and
                    // FREQUENT the pending icon; any other status resets the form but shows no
                    // dialog, and a missing "remark" ends in the catch below.
                    if (jsonObject.getString("status").equals("SUCCESS")){
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_success);
                    }else if (jsonObject.getString("status").equals("REFUND")){
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                    } else if (jsonObject.getString("status").equals("FAILED")){
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                    } else if (jsonObject.getString("status").equals("PENDING")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                    } else if (jsonObject.getString("status").equals("FREQUENT")){
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure, including a body that is not JSON, ends with a generic
                    // message.
                    Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only log and close the dialog; the form keeps its
                // values so the user can try again.
                Log.d("error_rechage", String.valueOf(error));
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so it reads whatever the fields
                // hold at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("mn", mobile);
                params.put("op", providerCode);
                params.put("amt", amount);
                // packageId is the package_key of the selected package.
                params.put("field1", packageId);
                // pincode, customer name and address travel together, separated by '|'
                params.put("field2", pinCode + "|" + fullName + "|" + address);
                params.put("version", version);
                params.put("format", "json");
                return params;
            }

        };
        // A 20 second timeout with zero retries means a slow recharge is sent once and then
        // reported to the error listener rather than posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // A new request queue is created for each submission.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    private boolean isValid() {

        // These fields are overwritten even when validation fails.
        fullName = edit_text_full_name.getText().toString().trim();
        mobile = edit_text_mobile.getText().toString().trim();
        pinCode = edit_text_pincode.getText().toString().trim();
        address = edit_text_address.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is toasted.
        if (TextUtils.isEmpty(sub_product)) {
            myApplication.showToast(getString(R.string.please_select_settop_box_type));
            return false;
        } else if (TextUtils.isEmpty(packageId)) {
            myApplication.showToast(getString(R.string.pleaseSelect_package));
            return false;
        } else if(TextUtils.isEmpty(fullName)){
            myApplication.showToast(getString(R.string.please_enter_name));
            return false;
        } else if(mobile.length() < 10){
            myApplication.showToast(getString(R.string.please_enter_mobile_no));
            return false;
        } else if(TextUtils.isEmpty(pinCode)){
            myApplication.showToast(getString(R.string.please_enter_pincode));
            return false;
        } else if(TextUtils.isEmpty(address)){
            myApplication.showToast(getString(R.string.please_enter_your_address));
            return false;
        } else {
            return true;
        }

    }

    /**
     * Matches parent_name case-insensitively, so "HD" and "hd" packages land under the same box.
     */
    private void setUpPackageSpinner(String sub_product) {
        packageList.clear();
        for (int i = 0; i < subServiceList.size(); i++) {
            if (subServiceList.get(i).getParent_name().equalsIgnoreCase(sub_product)) {
                packageList.add(subServiceList.get(i));
            }
        }

        // Constructor order is name, sub_product, description, package_key, parent_name, amount
        // (as used when parsing), so the placeholder's sub_product is the text checked in the
        // package listener.
        packageList.add(0, new SubServiceModel("", getString(R.string.select_package_name), "", "", "", ""));
        PackageSpinnerAdapter packageSpinnerAdapter = new PackageSpinnerAdapter(Objects.requireNonNull(getActivity()), packageList);
        spinner_select_package.setAdapter(packageSpinnerAdapter);
    }

    private void setViews() {
        // The logo URL is the image base URL plus the operator name and ".png", e.g. "Tata Sky"
        // becomes "Tata Sky.png".
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl + operatorName + ".png").into(image_view_operator);
        text_view_operator_name.setText(operatorName);
    }

    private void initViews() {
        text_view_operator_name = view.findViewById(R.id.text_view_operator_name);
        image_view_operator = view.findViewById(R.id.image_view_operator);
        spinner_select_set_top_box = view.findViewById(R.id.spinner_select_set_top_box);
        spinner_select_package = view.findViewById(R.id.spinner_select_package);
        operator_name = view.findViewById(R.id.operator_name);
        package_name = view.findViewById(R.id.package_name);
        no_of_channels = view.findViewById(R.id.no_of_channels);
        layout_plan_details = view.findViewById(R.id.layout_plan_details);
        card_view_user_details = view.findViewById(R.id.card_view_user_details);
        edit_text_amount = view.findViewById(R.id.edit_text_amount);
        edit_text_full_name = view.findViewById(R.id.edit_text_full_name);
        edit_text_mobile =view.findViewById(R.id.edit_text_mobile);
        edit_text_pincode = view.findViewById(R.id.edit_text_pincode);
        edit_text_address = view.findViewById(R.id.edit_text_address);
        button_proceed = view.findViewById(R.id.button_proceed);
    }

    private void getSetTopBox() {

        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.DTH_CONNECTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.d("get_response", response);
                // Guarded because the dialog may already be gone when the response lands.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared before parsing so a repeated response replaces the list instead of
                // adding to it.
                subServiceList.clear();

                try {
                    JSONObject jsonObjectData = new JSONObject(response);
                    // getJSONArray throws when "sub_services" is absent, which skips the spinner
                    // setup.
                    JSONArray subServices = jsonObjectData.getJSONArray("sub_services");
                    for (int i = 0; i < subServices.length(); i++) {
                        JSONObject jsonObject = subServices.getJSONObject(i);
                        // optString turns missing keys into empty strings, so incomplete items are
                        // still added.
                        subServiceList.add(new SubServiceModel(
                                jsonObject.optString("name"),
                                jsonObject.optString("sub_product"),
                                jsonObject.optString("description"),
                                jsonObject.optString("package_key"),
                                jsonObject.optString("parent_name"),
                                jsonObject.optString("amount")
                        ));
                    }

                    // distinct set top box types, in the order they arrive
                    Set<String> connStatusNames = new LinkedHashSet<>();
                    // With no items, the box spinner gets no adapter and setList stays as it was.
                    if (subServiceList.size() > 0) {
                        for (int i = 0; i < subServiceList.size(); i++) {
                            connStatusNames.add(subServiceList.get(i).getParent_name());
                        }

                        setList = new ArrayList<>(connStatusNames);

                        // E.g. parents "HD", "SD", "HD" give the placeholder, then "HD" and "SD".
                        setList.add(0, getString(R.string.select_set_top_box));
                        SetTopBoxAdapter setTopBoxAdapter = new SetTopBoxAdapter(Objects.requireNonNull(getActivity()), setList);
                        spinner_select_set_top_box.setAdapter(setTopBoxAdapter);
                    }

                } catch (JSONException e) {
                    // A parse failure only logs; the dialog is already closed and the spinner
                    // stays empty.
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("get_error", String.valueOf(error));
                // Errors leave the box spinner empty, so the rest of the form stays unusable.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("op", providerCode);
                params.put("format", "json");
                return params;
            }

        };
        // No retry policy is set here, so Volley's default applies.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

}
