/*
 * Shows a bill-payment form for one operator whose settings arrive as fragment arguments, and
 * posts the payment to the recharge endpoint. onCreateView reads the arguments and binds the views
 * through onfind. setView then decides which inputs and buttons appear, filling any dropdown from
 * a JSON array through getdropdown, and onclick attaches the listeners. When bill fetching is
 * enabled, the View Bill request fills in the amount and reveals the pay button, which then sends
 * the payment. The fields s_field1value and s_field2value are shared between the dropdown
 * listeners and both requests, and carry the two optional extra field values.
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
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.ElectrictyFieldDropdownModel;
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
 * Fragment for paying a postpaid bill; all server calls are made from click listeners registered
 * in onclick, and their responses update these same views.
 */
public class PostpaidPaymentRechargeFragment extends Fragment {

    /**
     * Root of the inflated layout; onfind looks up every widget inside it, so it must be assigned
     * before onfind runs.
     */
    private View view;
    /**
     * Text inputs: the customer number, the field1 and field2 textboxes, and the amount box that
     * the pay action validates and sends as "amt".
     */
    private EditText electricity_data_mnlabel,electricity_data_second_label,
            electricity_data_third_label, electricty_editext_acceptpart_mn,electricty_editext_acceptpart_amnt;
    /**
     * Bill detail lines revealed after a successful View Bill; paybill_electricity is the
     * clickable pay control.
     */
    private TextView  electricty_view_billnum, electricty_view_bilamnt ,
            electricty_view_bilsmry, electricty_view_bilduedate, electricty_view_acceptpayment,
            electricty_view_acceptpart_payment,paybill_electricity;
    /**
     * The second and third spinners hold the field1 and field2 options; spinner_Electricity is
     * only reset to position 0 after a payment response.
     */
    private Spinner spinner_Electricity,spinner_electricity_second_field,spinner_electricity_third_field;
    private Button recharge_viewbill;
    /**
     * Hints shown on the field1 and field2 textboxes when those fields are of type textbox.
     */
    private  String field1_label,field2_label;
    private String version;
    /**
     * Raw argument strings; setView compares them case-insensitively with "true", "textbox" and
     * "dropdown", and constant_field1/constant_field2 hold the JSON option arrays for dropdown
     * fields.
     */
    private String  providerCode,  mn_label,enable_fetch_bill,show_field1,show_field2,type_field1,type_field2,
            constant_field1,constant_field2;
    /**
     * Tag passed to getdropdown that chooses which list and spinner receive the parsed options.
     */
    public String dropdown_spinner;
    private ImageView image_view_operator;
    private TextView text_view_operator_name;
    private MyApplication myApplication;
    private ProgressDialog progressDialog;
    private String operatorName;
    /**
     * operator_max_length caps the customer number length; maxamnt is the inclusive upper limit on
     * the amount.
     */
    private int operator_max_length,maxamnt;
    private LinearLayout linear_layout_operator_spinner,linear_layout_parent;
    /**
     * Option lists whose indexes match spinner positions, so the selection listeners can look up
     * the chosen value by position.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist=new ArrayList<>();
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist2 = new ArrayList<>();
    /**
     * Values sent as field1/field2 when the matching textbox is empty; they stay "" until a
     * dropdown option with a value is picked or View Bill copies textbox text in.
     */
    private String s_field1value="";
    private String s_field2value="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen first appears.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);

        myApplication = MyApplication.getInstance();
        // Requires the host activity to be a Container_Activity with an action bar; any other host
        // fails the cast.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.postpaid_bill));

