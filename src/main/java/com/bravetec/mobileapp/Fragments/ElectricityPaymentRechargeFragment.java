/*
 * Runs an electricity bill payment screen for one operator whose settings arrive as fragment
 * arguments. onCreateView reads those settings, then onfind binds the widgets, setView shows or
 * hides the fields and fills any dropdowns, and onclick wires the spinners and buttons, so those
 * three must run in that order. Operators with bill fetching enabled first post to VIEW_BILL,
 * which fills the amount and bill details and reveals the pay button; paying posts to RECHARGE.
 * The two extra field values are shared state: dropdown selections and the view-bill click write
 * them, and both requests read them. ongetoperator separately builds an operator list for
 * spinner_Electricity from the host activity's JSON array.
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

public class ElectricityPaymentRechargeFragment extends Fragment {
     /**
      * Root view inflated in onCreateView; onfind looks up every widget from it, so it must be
      * assigned before onfind runs.
      */
     private View view;
     private Spinner spinner_Electricity;
     private EditText electricity_data_mnlabel ,electricity_data_second_label,electricity_data_third_label,electricty_editext_acceptpart_mn,electricty_editext_acceptpart_amnt;
     private TextView electricty_view_billnum,electricty_view_bilamnt,electricty_view_bilsmry
             ,electricty_view_bilduedate,electricty_view_acceptpayment,electricty_view_acceptpart_payment,paybill_electricity;
     private LinearLayout  linear_layout_operator_spinner, linear_layout_parent;
     private Button recharge_viewbill;
    private Spinner spinner_electricity_second_field,spinner_electricity_third_field;
    /**
     * Copied from the fragment arguments. The show and fetch flags are compared case-insensitively
     * with "true"; the type fields select "textbox" or "dropdown"; the constant fields hold JSON
     * arrays of name/value objects for dropdowns.
     */
    private String operatorName, providerCode, mn_label, enable_fetch_bill,show_field1 ,show_field2, type_field1,type_field2, constant_field1, constant_field2, field1_label, field2_label;
    private ImageView image_view_operator;
    private TextView text_view_operator_name;
    /**
     * Operator list filled by ongetoperator, with a placeholder entry at index 0 followed by
     * enabled electricity operators.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();

    private MyApplication myApplication;
    OperatorListModel operatorListModel;
    private ProgressDialog progressDialog;
    private String version;
    /**
     * Key telling getdropdown which list and spinner to fill; only "spinner_data_fieild1" and
     * "spinner_data_fieild2" are matched there.
     */
    public String dropdown_spinner;
    /**
     * Backing list for the second-field spinner; spinner positions index straight into it because
     * its adapter is built on this same list object.
     */
    private  List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>();
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist2 = new ArrayList<>();
    /**
     * Values of the two extra fields as sent in requests. They start as "", so a request carries
     * an empty field until something sets them, and payment does not reset them.
     */
    private String s_field1value="",s_field2value="";
    /**
     * operator_max_length caps how many characters the mn box accepts; maxamnt is the largest
     * amount the pay button lets through.
     */
    private int operator_max_length,maxamnt;





    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment,container,false);
        // The host must be a Container_Activity with a support action bar; otherwise the cast or
        // requireNonNull throws here.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.electricity_bill);
        // requireNonNull throws if no arguments bundle was supplied; a missing key still yields
        // null, which the later equalsIgnoreCase and parseInt calls do not accept.
        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");
        String max_length = Objects.requireNonNull(getArguments()).getString("max_length");
        String max_amount = Objects.requireNonNull(getArguments()).getString("max_amount");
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
        // Both limits arrive as strings, so "11" becomes 11; a null or non-integer string such as
        // "11.5" makes parseInt throw NumberFormatException.
        operator_max_length=Integer.parseInt(max_length);
        maxamnt=Integer.parseInt(max_amount);
        myApplication=MyApplication.getInstance();
        // One dialog is shared by both requests: each click shows it and both the success and
        // error listeners dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");

        // Must come before setView and onclick, which both dereference the widgets bound here.
        onfind();
        try {
            // If the package lookup fails, version stays null and is still put into both requests'
            // params.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setView();
        onclick();
        return view;
    }

    private void setView() {

        // The image URL is ImageBaseUrl followed by the operator name and ".png", with the name
        // used exactly as given.
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl+operatorName+".png").into(image_view_operator);
        // The operator picker is hidden because the operator is already fixed by the arguments.
        linear_layout_operator_spinner.setVisibility(View.GONE);

        // Gives the parent container full width, wrapped height and vertical centring.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linear_layout_parent.setLayoutParams(layoutParams);

        image_view_operator.setVisibility(View.VISIBLE);
        text_view_operator_name.setText(operatorName);

        // LengthFilter rejects typing past the limit: with 10, the eleventh character is dropped,
        // and a limit of 0 blocks all input.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);
        electricity_data_mnlabel.setFilters(FilterArray);
        electricity_data_mnlabel.setVisibility(View.VISIBLE);
        // Both extra-field widgets start hidden; the show_field blocks below re-show only the
        // configured ones.
        electricity_data_second_label.setVisibility(View.GONE);
        spinner_electricity_third_field.setVisibility(View.GONE);
        electricity_data_third_label.setVisibility(View.GONE);
        spinner_electricity_second_field.setVisibility(View.GONE);

        // Fetch-bill mode: the amount box and pay button stay hidden until a view-bill response
        // reveals them. A value other than "true" or "false" leaves the layout's own visibility.
        if (enable_fetch_bill.equalsIgnoreCase("true")) {

            recharge_viewbill.setVisibility(View.VISIBLE);
            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
            paybill_electricity.setVisibility(View.GONE);
        }
        else if (enable_fetch_bill.equalsIgnoreCase("false")){
            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
            paybill_electricity.setVisibility(View.VISIBLE);
            electricty_editext_acceptpart_amnt.setEnabled(true) ;
            recharge_viewbill.setVisibility(View.GONE);
        }


        electricity_data_mnlabel.setHint(mn_label);


        if (enable_fetch_bill.equalsIgnoreCase("true")) {
            recharge_viewbill.setVisibility(View.VISIBLE);
        }
        // Each extra field is shown either as a text box or as a dropdown filled from its constant JSON
        if (show_field1.equalsIgnoreCase("true")) {
            // A textbox uses field1_label as its hint; a type other than "textbox" or "dropdown"
            // leaves both widgets for this field hidden.
            if (type_field1.equalsIgnoreCase("textbox")) {
                electricity_data_second_label.setVisibility(View.VISIBLE);
                spinner_electricity_second_field.setVisibility(View.GONE);
                electricity_data_second_label.setHint(field1_label);
            } else if (type_field1.equalsIgnoreCase("dropdown")) {
                spinner_electricity_second_field.setVisibility(View.VISIBLE);
                electricity_data_second_label.setVisibility(View.GONE);
                // Each dropdown has its own option list, which getdropdown clears first.
                dropdown_spinner="spinner_data_fieild1";
                getdropdown(constant_field1,dropdown_spinner);
            }
        }
        if (show_field2.equalsIgnoreCase("true")) {
            if (type_field2.equalsIgnoreCase("textbox")) {
                electricity_data_third_label.setVisibility(View.VISIBLE);
                spinner_electricity_third_field.setVisibility(View.GONE);
                electricity_data_third_label.setHint(field2_label);
            } else if (type_field2.equalsIgnoreCase("dropdown")) {
                spinner_electricity_third_field.setVisibility(View.VISIBLE);
                electricity_data_third_label.setVisibility(View.GONE);
                dropdown_spinner="spinner_data_fieild2";
                getdropdown(constant_field2,dropdown_spinner);
            }
        }

    }

    private void onclick() {

        // Spinner also reports its initial selection once an adapter is set, so the first option's
        // value can be stored without a user choice.
        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Options with an empty value are skipped, so the previously stored value stays in
                // place when such an option is picked.
                if (electrictyFieldDropdownModelslist.get(position).getValue().length()>0){
                    s_field1value =electrictyFieldDropdownModelslist.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the first spinner, against the second list and s_field2value.
                if (electrictyFieldDropdownModelslist2.get(position).getValue().length()>0){
                s_field2value =electrictyFieldDropdownModelslist2.get(position).getValue();
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Validates the inputs and, if they pass, posts the payment to RECHARGE.
        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // providerCode comes from the arguments, so this catches a missing or empty
                // op_code.
                if (TextUtils.isEmpty(providerCode)){
                    Toast.makeText(getActivity(),getString(R.string.please_select_operator),Toast.LENGTH_LONG).show();
                }

                // The checks run in this order: operator, amount present, amount within maxamnt,
                // then mn present. Only the first failing field gets an error.
                else if (TextUtils.isEmpty(electricty_editext_acceptpart_amnt.getText().toString()) || electricty_editext_acceptpart_amnt.getText().toString().equals(".")){
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                }
                else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString())>Double.parseDouble(String.valueOf(maxamnt))){
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than "+maxamnt);
                }

                else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())){
                    electricity_data_mnlabel.setError("Please Enter Required filled");
                }
                else {
                    progressDialog.show();
                    // The POST body is built by getParams below at send time, not at this point.
                    StringRequest strRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("redsds",response);
                            try {
                                // Dismissed before parsing so the dialog closes even when the
                                // response is not valid JSON.
                                progressDialog.dismiss();
                                JSONObject jsonObject=new JSONObject(response);

                                // Read first: a response without "balance" throws into the catch,
                                // so the inputs are not cleared and the generic error dialog
                                // shows.
                                myApplication.saveIntoPrefs("balance", jsonObject.getString("balance"));
                                electricity_data_mnlabel.setText("");
                                electricity_data_second_label.setText("");
                                electricity_data_third_label.setText("");
                                electricty_editext_acceptpart_mn.setText("");
                                electricty_editext_acceptpart_amnt.setText("");
                                // Resets the operator spinner to its first entry, which in the
                                // list from ongetoperator is the placeholder.
                                spinner_Electricity.setSelection(0);
                                // SUCCESS shows the success icon, REFUND and FAILED the fail icon,
                                // PENDING and FREQUENT the pending icon; any other status shows no
                                // dialog, though the inputs are already cleared.
                                if (jsonObject.getString("status").equals("SUCCESS")){
                                    Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_success);
                                }
                                else if (jsonObject.getString("status").equals("REFUND")){
                                    Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_fail  );
                                }
                                else if (jsonObject.getString("status").equals("FAILED")){
                                    Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_fail  );
                                }
                                else if (jsonObject.getString("status").equals("PENDING")){
                                    Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_pending);
                                }
                                else if (jsonObject.getString("status").equals("FREQUENT")){
                                    Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_pending);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showDialog(getActivity(), getString(R.string.something_went_wrong));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors only log and close the dialog; the user
                            // gets no message.
                            Log.d("ererere", String.valueOf(error));
                            progressDialog.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                            params.put("mn", electricity_data_mnlabel.getText().toString());
                            params.put("op", providerCode);
                            // A textbox field sends its typed text; otherwise the value last
                            // stored by a dropdown selection or the view-bill click, else "".
                            params.put("field1", electricity_data_second_label.getText().length() > 0 ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2", electricity_data_third_label.getText().length() > 0 ? electricity_data_third_label.getText().toString() : s_field2value);
                            // The amount goes as typed, so "250.50" is sent as that exact string.
                            params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version );
                            params.put("format","json");

                            // Log the request without the token
                            Map<String, String> logParams = new HashMap<String, String>(params);
                            logParams.remove("apiToken");
                            Log.d("params_login", String.valueOf(logParams));
                            return params;
                        }
                    };
                    // A 20000 ms timeout, 0 retries and multiplier 1 mean Volley does not resend a
                    // payment that timed out.
                    strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
                    // A new request queue is created on each click rather than shared.
                    RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue.add(strRequest);
                }

            }
        });



        // Fetches the bill for the entered mn and fields and shows it so the user can then pay.
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();

                // Text box values take precedence over dropdown selections
                if (electricity_data_third_label.getText().toString().length()>0){
                    s_field2value=electricity_data_third_label.getText().toString();
                }

                if (electricity_data_second_label.getText().toString().length()>0){
                    s_field1value=electricity_data_second_label.getText().toString();
                }

                // The VIEW_BILL request carries the same identity fields as payment but no amount.
                StringRequest strRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("dfd",response);

                        // Closed before parsing so it cannot stay open on a malformed reply.
                        progressDialog.dismiss();
                        // statusmessages stays null until a data entry is read in the failure
                        // branch.
                        String statusmessages=null, acceptpayment, acceptpartpay, billnumber1, billamount1, statusmessage;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "success" is compared as text; org.json's getString turns a boolean
                            // true into "true", so either form matches.
                            if (jsonObject.getString("success").equals("true")) {
                                // Reveals the amount box, bill details and pay button that
                                // fetch-bill mode hid in setView.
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

                                // Each data entry overwrites the same views, so with several
                                // entries the last one is what the user sees.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String duedate = jsonObject1.getString("dueDate");
                                    billamount1 = jsonObject1.getString("billAmount");
                                    statusmessage = jsonObject1.getString("statusMessage");
                                    acceptpayment = jsonObject1.getString("acceptPayment");
                                    acceptpartpay = jsonObject1.getString("acceptPartPay");
                                    billnumber1 = jsonObject1.getString("billnumber");
                                    // This status still falls through, so the views below are
                                    // filled even after the fail dialog.
                                    if(statusmessage.equals("Invalid or Empty spkey")){
                                        Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject1.getString("statusMessage"),"", R.drawable.ic_fail);
                                    }

                                    // The amount is prefilled from the bill; the box is explicitly
                                    // enabled only when the bill amount is empty, otherwise it
                                    // keeps its current enabled state.
                                    electricty_editext_acceptpart_amnt.setText(billamount1);
                                    if (billamount1.equals("")){
                                        electricty_editext_acceptpart_amnt.setText(billamount1);
                                        electricty_editext_acceptpart_amnt.setEnabled(true);
                                    }
                                    else
                                        {
                                        electricty_editext_acceptpart_amnt.setText(billamount1);
                                        }
                                    // Every detail line is prefixed with a label and shows the raw
                                    // value from the response.
                                    electricty_view_billnum.setText("Bill # : " + billnumber1);
                                    electricty_view_bilamnt.setText("Bill Amount : " + billamount1);
                                    electricty_view_bilsmry.setText("Bill Summary : " + statusmessage);
                                    electricty_view_bilduedate.setText("Bill Due Date : " + duedate);
                                    electricty_view_acceptpayment.setText("Accept Payment : " + acceptpayment);
                                    electricty_view_acceptpart_payment.setText("Accept Part Payment : " + acceptpartpay);
                                }
                            }
                            else
                            {
                                // Show the last status message returned
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                for (int i= 0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    statusmessages=jsonObject1.getString("statusMessage");
                                }

                                Utils.showDialog(getActivity(),statusmessages);
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the progress dialog is already closed
                            // and no message is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As with payment, failures only log and close the dialog.
                        Log.d("Fsfs", String.valueOf(error));
                        progressDialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                          params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                          params.put("mn",electricity_data_mnlabel.getText().toString());
                          params.put("op",providerCode);
                          params.put("field1",s_field1value);
                          params.put("field2",s_field2value);
                          params.put("version", version);
                          params.put("format","json");
                          // Log the request without the token
                          Map<String, String> logParams = new HashMap<String, String>(params);
                          logParams.remove("apiToken");
                          Log.d("params_viewbill_elec", String.valueOf(logParams));

                        return params;

                    }


                };
                // Same policy as payment: 20000 ms timeout and no automatic retry.
                strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
                RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(strRequest);
            }
        });
    }

    /**
     * Parses c_str before clearing, so invalid JSON leaves the target list unchanged. An entry
     * missing "name" or "value" stops the loop with earlier entries kept, and an empty array never
     * sets an adapter because the adapter is assigned inside the loop.
     */
    private void getdropdown(String c_str,String dropdown_spinner) {
            try {
            // Any key other than "spinner_data_fieild2" fills the first list, but only the two
            // known keys attach an adapter.
            List<ElectrictyFieldDropdownModel> list = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyFieldDropdownModelslist2 : electrictyFieldDropdownModelslist;
            JSONArray jsonArray=new JSONArray(c_str);
            list.clear();
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String  name=jsonObject.getString("name");
                String value=jsonObject.getString("value");
                ElectrictyFieldDropdownModel electrictyFieldDropdownModel=new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                list.add(electrictyFieldDropdownModel);

                if (dropdown_spinner.equals("spinner_data_fieild1")) {
                    // The adapter is rebuilt on every pass with the same list, so after the loop
                    // it holds every parsed option.
                    spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()),list));
                }
                else if (dropdown_spinner.equals("spinner_data_fieild2")){
                    spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()),list));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every widget from the inflated root; each ID must exist in the layout or the field
     * stays null.
     */
    private void onfind() {

        spinner_Electricity=view.findViewById(R.id.spinner_electricity);
        electricity_data_mnlabel=view.findViewById(R.id.electricity_data_mnlabel);
        spinner_electricity_second_field=view.findViewById(R.id.spinner_electricity_second_field);
        electricity_data_second_label=view.findViewById(R.id.electricity_data_second_label);
        recharge_viewbill=view.findViewById(R.id.recharge_viewbill);
        spinner_electricity_third_field=view.findViewById(R.id.spinner_electricity_third_field);
        electricity_data_third_label=view.findViewById(R.id.electricity_data_third_label);
        electricty_view_billnum=view.findViewById(R.id.electricty_view_billnum);
        electricty_view_bilamnt=view.findViewById(R.id.electricty_view_bilamnt);
        electricty_view_bilsmry=view.findViewById(R.id.electricty_view_bilsmry);
        electricty_view_bilduedate=view.findViewById(R.id.electricty_view_bilduedate);
        electricty_view_acceptpayment=view.findViewById(R.id.electricty_view_acceptpayment);
        electricty_view_acceptpart_payment=view.findViewById(R.id.electricty_view_acceptpart_payment);
        electricty_editext_acceptpart_mn=view.findViewById(R.id.electricty_editext_acceptpart_mn);
        electricty_editext_acceptpart_amnt=view.findViewById(R.id.electricty_editext_acceptpart_amnt);
        paybill_electricity=view.findViewById(R.id.paybill_electricity);
        linear_layout_operator_spinner =view.findViewById(R.id.linear_layout_operator_spinner);
        linear_layout_parent =view.findViewById(R.id.linear_layout_parent);
        image_view_operator=view.findViewById(R.id.image_view_operator);
        text_view_operator_name=view.findViewById(R.id.text_view_operator_name);


    }



    /**
     * The host must be a RechargeContainerActivity; its jsonArrayoperator is read directly.
     */
    private void ongetoperator() {
        JSONArray jsonArrayoperator= ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        JSONObject jsonObject;
        // Cleared first so repeated calls do not duplicate operators.
        stringArrayList.clear();

        try {
            // The placeholder has an empty provider code and zero limits, so position 0 never
            // names a real operator.
            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                jsonObject = jsonArrayoperator.getJSONObject(i);
                // A fresh model is created for every entry, including ones that are then skipped.
                operatorListModel = new OperatorListModel();

                // Only "Electricity" entries are parsed; the show, fetch and enabled flags must be
                // JSON booleans and the two limits integers, or getBoolean and getInt throw.
                if (jsonObject.getString("providertype").equals("Electricity")) {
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
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    operatorListModel.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));

                    boolean isenabled = jsonObject.getBoolean("isenabled");
                    // Disabled operators are parsed but left out of the list.
                    if (isenabled) {
                        stringArrayList.add(operatorListModel);
                    }
                }
            }
            // The adapter is set only after the whole loop succeeds; a JSONException midway leaves
            // a partly filled list with no adapter change.
            if (spinner_Electricity != null) {
                spinner_Electricity.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
