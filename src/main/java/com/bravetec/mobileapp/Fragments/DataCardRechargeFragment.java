/*
 * Shows a pay-a-bill form for one operator whose settings arrive in the fragment arguments, and
 * sends the entered details to a server with Volley. onCreateView reads the arguments into fields,
 * onfind binds the views, setView shows or hides inputs according to the argument flags, and
 * onclick attaches the listeners. The View Bill click posts to Apiclass.VIEW_BILL and shows the
 * returned bill details; the Pay click validates the inputs, posts to Apiclass.RECHARGE, saves the
 * returned balance, clears the form and shows a status dialog. Both requests read the shared
 * fields providerCode, version, s_field1value and s_field2value, and they also read the input
 * views at send time.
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
 * Keeps the operator settings as fields so that listeners attached later can read them; choosing
 * an entry in the operator spinner can replace providerCode, operator_max_length and maxamnt.
 */
public class DataCardRechargeFragment extends Fragment {

    /**
     * spinner_Electricity picks an operator, and setView hides its row; the second and third
     * spinners show the dropdown options for field 1 and field 2.
     */
    private Spinner spinner_Electricity,spinner_electricity_second_field,spinner_electricity_third_field;
    private View view;
    private ImageView image_view_operator;
    /**
     * operator_max_length caps the account number's length through a LengthFilter, and maxamnt is
     * the highest amount the Pay check accepts.
     */
    private int maxamnt,operator_max_length;
    private ProgressDialog progressDialog;
    private MyApplication myApplication;
    /**
     * paybill_electricity works as the Pay button, and the electricty_view_* texts show the bill
     * details after a successful View Bill.
     */
    private TextView paybill_electricity,electricty_view_billnum,electricty_view_bilamnt,electricty_view_bilsmry,electricty_view_bilduedate,electricty_view_acceptpayment,electricty_view_acceptpart_payment;
    /**
     * electricity_data_mnlabel holds the account number, the second and third labels are the
     * textbox forms of field 1 and field 2, and electricty_editext_acceptpart_amnt holds the
     * amount to pay.
     */
    private EditText electricity_data_mnlabel,electricity_data_second_label,electricity_data_third_label,electricty_editext_acceptpart_mn,electricty_editext_acceptpart_amnt;
    /**
     * The operator spinner listener reads this list by spinner position, so its order must match
     * the entries in that spinner's adapter.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    private Button recharge_viewbill;
    private LinearLayout linear_layout_operator_spinner, linear_layout_parent;
    /**
     * The flag strings are compared case-insensitively with "true"/"false" and
     * "textbox"/"dropdown", constant_field1 and constant_field2 hold JSON option arrays for the
     * dropdowns, and version is sent with every request.
     */
    private String field1_label,field2_label,title,mn_label,providerCode,show_field1,constant_field1,show_field2,type_field2,type_field1,constant_field2,enable_fetch_bill,operatorName,version;
    /**
     * Tells getdropdown which spinner to fill, and its values must be spelled exactly as
     * getdropdown checks them.
     */
    public String dropdown_spinner;
    private TextView text_view_operator_name;
    /**
     * Backing lists for the field 1 and field 2 spinners; each spinner listener looks up its own
     * list by position, so a list must hold exactly what its spinner's adapter shows.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>();
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist2 = new ArrayList<>();
    /**
     * Both values start as "" and are changed only by a non-empty dropdown choice or by the View
     * Bill click. The requests send them as field1 and field2.
     */
    private String s_field1value = "",s_field2value = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view= LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment,container,false);
        // requireNonNull throws if the fragment has no arguments bundle, so whoever opens this
        // fragment must supply one.
        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");
        // parseInt throws NumberFormatException when max_length or max_amount is missing or not an
        // integer; for example "10" gives a 10-character limit on the account number.
        operator_max_length = Integer.parseInt((Objects.requireNonNull(getArguments()).getString("max_length")));
        maxamnt = Integer.parseInt((Objects.requireNonNull(getArguments()).getString("max_amount")));
        // setView calls equalsIgnoreCase on enable_fetch_bill, show_field1 and show_field2, so
        // these keys must be present. type_field1 and type_field2 are read only when their show
        // flag is "true".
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

        myApplication=MyApplication.getInstance();
        // One dialog is created here and reused by both the View Bill request and the Pay request.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");

        // Must run before setView and onclick, because both use the view fields that it assigns.
        onfind();
        try {
            // Reads the app's version name from the package manager. If the lookup fails, version
            // stays null and that null is what the requests send.
            version= Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }    setView();
        onclick();

        return view;
    }

    /**
     * Sets up the screen from the argument fields only. The operator is fixed, so the operator
     * spinner row is hidden and the operator's logo and name are shown.
     */
    private void setView(){
        // Casts the host activity to Container_Activity, so this fragment can only be hosted
        // there.
        Objects.requireNonNull(((Container_Activity)Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(title);
        // The logo URL is Apiclass.ImageBaseUrl + operatorName + ".png"; for an operator named
        // "ABC" it ends with "ABC.png".
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl+operatorName+".png").into(image_view_operator);

        linear_layout_operator_spinner.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        linear_layout_parent.setLayoutParams(params);
        image_view_operator.setVisibility(View.VISIBLE);
        text_view_operator_name.setText(operatorName);

        InputFilter[] FilterArray = new InputFilter[1];
        // With operator_max_length 10, the account number field accepts at most 10 characters and
        // rejects any further input.
        FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);

        electricity_data_mnlabel.setFilters(FilterArray);


        // Starts from a state where only the account number shows; the flags below may then reveal
        // field 1, field 2 and the bill controls.
        electricity_data_mnlabel.setVisibility(View.VISIBLE);
        electricity_data_second_label.setVisibility(View.GONE);
        spinner_electricity_third_field.setVisibility(View.GONE);
        electricity_data_third_label.setVisibility(View.GONE);
        spinner_electricity_second_field.setVisibility(View.GONE);

        // In fetch-bill mode only View Bill shows, and the amount and Pay stay hidden until a bill
        // is fetched. In direct mode the amount field and Pay show at once. Any other flag value
        // leaves these views as the layout defines them.
        if (enable_fetch_bill.equalsIgnoreCase("true")) {
            recharge_viewbill.setVisibility(View.VISIBLE);
            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
            electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
            paybill_electricity.setVisibility(View.GONE);

        }
        else if (enable_fetch_bill.equalsIgnoreCase("false")) {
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

        // A textbox type shows the EditText with field1_label as hint, and a dropdown type shows
        // the spinner filled from constant_field1. Any other type leaves both hidden.
        if (show_field1.equalsIgnoreCase("true")) {
            if (type_field1.equalsIgnoreCase("textbox")) {
                electricity_data_second_label.setVisibility(View.VISIBLE);
                spinner_electricity_second_field.setVisibility(View.GONE);
                electricity_data_second_label.setHint(field1_label);
            }
            else if (type_field1.equalsIgnoreCase("dropdown")) {
                spinner_electricity_second_field.setVisibility(View.VISIBLE);
                electricity_data_second_label.setVisibility(View.GONE);
                dropdown_spinner = "spinner_data_fieild1";
                getdropdown(constant_field1,dropdown_spinner);


            }
        }

        // Field 2 follows the same rules as field 1, with its own option list.
        if (show_field2.equalsIgnoreCase("true")) {
            if (type_field2.equalsIgnoreCase("textbox")) {
                electricity_data_third_label.setVisibility(View.VISIBLE);
                spinner_electricity_third_field.setVisibility(View.GONE);
                electricity_data_third_label.setHint(field2_label);
            }
            else if (type_field2.equalsIgnoreCase("dropdown")) {
                spinner_electricity_third_field.setVisibility(View.VISIBLE);
                electricity_data_third_label.setVisibility(View.GONE);
                dropdown_spinner = "spinner_data_fieild2";

                getdropdown(constant_field2,dropdown_spinner);
            }
        }
    }
    private void onclick(){

        // The listener branches on the provider code of the chosen entry. The placeholder code
        // hides every input, and an empty code also sets providerCode to "" so that Pay stops at
        // the please-select-operator toast. Any other code applies that operator's limits and
        // field layout.
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (stringArrayList.get(position).getProvidercode()) {
                    case "--- Please Select ---":
                        electricity_data_second_label.setVisibility(View.GONE);
                        spinner_electricity_third_field.setVisibility(View.GONE);
                        electricity_data_third_label.setVisibility(View.GONE);
                        spinner_electricity_second_field.setVisibility(View.GONE);
                        electricity_data_mnlabel.setVisibility(View.GONE);

                        break;

                    case "":
                        providerCode = stringArrayList.get(position).getProvidercode();
                        electricity_data_second_label.setVisibility(View.GONE);
                        spinner_electricity_third_field.setVisibility(View.GONE);
                        electricity_data_third_label.setVisibility(View.GONE);
                        spinner_electricity_second_field.setVisibility(View.GONE);
                        electricity_data_mnlabel.setVisibility(View.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                        paybill_electricity.setVisibility(View.GONE);
                        recharge_viewbill.setVisibility(View.GONE);


                        break;
                    default:

                        providerCode = stringArrayList.get(position).getProvidercode();
                        providerCode = stringArrayList.get(position).getProvidercode();
                        // Replacing these values changes the account length cap and the amount
                        // limit that the Pay check uses.
                        operator_max_length = stringArrayList.get(position).getMnlengthmax();
                        maxamnt = stringArrayList.get(position).getMaxamt();
                        final InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                        electricity_data_mnlabel.setFilters(FilterArray);



                        electricity_data_second_label.setVisibility(View.GONE);
                        spinner_electricity_third_field.setVisibility(View.GONE);
                        electricity_data_third_label.setVisibility(View.GONE);
                        spinner_electricity_second_field.setVisibility(View.GONE);


                        // The account number hint comes from the chosen operator's model rather
                        // than from the arguments.
                        electricity_data_mnlabel.setHint(stringArrayList.get(position).getMnlabel());

                        // Here the model flags are compared with the boolean true and false, while
                        // setView compares the argument strings.
                        if (stringArrayList.get(position).getEnablefetchbill().equals(true)) {
                            recharge_viewbill.setVisibility(View.VISIBLE);
                            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                            electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                            paybill_electricity.setVisibility(View.GONE);
                        }
                        else if (stringArrayList.get(position).getEnablefetchbill().equals(false)) {
                            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                            electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                            paybill_electricity.setVisibility(View.VISIBLE);
                            electricty_editext_acceptpart_amnt.setEnabled(true);
                            recharge_viewbill.setVisibility(View.GONE);


                        }

                        // Applies the same field rules as setView, except that the dropdown
                        // options come from the model's field1content and field2content.
                        if (stringArrayList.get(position).getShowfield1().equals(true)) {
                            if (stringArrayList.get(position).getField1type().equals("textbox")) {
                                electricity_data_second_label.setVisibility(View.VISIBLE);
                                spinner_electricity_second_field.setVisibility(View.GONE);
                                electricity_data_second_label.setHint(stringArrayList.get(position).getField1label());
                            }
                            else if (stringArrayList.get(position).getField1type().equals("dropdown")) {
                                spinner_electricity_second_field.setVisibility(View.VISIBLE);
                                electricity_data_second_label.setVisibility(View.GONE);
                                dropdown_spinner = "spinner_data_fieild1";


                                getdropdown(stringArrayList.get(position).getField1content(),dropdown_spinner);
                            }
                        }
                        if (stringArrayList.get(position).getShowfield2().equals(true)) {
                            if (stringArrayList.get(position).getField2type().equals("textbox")) {
                                electricity_data_third_label.setVisibility(View.VISIBLE);
                                spinner_electricity_third_field.setVisibility(View.GONE);
                                electricity_data_third_label.setHint(stringArrayList.get(position).getField2label());
                            }
                            else if (stringArrayList.get(position).getField2type().equals("dropdown")) {
                                spinner_electricity_third_field.setVisibility(View.VISIBLE);
                                electricity_data_third_label.setVisibility(View.GONE);
                                dropdown_spinner="spinner_data_fieild2";
                                getdropdown(stringArrayList.get(position).getField2content(),dropdown_spinner);
                            }
                        }
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes field 1's electrictyFieldDropdownModelslist, which holds
                // what the latest getdropdown call for it loaded. Entries with an empty value are
                // ignored, so the previous non-empty choice is kept.
                if(electrictyFieldDropdownModelslist.get(position).getValue().length() > 0)
                {
                    s_field1value = electrictyFieldDropdownModelslist.get(position).getValue();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as field 1, on field 2's own list.
                if(electrictyFieldDropdownModelslist2.get(position).getValue().length() > 0)
                {
                    s_field2value = electrictyFieldDropdownModelslist2.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The checks run in order and the first failure stops: operator chosen, amount not empty
        // and not ".", amount at most maxamnt, account number not empty. With maxamnt 500, an
        // amount of "500.5" shows "Please Enter Less than 500", while "500" passes.
        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(providerCode))
                {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator),Toast.LENGTH_LONG).show();
                }

                else if (TextUtils.isEmpty(electricty_editext_acceptpart_amnt.getText().toString()) || electricty_editext_acceptpart_amnt.getText().toString().equals(".")){
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");                    }
                     else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString())  > Double.parseDouble(String.valueOf(maxamnt))) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                }
                    else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())){
                        electricity_data_mnlabel.setError("Please Enter Required filled");
                    }
                else {
                    // The dialog is closed in both the response callback and the error callback.
                    progressDialog.show();
                    StringRequest stringRequest =new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("redsds", response);
                            try {
                                // The dialog is dismissed before parsing, so it also closes when
                                // the response is not valid JSON.
                                progressDialog.dismiss();
                                JSONObject jsonObject=new JSONObject(response);

                                // getString throws JSONException when "balance" is missing.
                                // Control then goes to the catch and shows the
                                // something-went-wrong dialog, the form is not cleared and no
                                // status dialog appears.
                                myApplication.saveIntoPrefs("balance",jsonObject.getString("balance"));
                                // The form is cleared and the operator spinner goes back to its
                                // first entry whatever the status is, before the status dialog
                                // shows.
                                electricity_data_mnlabel.setText("");
                                electricity_data_second_label.setText("");
                                electricity_data_third_label.setText("");
                                electricty_editext_acceptpart_mn.setText("");
                                electricty_editext_acceptpart_amnt.setText("");
                                spinner_Electricity.setSelection(0);


                                // SUCCESS shows the success icon, REFUND and FAILED show the fail
                                // icon, and PENDING and FREQUENT show the pending icon. Any other
                                // status shows no dialog, although the form has already been
                                // cleared.
                                if (jsonObject.getString("status").equals("SUCCESS")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"),  R.drawable.ic_success);
                                }
                                else if (jsonObject.getString("status").equals("REFUND")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                                }
                                else if (jsonObject.getString("status").equals("FAILED")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                                }
                                else if (jsonObject.getString("status").equals("PENDING")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                                }
                                else if (jsonObject.getString("status").equals("FREQUENT")) {
                                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                                }

                            }catch (JSONException e){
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
                    }){
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String,String> params = new HashMap<>();
                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                            params.put("mn", electricity_data_mnlabel.getText().toString());
                            params.put("op", providerCode);
                            // A textbox field sends its typed text; otherwise the last value
                            // captured from the dropdown or the View Bill click, else "".
                            params.put("field1", electricity_data_second_label.getText().length() > 0 ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2", electricity_data_third_label.getText().length() > 0 ? electricity_data_third_label.getText().toString() : s_field2value);
                            // The amount is sent exactly as typed, for example "250.50".
                            params.put("amt",electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");


                            // the API token is left out of the log
                            Map<String,String> loggedParams = new HashMap<>(params);
                            loggedParams.remove("apiToken");
                            Log.d("params_login", String.valueOf(loggedParams));
                            return params;
                        }
                    };
                    // 20-second timeout with zero retries, so a slow payment POST is not sent a
                    // second time.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // A new request queue is created on every click.
                    Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
                }
            }
        });

        // Typed textbox values replace the stored field values. An empty textbox keeps the value
        // chosen earlier from the dropdown, or "" if none was chosen.
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(electricity_data_third_label.getText().toString().length() > 0)
                {
                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if(electricity_data_second_label.getText().toString().length() > 0)
                {
                    s_field1value = electricity_data_second_label.getText().toString();
                }
                // The dialog is closed in the response and the error callback.
                progressDialog.show();
                StringRequest stringRequest=new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("dfd", response);
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // "success" is compared as the text "true"; org.json's getString turns
                            // a JSON boolean true into "true", so either form matches.
                            if (jsonObject.getString("success").equals("true")){
                                // Shows the bill detail texts, the amount field and Pay, so the
                                // user can pay after the bill is fetched.
                                electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                                electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                                electricty_view_billnum.setVisibility(View.VISIBLE);
                                electricty_view_bilamnt.setVisibility(View.VISIBLE);
                                electricty_view_bilsmry.setVisibility(View.VISIBLE);
                                electricty_view_bilduedate.setVisibility(View.VISIBLE);
                                electricty_view_acceptpayment.setVisibility(View.VISIBLE);
                                electricty_view_acceptpart_payment.setVisibility(View.VISIBLE);
                                paybill_electricity.setVisibility(View.VISIBLE);
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                // Each entry in "data" overwrites the same views, so with several
                                // entries the screen shows the last one.
                                for (int i=0; i < jsonArray.length(); i++ ){
                                    JSONObject jsonObject1= jsonArray.getJSONObject(i);

                                    String dueDate= jsonObject1.getString("dueDate");
                                    String billAmount=jsonObject1.getString("billAmount");
                                    String statusMessage=jsonObject1.getString("statusMessage");
                                    String acceptPayment=jsonObject1.getString("acceptPayment");
                                    String acceptPartPay=jsonObject1.getString("acceptPartPay");
                                    String billnumber=jsonObject1.getString("billnumber");

                                    // The bill amount prefills the amount field. An empty amount
                                    // also enables the field for typing, and a non-empty amount
                                    // leaves its enabled state unchanged.
                                    electricty_editext_acceptpart_amnt.setText(billAmount);
                                    if (billAmount.equals("")){
                                        electricty_editext_acceptpart_amnt.setText(billAmount);
                                        electricty_editext_acceptpart_amnt.setEnabled(true);

                                    }
                                    else {
                                        electricty_editext_acceptpart_amnt.setText(billAmount);
                                    }
                                    electricty_view_billnum.setText(String.valueOf("Bill # : "+billnumber));
                                    electricty_view_bilamnt.setText(String.valueOf("Bill Amount : " +billAmount));
                                    electricty_view_bilsmry.setText(String.valueOf("Bill Summary : "+statusMessage));
                                    electricty_view_bilduedate.setText(String.valueOf("Bill Due Date : "+dueDate));
                                    electricty_view_acceptpayment.setText(String.valueOf("Accept Payment : "+acceptPayment));
                                    electricty_view_acceptpart_payment.setText(String.valueOf("Accept Part Payment : "+acceptPartPay));


                                }
                            }
                            else {
                                // On failure, "data" is read as text and parsed as an array, and
                                // the last entry's statusMessage is shown. With an empty array,
                                // errormsg stays null and null is passed to showDialog.
                                String errormsg = null;
                                JSONArray jsonerror=new JSONArray(jsonObject.getString("data"));
                                for (int i=0; i<jsonerror.length();i++) {
                                    JSONObject jsonObject2=jsonerror.getJSONObject(i);
                                    errormsg = jsonObject2.getString("statusMessage");
                                }
                                Utils.showDialog(getActivity(), errormsg);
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
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> params=new HashMap<>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", providerCode);
                        // Unlike Pay, this sends only the stored values, which the click handler
                        // set from the textboxes just before sending.
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");


                        // the API token is left out of the log
                        Map<String,String> loggedParams = new HashMap<>(params);
                        loggedParams.remove("apiToken");
                        Log.d("params_login", String.valueOf(loggedParams));
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
            }
        });
    }
    /**
     * This fills the field-1 or field-2 spinner, chosen by spinner_ids, from a JSON array of
     * objects with "name" and "value". Each spinner has its own backing list.
     */
    private void getdropdown(String constant, final String spinner_ids) {


        try {
            // Choosing the list by spinner_ids keeps each spinner's positions matched to its own
            // listener. Clearing it first drops the options from any earlier call.
            List<ElectrictyFieldDropdownModel> list = spinner_ids.equals("spinner_data_fieild2") ? electrictyFieldDropdownModelslist2 : electrictyFieldDropdownModelslist;
            // For example, [{"name":"A","value":"1"},{"name":"B","value":"2"}] gives two options,
            // and choosing B sets the field value to "2".
            JSONArray jsonArray=new JSONArray(constant);
            list.clear();
            for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    String name=jsonObject.getString("name");
                    String value=jsonObject.getString("value");
                    ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                    electrictyFieldDropdownModel.setName(name);
                    electrictyFieldDropdownModel.setValue(value);
                    list.add(electrictyFieldDropdownModel);
                    // The adapter is rebuilt from the same list after each entry, so once the loop
                    // ends the spinner shows every parsed option.
                    if (spinner_ids.equals("spinner_data_fieild1")) {
                        spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), list));

                    } else if (spinner_ids.equals("spinner_data_fieild2")) {
                        spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), list));
                    }
                }
            }catch (JSONException e){
                // A malformed array or a missing "name" or "value" stops parsing there. Entries
                // added before the error stay in the list.
                e.printStackTrace();
            }
    }

    /**
     * Binds every view field from the inflated layout, so view must already be inflated when this
     * runs.
     */
    private void onfind() {
        spinner_Electricity = view.findViewById(R.id.spinner_electricity);
        electricity_data_mnlabel = view.findViewById(R.id.electricity_data_mnlabel);
        spinner_electricity_second_field = view.findViewById(R.id.spinner_electricity_second_field);
        electricity_data_second_label = view.findViewById(R.id.electricity_data_second_label);
        recharge_viewbill = view.findViewById(R.id.recharge_viewbill);
        spinner_electricity_third_field = view.findViewById(R.id.spinner_electricity_third_field);
        electricity_data_third_label = view.findViewById(R.id.electricity_data_third_label);
        electricty_view_billnum = view.findViewById(R.id.electricty_view_billnum);
        electricty_view_bilamnt = view.findViewById(R.id.electricty_view_bilamnt);
        electricty_view_bilsmry = view.findViewById(R.id.electricty_view_bilsmry);
        electricty_view_bilduedate =view.findViewById(R.id.electricty_view_bilduedate);
        electricty_view_acceptpayment = view.findViewById(R.id.electricty_view_acceptpayment);
        electricty_view_acceptpart_payment = view.findViewById(R.id.electricty_view_acceptpart_payment);
        electricty_editext_acceptpart_mn = view.findViewById(R.id.electricty_editext_acceptpart_mn);
        electricty_editext_acceptpart_amnt = view.findViewById(R.id.electricty_editext_acceptpart_amnt);
        paybill_electricity = view.findViewById(R.id.paybill_electricity);
        linear_layout_operator_spinner  = view.findViewById(R.id.linear_layout_operator_spinner);
        linear_layout_parent  = view.findViewById(R.id.linear_layout_parent);
        image_view_operator  = view.findViewById(R.id.image_view_operator);
        text_view_operator_name = view.findViewById(R.id.text_view_operator_name);

    }

}