        // Every argument read below is required; setView calls equalsIgnoreCase on the flag
        // strings, so a missing one stops with a NullPointerException.
        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");
        // Both limits must be integer strings; for example "10" becomes 10, while a missing or
        // non-numeric value makes parseInt throw.
        operator_max_length =Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_length"));
        maxamnt =Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_amount"));
        enable_fetch_bill=Objects.requireNonNull(getArguments()).getString("enable_fetch_bill");
        mn_label=Objects.requireNonNull(getArguments()).getString("mn_label");
        show_field1=Objects.requireNonNull(getArguments()).getString("show_field1");
        type_field1=Objects.requireNonNull(getArguments()).getString("type_field1");
        show_field2=Objects.requireNonNull(getArguments()).getString("show_field2");
        type_field2=Objects.requireNonNull(getArguments()).getString("type_field2");
        constant_field1=Objects.requireNonNull(getArguments()).getString("constant_field1");
        constant_field2=Objects.requireNonNull(getArguments()).getString("constant_field2");
        field1_label=Objects.requireNonNull(getArguments()).getString("field1_label");
        field2_label=Objects.requireNonNull(getArguments()).getString("field2_label");

        // Shown only while the payment request is in flight; View Bill does not use it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");

        // Must run before setView and onclick, which both use the widgets it binds.
        onfind();



        // The app's own versionName is sent as the "version" parameter in both requests; if the
        // lookup fails, version stays null.
        try {
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setView();
        onclick();

        return view;

    }

    /**
     * Applies the operator settings to the layout: the header image and name, the number length
     * limit, the buttons chosen by the fetch flag, and the optional extra fields.
     */
    private void setView() {

        // The image URL is the base URL plus the operator name plus ".png"; an operator named
        // "Abc" loads ImageBaseUrl + "Abc.png".
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl + operatorName + ".png").into(image_view_operator);

        // The operator picker row is hidden because the operator is fixed by the arguments; the
        // parent is centred using FrameLayout params, so its container is expected to be a
        // FrameLayout.
        linear_layout_operator_spinner.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linear_layout_parent.setLayoutParams(layoutParams);
        image_view_operator.setVisibility(View.VISIBLE);

        text_view_operator_name.setText(operatorName);

        // With operator_max_length 10, the number box accepts at most 10 characters and ignores an
        // eleventh.
        InputFilter[] FilterArray;
        FilterArray = new InputFilter[]{
                new InputFilter.LengthFilter(operator_max_length)
        };



        electricity_data_mnlabel.setFilters(FilterArray);
        electricity_data_mnlabel.setVisibility(View.VISIBLE);
        // Both extra fields start hidden, and only the show_field checks below can reveal them.
        electricity_data_second_label.setVisibility(View.GONE);
        spinner_electricity_third_field.setVisibility(View.GONE);
        electricity_data_third_label.setVisibility(View.GONE);
        spinner_electricity_second_field.setVisibility(View.GONE);

        // "true" means the user must fetch the bill first, so only View Bill shows; "false" shows
        // the amount box and the pay control at once. Any other value matches neither branch and
        // leaves the layout defaults.
        if(enable_fetch_bill.equalsIgnoreCase("true")) {
            recharge_viewbill.setVisibility(View.VISIBLE);

            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
            paybill_electricity.setVisibility(View.GONE);
        }
        else if(enable_fetch_bill.equalsIgnoreCase("false")) {
            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);

