/*
 * Shows a bill-payment form for one gas operator, optionally looks up the bill, then posts the
 * payment. onCreateView reads the operator settings from the arguments, onfind binds the views,
 * setView lays out the number field, up to two extra fields (a textbox or a dropdown filled by
 * getdropdown) and either a View Bill button or the amount and Pay controls, and onclick wires the
 * listeners. The fields s_field1value and s_field2value are shared: dropdown selections and View
 * Bill write them, and both the bill lookup and the payment read them. Both requests are Volley
 * POSTs that close the progress dialog on any reply and report results through Utils dialogs.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bravetec.mobileapp.Adapter.ElectricityDropdownAdapter;
import com.bravetec.mobileapp.Adapter.OperatorAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.bravetec.mobileapp.model.ElectrictyFieldDropdownModel;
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

/**
 * The host must be a Container_Activity, because setView casts getActivity() to it to set the
 * action bar title.
 */
public class GasPaymentRechargeFragment extends Fragment {

    /**
     * Holds the "enable_fetch_bill" argument as text; setView only acts on "true" (show View Bill)
     * or "false" (show the amount and Pay controls), compared case-insensitively.
     */
    private String enable_fetch_bill;
    private TextView text_view_operator_name;
    private ImageView image_view_operator;
    /**
     * Operator code sent as "op" in both requests; the Pay check rejects it when empty.
     */
    private String providerCode;
    private String operatorName,title;
    private LinearLayout  linear_layout_operator_spinner, linear_layout_parent;
    OperatorListModel operatorListModel;
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    private String version;
    /**
     * operator_max_length caps how many characters the number field accepts; maxamnt is the
     * largest amount Pay allows, with equality passing.
     */
    private int operator_max_length,maxamnt;
    private String mn_label, field1_label, field2_label;
    private String show_field1, type_field1, show_field2, type_field2;
    private String constant_field1, constant_field2;
    /**
     * Tag that tells getdropdown which spinner and list to fill: "spinner_data_fieild1" or
     * "spinner_data_fieild2", which must match getdropdown's comparisons exactly.
     */
    public String dropdown_spinner;
    private View view;
    private Spinner spinner_Electricity,spinner_electricity_second_field,spinner_electricity_third_field;
    private EditText electricity_data_mnlabel,electricity_data_second_label,electricity_data_third_label, electricty_editext_acceptpart_mn,electricty_editext_acceptpart_amnt;
    private Button recharge_viewbill;
    private TextView paybill_electricity,electricty_view_billnum,electricty_view_bilamnt,electricty_view_bilsmry,electricty_view_bilduedate,electricty_view_acceptpayment,electricty_view_acceptpart_payment;
    private ProgressDialog progressDialog;
    private MyApplication myApplication;
    /**
     * Backing lists for the two extra-field spinners; the spinner listeners index them with the
     * selected position, so each must hold the same entries as its spinner's adapter.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>();
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist2 = new ArrayList<>();
    /**
     * Start as "" so both requests send an empty field when nothing was chosen or typed; a later
     * dropdown choice or View Bill click overwrites them, and a successful payment does not reset
     * them.
     */
    private String s_field1value = "", s_field2value = "";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);
        // Every argument read here must be present: the string fields are later called with
        // equalsIgnoreCase or shown directly, and a missing key returns null.
        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");
        // max_length and max_amount must hold decimal integers; Integer.parseInt throws
        // NumberFormatException for null or text such as "10.5", so the screen fails to open.
        operator_max_length = Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_length"));
        maxamnt = Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_amount"));
        enable_fetch_bill = Objects.requireNonNull(getArguments()).getString("enable_fetch_bill");
        mn_label = Objects.requireNonNull(getArguments()).getString("mn_label");
        show_field1 = Objects.requireNonNull(getArguments()).getString("show_field1");
        type_field1 = Objects.requireNonNull(getArguments()).getString("type_field1");
        show_field2 = Objects.requireNonNull(getArguments()).getString("show_field2");
        type_field2 = Objects.requireNonNull(getArguments()).getString("type_field2");
        constant_field1 = Objects.requireNonNull(getArguments()).getString("constant_field1");
        constant_field2 = Objects.requireNonNull(getArguments()).getString("constant_field2");
        field1_label = Objects.requireNonNull(getArguments()).getString("field1_label");
        field2_label = Objects.requireNonNull(getArguments()).getString("field2_label");
        title = Objects.requireNonNull(getArguments()).getString("title");
        myApplication = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");
        // onfind must run before setView and onclick, because both use the views it looks up.
        onfind();
        try {
            // If the package lookup fails, the exception is only printed and version stays null,
            // which is then sent as the "version" parameter.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // setView must run before onclick for dropdown fields, because getdropdown fills the lists
        // the spinner listeners read.
        setView();
        onclick();
        return view;
    }
    private void setView() {
        // Cast to Container_Activity; any other host throws ClassCastException here.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(title);
        // The operator logo address is ImageBaseUrl plus the operator name plus ".png", so the
        // name must match the image file name on the server.
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl+operatorName+".png").into(image_view_operator);
        // The operator chooser is hidden because the operator is fixed by the arguments; the
        // parent layout is then centred vertically instead.
        linear_layout_operator_spinner.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linear_layout_parent.setLayoutParams(layoutParams);
        image_view_operator.setVisibility(View.VISIBLE);
        text_view_operator_name.setText(operatorName);

        // A LengthFilter stops input past operator_max_length characters; with a value of 10 the
        // eleventh typed digit is dropped.
        InputFilter[] filterArray2 = new InputFilter[1];
        filterArray2[0] = new InputFilter.LengthFilter(operator_max_length);
        electricity_data_mnlabel.setFilters(filterArray2);

        // Start with both extra fields hidden; the show_field checks below reveal only the ones
        // the operator needs.
        electricity_data_mnlabel.setVisibility(View.VISIBLE);
        electricity_data_second_label.setVisibility(View.GONE);
        spinner_electricity_third_field.setVisibility(View.GONE);
        electricity_data_third_label.setVisibility(View.GONE);
        spinner_electricity_second_field.setVisibility(View.GONE);
        // Fetch-bill operators first see only View Bill; the amount field and Pay stay hidden
        // until a bill is found. Otherwise the amount is typed by hand and paid directly. A value
        // other than "true" or "false" changes none of these four controls.
        if (enable_fetch_bill.equalsIgnoreCase("true")) {
            recharge_viewbill.setVisibility(View.VISIBLE);
            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
            paybill_electricity.setVisibility(View.GONE);
        } else if (enable_fetch_bill.equalsIgnoreCase("false")) {
            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
            paybill_electricity.setVisibility(View.VISIBLE);
            electricty_editext_acceptpart_amnt.setEnabled(true);
            recharge_viewbill.setVisibility(View.GONE);
        }
        electricity_data_mnlabel.setHint(mn_label);
        if (enable_fetch_bill.equalsIgnoreCase("true")) {
            recharge_viewbill.setVisibility(View.VISIBLE);
        }
        // Field 1 appears only when show_field1 is "true"; type "textbox" shows an EditText with
        // field1_label as hint, and "dropdown" shows a spinner whose entries are parsed from
        // constant_field1. Any other type leaves both hidden.
        if (show_field1.equalsIgnoreCase("true")) {
            if (type_field1.equalsIgnoreCase("textbox")) {
                electricity_data_second_label.setVisibility(View.VISIBLE);
                spinner_electricity_second_field.setVisibility(View.GONE);
                electricity_data_second_label.setHint(field1_label);
            } else if (type_field1.equalsIgnoreCase("dropdown")) {
                spinner_electricity_second_field.setVisibility(View.VISIBLE);
                electricity_data_second_label.setVisibility(View.GONE);
                // Sets the tag before the call so getdropdown fills the field-1 list and spinner.
                dropdown_spinner = "spinner_data_fieild1";
                getdropdown(constant_field1, dropdown_spinner);
            }
        }
        // Same layout choice for field 2, using show_field2, type_field2, field2_label and
        // constant_field2.
        if (show_field2.equalsIgnoreCase("true")) {
            if (type_field2.equalsIgnoreCase("textbox")) {
                electricity_data_third_label.setVisibility(View.VISIBLE);
                spinner_electricity_third_field.setVisibility(View.GONE);
                electricity_data_third_label.setHint(field2_label);
            } else if (type_field2.equalsIgnoreCase("dropdown")) {
                spinner_electricity_third_field.setVisibility(View.VISIBLE);
                electricity_data_third_label.setVisibility(View.GONE);
                // Overwrites the tag set for field 1; this is safe because getdropdown has already
                // run for field 1 by this point.
                dropdown_spinner = "spinner_data_fieild2";
                getdropdown(constant_field2, dropdown_spinner);
            }
        }
    }
    private void onclick() {

        // Android calls this listener for the spinner's initial selection as well as for user
        // picks, so position 0 is stored as soon as the adapter is set.
        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries with an empty value are ignored and the previous choice is kept. With
                // entries [("Select",""), ("North","N1")], choosing North stores "N1", and going
                // back to Select still leaves "N1".
                if (electrictyFieldDropdownModelslist.get(i).getValue().length() > 0) {
                    s_field1value = electrictyFieldDropdownModelslist.get(i).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same rule for the field-2 spinner, which writes s_field2value from the second list.
        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (electrictyFieldDropdownModelslist2.get(i).getValue().length() > 0) {
                    s_field2value = electrictyFieldDropdownModelslist2.get(i).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Checks run in order: operator present, amount present, amount not above maxamnt, number
        // present. Only the first failing check shows an error.
        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only true when the "op_code" argument was missing or empty, since nothing else
                // in this screen sets providerCode.
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();
                }
              else if (TextUtils.isEmpty(electricty_editext_acceptpart_amnt.getText().toString()) || electricty_editext_acceptpart_amnt.getText().toString().equals(".")) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                }
             else if ((Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString())) > (Double.parseDouble(String.valueOf(maxamnt)))) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " +maxamnt);
                }
                else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                    electricity_data_mnlabel.setError("Please Enter Required filled");
                } else {
                    // The dialog is shown before the request is queued; both the response listener
                    // and the error listener close it.
                    progressDialog.show();
                    StringRequest request = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("redsds", response);
                            try {
                                progressDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // The new balance is stored before anything else; if "balance" or
                                // "status" is missing, getString throws, the form is not cleared,
                                // and the catch shows the generic error dialog.
                                myApplication.saveIntoPrefs("balance", jsonObject.getString("balance"));
                                // On any parsed reply, including failures, every input is cleared
                                // and the operator spinner returns to its first entry, so the user
                                // must re-enter data to retry.
                                electricity_data_mnlabel.setText("");
                                electricity_data_second_label.setText("");
                                electricity_data_third_label.setText("");
                                electricty_editext_acceptpart_mn.setText("");
                                electricty_editext_acceptpart_amnt.setText("");
                                spinner_Electricity.setSelection(0);
                                // Status picks the icon: SUCCESS uses the success icon, REFUND and
                                // FAILED the fail icon, PENDING and FREQUENT the pending icon. Any
                                // other status shows no dialog at all, with the form already
                                // cleared.
                                if (jsonObject.getString("status").equals("SUCCESS")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_success);
                                } else if (jsonObject.getString("status").equals("REFUND")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                                } else if (jsonObject.getString("status").equals("FAILED")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                                } else if (jsonObject.getString("status").equals("PENDING")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                                } else if (jsonObject.getString("status").equals("FREQUENT")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ererere", String.valueOf(error));
                            progressDialog.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                            params.put("mn", electricity_data_mnlabel.getText().toString());
                            params.put("op", providerCode);
                            // A textbox field sends its typed text; otherwise the last dropdown
                            // choice (or the text View Bill copied in), else "".
                            params.put("field1", electricity_data_second_label.getText().length() > 0 ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2", electricity_data_third_label.getText().length() > 0 ? electricity_data_third_label.getText().toString() : s_field2value);
                            params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");
                            return params;
                        }
                    };
                    // Timeout of 20 seconds with zero retries, so Volley sends the payment POST
                    // once and does not resend it after a timeout.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Each click builds a new RequestQueue from the activity rather than sharing
                    // one.
                    RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    queue.add(request);
                }

            }
        });
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed textbox values take priority over earlier dropdown choices and are copied
                // into the shared fields, where the later Pay request also falls back to them. An
                // empty textbox leaves the previous value in place.
                if ((electricity_data_third_label.getText().toString()).length() > 0) {
                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if ((electricity_data_second_label.getText().toString()).length() > 0) {
                    s_field1value = electricity_data_second_label.getText().toString();
                }
                // No field is checked before the lookup, so an empty number is sent as is and the
                // server's reply decides the outcome.
                progressDialog.show();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("dfd", response);
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString returns the value as text, so this matches whether the
                            // server sends the boolean true or the string "true".
                            if (jsonObject.getString("success").equals("true")) {
                                // A found bill shows the six bill detail views, the amount field
                                // and Pay, and hides the part-payment number field.
                                electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                                electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                                electricty_view_billnum.setVisibility(View.VISIBLE);
                                electricty_view_bilamnt.setVisibility(View.VISIBLE);
                                electricty_view_bilsmry.setVisibility(View.VISIBLE);
                                electricty_view_bilduedate.setVisibility(View.VISIBLE);
                                electricty_view_acceptpayment.setVisibility(View.VISIBLE);
                                electricty_view_acceptpart_payment.setVisibility(View.VISIBLE);
                                paybill_electricity.setVisibility(View.VISIBLE);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Every entry in "data" overwrites the same views, so with several
                                // bills only the last one is shown and its amount is the one paid.
                                // A missing key in any entry throws, and the catch only logs it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject secobj = jsonArray.getJSONObject(i);
                                    String bilduedate = secobj.getString("dueDate");
                                    String bilamnt = secobj.getString("billAmount");
                                    String billsmry = secobj.getString("statusMessage");
                                    String acceptpartpay = secobj.getString("acceptPayment");
                                    String acceptpart = secobj.getString("acceptPartPay");
                                    String billnumber = secobj.getString("billnumber");
                                    // The bill amount fills the amount field. An empty amount also
                                    // re-enables the field so the user can type one; a non-empty
                                    // amount leaves the field's enabled state as it is.
                                    electricty_editext_acceptpart_amnt.setText(bilamnt);
                                    if (bilamnt.equals("")) {
                                        electricty_editext_acceptpart_amnt.setText(bilamnt);
                                        electricty_editext_acceptpart_amnt.setEnabled(true);
                                    } else {
                                        electricty_editext_acceptpart_amnt.setText(bilamnt);
                                    }
                                    electricty_view_billnum.setText(String.valueOf("Bill # : " + billnumber));
                                    electricty_view_bilamnt.setText(String.valueOf("Bill Amount : " + bilamnt));
                                    electricty_view_bilsmry.setText(String.valueOf("Bill Summary : " + billsmry));
                                    electricty_view_bilduedate.setText(String.valueOf("Bill Due Date : " + bilduedate));
                                    electricty_view_acceptpayment.setText(String.valueOf("Accept Payment : " + acceptpartpay));
                                    electricty_view_acceptpart_payment.setText(String.valueOf("Accept Part Payment : " + acceptpart));
                                }
                            } else {
                                // On failure, "data" is read as a string and parsed as a JSON
                                // array; the last entry's statusMessage wins, and an empty array
                                // leaves message null for the dialog.
                                String message = null;
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo_insideI = jsonArray.getJSONObject(i);
                                    message = jo_insideI.getString("statusMessage");
                                }
                                Utils.showDialog(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Fsfs", String.valueOf(error));
                        progressDialog.dismiss();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Unlike the Pay request, this sends only the shared field values, which
                        // were just refreshed from the textboxes.
                        Map<String, String> params = new HashMap<>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", providerCode);
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");
                        return params;
                    }
                };
                // Same 20-second timeout with no retry as the payment request.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                queue.add(stringRequest);
            }
        });
    }
    /**
     * Parses a JSON array of {"name", "value"} objects into dropdown entries. They replace the
     * entries of the field's own list. If the JSON is malformed, the exception is logged and the
     * spinner keeps whatever adapter it had.
     */
    private void getdropdown(String constant, String dropdown_string) {

        try {
            // Any tag other than "spinner_data_fieild2" selects the field-1 list.
            List<ElectrictyFieldDropdownModel> list = dropdown_string.equals("spinner_data_fieild2") ? electrictyFieldDropdownModelslist2 : electrictyFieldDropdownModelslist;
            // The array is parsed before clear(), so input that is not a JSON array leaves the old
            // entries. A bad element later in the loop throws after clear(), leaving only the
            // entries added so far.
            JSONArray jsonArray = new JSONArray(constant);
            list.clear();
            // For input like [{"name":"North","value":"N1"},{"name":"South","value":"S2"}] the
            // list ends with two entries, North then South, in input order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String value = jsonObject.getString("value");
                ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                list.add(electrictyFieldDropdownModel);
                // A fresh adapter is set after each added entry, so the spinner ends with an
                // adapter over the full list. An empty array clears the list and sets no adapter
                // at all.
                if (dropdown_string.equals("spinner_data_fieild1")) {
                    spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), list));
                } else if (dropdown_string.equals("spinner_data_fieild2")) {
                    spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), list));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void onfind() {
        // Binds every view this screen uses from the inflated layout; it needs view to be set, so
        // it runs after inflation in onCreateView.
        spinner_Electricity=view.findViewById( R.id.spinner_electricity );
        electricity_data_mnlabel=view.findViewById( R.id.electricity_data_mnlabel );
        spinner_electricity_second_field=view.findViewById( R.id.spinner_electricity_second_field);
        electricity_data_second_label=view.findViewById( R.id.electricity_data_second_label);
        recharge_viewbill=view.findViewById( R.id.recharge_viewbill );
        spinner_electricity_third_field=view.findViewById( R.id.spinner_electricity_third_field );
        electricity_data_third_label=view.findViewById( R.id.electricity_data_third_label );
        electricty_view_billnum=view.findViewById( R.id.electricty_view_billnum );
        electricty_view_bilamnt=view.findViewById( R.id.electricty_view_bilamnt );
        electricty_view_bilsmry=view.findViewById( R.id.electricty_view_bilsmry );
        electricty_view_bilduedate=view.findViewById( R.id.electricty_view_bilduedate );
        electricty_view_acceptpayment=view.findViewById( R.id.electricty_view_acceptpayment );
        electricty_view_acceptpart_payment=view.findViewById( R.id.electricty_view_acceptpart_payment );
        electricty_editext_acceptpart_mn=view.findViewById( R.id.electricty_editext_acceptpart_mn );
        electricty_editext_acceptpart_amnt=view.findViewById( R.id.electricty_editext_acceptpart_amnt );
        paybill_electricity=view.findViewById( R.id.paybill_electricity );
        linear_layout_operator_spinner=view.findViewById( R.id.linear_layout_operator_spinner );
        linear_layout_parent=view.findViewById( R.id.linear_layout_parent );
        image_view_operator=view.findViewById( R.id.image_view_operator );
        text_view_operator_name=view.findViewById( R.id.text_view_operator_name );
    }
    private void ongetoperator() {
        // Reads the operator array from the host, which must be a RechargeContainerActivity, and
        // rebuilds stringArrayList from scratch.
        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        stringArrayList.clear();
        try {
            // A placeholder with an empty code, zero length and zero amount always goes first, so
            // position 0 means no operator.
            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only entries whose providertype is exactly "Gas" are read; the others are
                // skipped and the model built for them is discarded.
                if (jsonObject.getString("providertype").equals("Gas")) {
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setMnlabel(jsonObject.getString("mnlabel"));
                    operatorListModel.setShowfield1(jsonObject.getBoolean("showfield1"));
                    operatorListModel.setField1label(jsonObject.getString("field1label"));
                    operatorListModel.setField1type(jsonObject.getString("field1type"));
                    operatorListModel.setField1content(jsonObject.getString("field1content"));
                    operatorListModel.setShowfield2(jsonObject.getBoolean("showfield2"));
                    operatorListModel.setField2label(jsonObject.getString("field2label"));
                    operatorListModel.setField2type(jsonObject.getString("field2type"));
                    operatorListModel.setField2content(jsonObject.getString("field2content"));
                    // getInt and getBoolean throw JSONException when a key is missing or has the
                    // wrong type, which ends the loop in the catch before the adapter is set.
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    operatorListModel.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));
                    // Disabled operators are read fully but left out of the list.
                    if (jsonObject.getBoolean("isenabled")) {
                        stringArrayList.add(operatorListModel);
                    }

                }
            }
            // The list is created when the field is declared and never set to null, so this check
            // always passes and the adapter is set whenever the loop completes.
            if (stringArrayList != null) {
                spinner_Electricity.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