            paybill_electricity.setVisibility(View.VISIBLE);
            electricty_editext_acceptpart_amnt.setEnabled(true);
            recharge_viewbill.setVisibility(View.GONE);
        }
        electricity_data_mnlabel.setHint(mn_label);

        if(enable_fetch_bill.equalsIgnoreCase("true")) {
            recharge_viewbill.setVisibility(View.VISIBLE);
        }

        // Field1 becomes either a textbox with its own hint or a dropdown filled from
        // constant_field1; a type that is neither leaves both widgets hidden.
        if(show_field1.equalsIgnoreCase("true")){

            if(type_field1.equalsIgnoreCase("textbox")){
                electricity_data_second_label.setVisibility(View.VISIBLE);
                spinner_electricity_second_field.setVisibility(View.GONE);
                electricity_data_second_label.setHint(field1_label);
            }else if (type_field1.equalsIgnoreCase("dropdown")) {
                spinner_electricity_second_field.setVisibility(View.VISIBLE);
                electricity_data_second_label.setVisibility(View.GONE);
                dropdown_spinner="spinner_data_fieild1";
                getdropdown(constant_field1,dropdown_spinner);
            }


        }
        // Field2 follows the same rules as field1, using its own widgets, list and option array.
        if (show_field2.equalsIgnoreCase("true")){

            if(type_field2.equalsIgnoreCase("textbox")){
                electricity_data_third_label.setVisibility(View.VISIBLE);
                spinner_electricity_third_field.setVisibility(View.GONE);
                electricity_data_third_label.setHint(field2_label);
            }else if (type_field2.equalsIgnoreCase("dropdown")) {
                spinner_electricity_third_field.setVisibility(View.VISIBLE);
                electricity_data_third_label.setVisibility(View.GONE);
                dropdown_spinner="spinner_data_fieild2";
                getdropdown(constant_field2,dropdown_spinner);
            }
        }


    }

    /**
     * Attaches the two dropdown selection listeners and the click handlers for paying and for
     * viewing the bill.
     */
    private void onclick() {
        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes field 1's option list. An option whose value is empty
                // keeps the previously chosen value instead of clearing it.
                if (electrictyFieldDropdownModelslist.get(position).getValue().length()>0){
                    s_field1value=electrictyFieldDropdownModelslist.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same as the field1 listener, but indexes electrictyFieldDropdownModelslist2 and stores
        // into s_field2value.
        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (electrictyFieldDropdownModelslist2.get(position).getValue().length()>0){
                    s_field2value=electrictyFieldDropdownModelslist2.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


            // Validates the form and, if every check passes, posts the payment.
            paybill_electricity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // providerCode comes from the "op_code" argument, so this check only fails
                    // when that argument is empty.
                    if (TextUtils.isEmpty(providerCode)) {
                        Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();
                    }

                    // Checks run in order: operator, amount present, amount within the limit, then
                    // number present. The first failure marks its field and nothing is sent. The
                    // limit is inclusive: with max_amount 5000, 5000 passes and 5000.01 is rejected.
                    else if (TextUtils.isEmpty(electricty_editext_acceptpart_amnt.getText().toString()) || electricty_editext_acceptpart_amnt.getText().toString().equals(".")) {
                        electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                    } else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) >
                            Double.parseDouble(String.valueOf(maxamnt))) {
                        electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                    } else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                        electricity_data_mnlabel.setError("Please Enter Required filled");
                    } else {

                        // Dismissed in both the success and the error listener.
                        progressDialog.show();

                        // POST to Apiclass.RECHARGE; the body comes from getParams below, which
                        // Volley calls when it sends the request.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Logs the raw response body.
                                Log.d("redsds", response);
                                progressDialog.dismiss();

                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    // The balance is read before the status. If "balance" is
                                    // missing, getString throws, and the form is neither cleared
                                    // nor followed by a status dialog.
                                    myApplication.saveIntoPrefs("balance", jsonObject.getString("balance"));

                                    // Clears every input after a response that parses and contains
                                    // a balance, whatever the status turns out to be.
                                    electricity_data_mnlabel.setText("");
                                    electricity_data_second_label.setText("");
                                    electricity_data_third_label.setText("");
                                    electricty_editext_acceptpart_mn.setText("");
                                    electricty_editext_acceptpart_amnt.setText("");
                                    spinner_Electricity.setSelection(0);
                                    // SUCCESS shows the success icon, REFUND and FAILED the fail
                                    // icon, and PENDING and FREQUENT the pending icon. Any other
                                    // status clears the form but shows no dialog.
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
                                // The saved apiToken authenticates both the recharge and the
                                // view-bill calls.
                                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                                params.put("mn", electricity_data_mnlabel.getText().toString());
                                params.put("op", providerCode);
                                // A textbox field sends its typed text; otherwise the dropdown
                                // selection (or text copied in by View Bill), else "".
                                params.put("field1", electricity_data_second_label.getText().length() > 0 ? electricity_data_second_label.getText().toString() : s_field1value);
                                params.put("field2", electricity_data_third_label.getText().length() > 0 ? electricity_data_third_label.getText().toString() : s_field2value);
                                // The amount is sent exactly as typed, for example "250.50".
                                params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                                params.put("version", version);
                                params.put("format", "json");

                                return params;
                            }
                        };
                        // 20 second timeout with zero retries, so Volley does not resend the
                        // payment on its own after a timeout.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // A new queue is created for each tap and the request is added to it at
                        // once.
                        RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                        queue.add(stringRequest);

                    }
                }
            });

            // Fetches the bill for the entered number without local validation and without the
            // progress dialog.
            recharge_viewbill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Text typed into the textboxes is copied into the shared values because this
                    // request sends only s_field1value and s_field2value; an empty textbox leaves
                    // the dropdown choice in place.
                    if (electricity_data_third_label.getText().toString().length()>0){
                        s_field2value=electricity_data_third_label.getText().toString();
                    }
                    if (electricity_data_second_label.getText().toString().length()>0){
                        s_field1value=electricity_data_second_label.getText().toString();
                    }

                    // POST to Apiclass.VIEW_BILL; on success the response reveals the amount box
                    // and the pay control.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    Log.d("dfd", response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // "success" is compared as a string, so only "true" and
                                        // "false" lead anywhere; any other value does nothing.
                                        if (jsonObject.getString("success").equals("true")) {

                                            // Reveals the bill details, the amount box and the pay
                                            // control, so the flow can continue to the recharge
                                            // request.
                                            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                                            electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);

                                            electricty_view_billnum.setVisibility(View.VISIBLE);
                                            electricty_view_bilamnt.setVisibility(View.VISIBLE);
                                            electricty_view_bilsmry.setVisibility(View.VISIBLE);
                                            electricty_view_bilduedate.setVisibility(View.VISIBLE);
                                            electricty_view_acceptpayment.setVisibility(View.VISIBLE);
                                            electricty_view_acceptpart_payment.setVisibility(View.VISIBLE);
                                            paybill_electricity.setVisibility(View.VISIBLE);

                                            // Each entry overwrites the same views, so with
                                            // several entries the last one is what stays on
                                            // screen.
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                // Every key below must be present; if one is
                                                // missing, getString throws and the outer catch only
                                                // logs it.
                                                JSONObject object = jsonArray.getJSONObject(i);

                                                String duedate = object.getString("dueDate");
                                                String billAmount = object.getString("billAmount");

                                                String statusMessage = object.getString("statusMessage");
                                                String acceptPayment = object.getString("acceptPayment");
                                                String acceptPartPay = object.getString("acceptPartPay");
                                                String billnumber = object.getString("billnumber");

                                                // Pre-fills the amount with the billed figure, for
                                                // example "1200", which the pay check then compares
                                                // with maxamnt.
                                                electricty_editext_acceptpart_amnt.setText(billAmount);

                                                // An empty bill amount leaves the box empty and
                                                // enabled so the user can type one; otherwise the
                                                // enabled state is left as it was.
                                                if (billAmount.equals("")) {
                                                    electricty_editext_acceptpart_amnt.setText(billAmount);
                                                    electricty_editext_acceptpart_amnt.setEnabled(true);
                                                } else {
                                                    electricty_editext_acceptpart_amnt.setText(billAmount);
                                                }

                                                // Each detail line is a fixed label plus the raw
                                                // server value, for example "Bill # : 123".
                                                electricty_view_billnum.setText(String.valueOf("Bill # : " + billnumber));
                                                electricty_view_bilamnt.setText(String.valueOf("Bill Amount : " + billAmount));
                                                electricty_view_bilsmry.setText(String.valueOf("Bill Summary : " + statusMessage));
                                                electricty_view_bilduedate.setText(String.valueOf("Bill Due Date : " + duedate));
                                                electricty_view_acceptpayment.setText(String.valueOf("Accept Payment : " + acceptPayment));
                                                electricty_view_acceptpart_payment.setText(String.valueOf("Accept Part Payment : " + acceptPartPay));
                                            }


                                        } else if (jsonObject.getString("success").equals("false")) {

                                            try {
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    JSONObject object = jsonArray.getJSONObject(i);

                                                    Utils.showDialog(getActivity(), object.getString("statusMessage"));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // Network failures are only logged; no dialog is shown.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    Log.d("Fsfs", String.valueOf(error));
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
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

                    // Same 20 second timeout with zero retries as the payment request, again on a
                    // new queue.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    queue.add(stringRequest);
                }
            });

    }


    /**
     * Parses a JSON array of objects, each with "name" and "value" strings. For example,
     * [{"name":"A","value":"1"}] adds one model with name A and value 1. Options for field1 and
     * field2 go to each field's own list, which is cleared first.
     */
    private void getdropdown(String jsonArrayString, String dropdown_spinner) {

        try {
            // The tag "spinner_data_fieild2" selects the field2 list; any other tag selects the
            // field1 list.
            List<ElectrictyFieldDropdownModel> list = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyFieldDropdownModelslist2 : electrictyFieldDropdownModelslist;
            // Parsing happens before the clear, so a malformed array throws here and keeps the
            // previous options.
            JSONArray array = new JSONArray(jsonArrayString);
            list.clear();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                String name = jsonObject.getString("name");

                String value = jsonObject.getString("value");

                ElectrictyFieldDropdownModel model = new ElectrictyFieldDropdownModel();
                model.setName(name);
                model.setValue(value);
                list.add(model);
                // The adapter is rebuilt on each pass over the same list, so after the loop the
                // spinner holds every option; an empty array sets no adapter.
                if (dropdown_spinner.equals("spinner_data_fieild1")){
                    spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), list));
                } else if (dropdown_spinner.equals("spinner_data_fieild2")) {
                    spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), list));

                }

            }
        } catch (JSONException e) {
            // A missing "name" or "value" stops the loop, leaving the options added before it in
            // the list and spinner.
            e.printStackTrace();
        }




    }

    /**
     * Binds each widget from the inflated view; the casts must match the widget types in the
     * layout or a ClassCastException follows.
     */
    private void onfind() {

        spinner_Electricity=((Spinner) view.findViewById(R.id.spinner_electricity));
        electricity_data_mnlabel=(EditText)view.findViewById(R.id.electricity_data_mnlabel);
        spinner_electricity_second_field=(Spinner)view.findViewById(R.id.spinner_electricity_second_field);
        electricity_data_second_label=(EditText)view.findViewById(R.id.electricity_data_second_label);
        recharge_viewbill=(Button)view.findViewById(R.id.recharge_viewbill);
        spinner_electricity_third_field=(Spinner)view.findViewById(R.id.spinner_electricity_third_field);
        electricity_data_third_label=(EditText)view.findViewById(R.id.electricity_data_third_label);
        electricty_view_billnum=(TextView)view.findViewById(R.id.electricty_view_billnum);
        electricty_view_bilamnt=(TextView)view.findViewById(R.id.electricty_view_bilamnt);
        electricty_view_bilsmry=(TextView)view.findViewById(R.id.electricty_view_bilsmry);
        electricty_view_bilduedate=(TextView)view.findViewById(R.id.electricty_view_bilduedate);
        electricty_view_acceptpayment=(TextView)view.findViewById(R.id.electricty_view_acceptpayment);
        electricty_view_acceptpart_payment=(TextView)view.findViewById(R.id.electricty_view_acceptpart_payment);
        electricty_editext_acceptpart_mn=(EditText)view.findViewById(R.id.electricty_editext_acceptpart_mn);
        electricty_editext_acceptpart_amnt=(EditText)view.findViewById(R.id.electricty_editext_acceptpart_amnt);
        paybill_electricity=(TextView)view.findViewById(R.id.paybill_electricity);
        linear_layout_operator_spinner=(LinearLayout)view.findViewById(R.id.linear_layout_operator_spinner);
        linear_layout_parent=(LinearLayout)view.findViewById(R.id.linear_layout_parent);
        image_view_operator=(ImageView)view.findViewById(R.id.image_view_operator);
        text_view_operator_name=(TextView)view.findViewById(R.id.text_view_operator_name);
    }


    /**
     * Only defers to the superclass; no state is refreshed when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
