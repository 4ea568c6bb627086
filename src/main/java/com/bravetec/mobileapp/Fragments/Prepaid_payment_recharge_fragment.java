/*
 * Runs a prepaid mobile recharge screen for one operator, whose name, code, number-length limit
 * and amount limit come from the fragment arguments. The user types or picks a contact number,
 * then enters the amount twice. The recharge button validates the fields, checks that both amounts
 * match and stay within the limit, asks for confirmation in a dialog and then POSTs to the
 * recharge endpoint. The offer and plan buttons open Container_Activity for a result, and
 * onActivityResult writes the returned value into the amount field. string_user_id and
 * string_number are filled only by validateUserid and validateAmount, so those must run before a
 * recharge or offer request reads them.
 */
package com.bravetec.mobileapp.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bravetec.mobileapp.Adapter.OperatorAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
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

public class Prepaid_payment_recharge_fragment extends Fragment {

    private View view;
    private EditText prepaid_number_amount, prepaid_number_amount_confirm;
    private EditText prepaid_number_user_id;
    /**
     * string_number holds the trimmed amount text and string_user_id the trimmed mobile number.
     * Both are refreshed on every validation call, including the ones the text watchers make, and
     * getParams reads them when the request is sent.
     */
    private String string_number, string_user_id;
    private Spinner spinner_prepaid;
    private ImageView fetch_contact, image_view_operator;
    private Button recharge_prepaid, button_r_offer,button_browse_plan;
    /**
     * Comes from the "op_code" argument; the recharge, offer and plan buttons all refuse to go on
     * while it is null or empty.
     */
    private String providerCode;

    List<OperatorListModel> stringArrayList = new ArrayList<>();
    private OperatorListModel operatorListModel;
    private String version;

    private MyApplication myApplication;
    /**
     * operator_max_amount is the bound ongetrecharge checks before it shows the confirmation
     * dialog.
     */
    private int operator_max_length, operator_max_amount;
    private String operatorName;
    private ProgressDialog progressDialog;
    public String result;
    /**
     * Matches the permission answer in onRequestPermissionsResult to the contacts request made in
     * requestStoragePermission.
     */
    private static final int CONTACT_PERMISSION_CODE = 26;
    private LinearLayout layout_mplan;
    private TextView text_view_operator_name;
    /**
     * Filled from the "provider" field of the operator lookup response in ongetoperatorName.
     */
    private String s_provider;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; requestFocus switches it to always
        // visible once a field fails validation.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.prepaid_payment_recharge_fragment, container, false);
        // The cast requires the host activity to be a Container_Activity, otherwise a
        // ClassCastException is thrown here.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.mobile_recharge);
        myApplication = MyApplication.getInstance();

        operatorName = Objects.requireNonNull(getArguments()).getString("op_name");
        providerCode = Objects.requireNonNull(getArguments()).getString("op_code");
        // Both limits go through Integer.parseInt, so the arguments must hold numeric "max_length"
        // and "max_amount" strings; a missing or non-numeric value throws NumberFormatException
        // and the view is never created.
        operator_max_length = Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_length"));
        operator_max_amount = Integer.parseInt(Objects.requireNonNull(getArguments()).getString("max_amount"));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");

        // onfind must run first, because setView and onclick use the view fields it assigns and
        // would hit null references otherwise.
        onfind();
        setView();
        onclick();
        try {
            // The version name is sent with every recharge; if the package lookup fails, version
            // stays null.
            PackageInfo packageInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void setView() {

        // The logo URL is built from the operator name, so an operator named "Abc" loads
        // ImageBaseUrl + "Abc.png".
        Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl + operatorName + ".png").into(image_view_operator);
        text_view_operator_name.setText(operatorName);

        // Both fields share one watcher class, which tells them apart by the id of the field it
        // was given.
        prepaid_number_user_id.addTextChangedListener(new MyTextWatcher(prepaid_number_user_id));
        prepaid_number_amount.addTextChangedListener(new MyTextWatcher(prepaid_number_amount));

        // Only a stored "false" (any letter case) hides the plan layout; any other stored value
        // shows it.
        if(myApplication.getFromPrefs("m_plan").equalsIgnoreCase("false")){

            layout_mplan.setVisibility(View.GONE);
        }else{

            layout_mplan.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Builds the spinner list from the host RechargeContainerActivity's operator array: first a
     * placeholder with an empty code and zero limits at index 0, then only the entries whose
     * providertype is exactly "Prepaid". A JSONException on any entry stops the loop before the
     * adapter is set.
     */
    private void ongetoperator() {
        JSONArray jsonArrayoperator= ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;

        stringArrayList.clear();
        try {

            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArrayoperator.length(); i++) {

                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                if (jsonObject.getString("providertype").equals("Prepaid")) {
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    stringArrayList.add(operatorListModel);
                }
            }
            if (stringArrayList != null) {
                OperatorAdapter operatorAdapter = new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList);
                spinner_prepaid.setAdapter(operatorAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onclick() {

        recharge_prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is checked before the amount, and each check returns early with its
                // error shown on the field. validateAmount also refreshes string_number, which the
                // comparison below uses.
                if (!validateUserid()) {
                    return;
                }
               if (!validateAmount()) {
                    return;
                }

                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();
                } else {

                    // The confirm field must equal the trimmed amount as text: "100" and "100" go
                    // on, but "100" against "100.0" is rejected.
                    String amount = prepaid_number_amount_confirm.getText().toString().trim();
                    if (string_number.equalsIgnoreCase(amount)) {
                        ongetrecharge();
                    } else {
                        myApplication.showToast("Amount Must be same");
                    }

                }
            }
        });


        fetch_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getcontactpermission();
            }
        });

        // The offer lookup needs only the number and the operator, not an amount; request code 10
        // sends its answer back to the amount field.
        button_r_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateUserid()) {
                    return;
                }


                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();

                } else {

                    Intent intent = new Intent(getActivity(),Container_Activity.class);
                    intent.putExtra("frag_transfer","r_offer_fragment");
                    intent.putExtra("operator",operatorName);
                    intent.putExtra("mobile",string_user_id);
                    startActivityForResult(intent,10);
                }
            }
        });


        // The plan screen receives only the operator name, not the number; request code 11 routes
        // its answer to the amount field.
        button_browse_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateUserid()) {
                    return;
                }


                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_operator), Toast.LENGTH_LONG).show();

                } else {

                    Intent intent = new Intent(getActivity(),Container_Activity.class);
                    intent.putExtra("frag_transfer","mobile_plan_fragment");
                    intent.putExtra("operator",operatorName);
                    startActivityForResult(intent,11);
                }
            }
        });

    }

    /**
     * Despite the method names, the permission checked and requested is READ_CONTACTS; if it is
     * already granted, the picker opens at once.
     */
    private void getcontactpermission() {

        if (isReadStorageAllowed()) {
            //If permission is already having then showing the contacList Activity
            getcontactList();

            return;
        }

        //If the app has not the permission then asking for the permission
        requestStoragePermission();
    }

    /**
     * The request code 26 routes the user's answer to onRequestPermissionsResult, which opens the
     * picker on a grant.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), Manifest.permission.READ_CONTACTS)) {

        }

        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSION_CODE);

    }
    /**
     * Setting the phone content type makes the picker return a phone-number row, whose NUMBER
     * column onActivityResult reads under request code 1.
     */
    private void getcontactList() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    //We are calling this method to check the permission status
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_CONTACTS);

        //Returning true only if permission is granted
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty grantResults array, which occurs when the request is interrupted, is treated the
     * same as a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == CONTACT_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Opening the contact picker
                getcontactList();
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(getActivity(), getString(R.string.you_just_denied_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holds the field it was attached to, so each callback can branch on that field's id.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // The operator lookup fires on every change while the number field holds at least four
            // characters, so typing a ten-digit number sends seven requests, one each at lengths 4
            // through 10.
            if (charSequence.length() >= 4) {
                if (view.getId() == R.id.prepaid_number_user_id) {
                    ongetoperatorName();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Validation runs after each edit, so clearing a field shows its error at once and
            // keeps string_number and string_user_id in step with the text.
            switch (view.getId()) {
                case R.id.prepaid_number_amount:
                    validateAmount();
                    break;
                case R.id.prepaid_number_user_id:
                    validateUserid();
                    break;
            }
        }
    }

    private void ongetrecharge() {

        // The amount must parse as an int: "10.5" throws NumberFormatException here. With a limit
        // of 5000, an amount of 5000 passes and 6000 gets the error, because the test is a strict
        // greater-than.
        if (Integer.parseInt(string_number) > operator_max_amount) {
            prepaid_number_amount.setError("Please Enter less than " + operator_max_amount);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_recharge_confirmation, null);
            builder.setView(dialogLayout);

            TextView operator_name = dialogLayout.findViewById(R.id.dialog_recharge_operatorname);
            ImageView operator_icon = dialogLayout.findViewById(R.id.opr_drc);
            TextView number_price = dialogLayout.findViewById(R.id.dialog_recharge_numberprice);
            TextView cancel_d = dialogLayout.findViewById(R.id.dialog_recharge_cancel);
            TextView confirm_d = dialogLayout.findViewById(R.id.dialog_recharge_confirm);

            operator_name.setText(operatorName);
            Glide.with(Objects.requireNonNull(getActivity())).load(Apiclass.ImageBaseUrl + operatorName + ".png").into(operator_icon);
            // Shows the raw field texts, for example "9876543210 = 100", so the user can check the
            // number and the amount before sending.
            number_price.setText(prepaid_number_user_id.getText().toString() + " = " + prepaid_number_amount.getText().toString());

            AlertDialog alertDialog = builder.create();

            // Cancel only closes the dialog; confirm closes it and then starts the network
            // request, so nothing is sent without that second tap.
            alertDialog.show();
            cancel_d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            confirm_d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    rechargestart();
                }
            });
        }
    }

    private void rechargestart() {

        // The progress dialog is dismissed on both the response path and the error path.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment is detached is dropped, because
                // getActivity and the views would no longer be usable.
                if (!isAdded()) return;


                Log.d("rechrage_prepaid",response);
                try {


                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // The balance is saved before the status is looked at. A response without
                    // "balance" throws JSONException here, which skips clearing the form and
                    // showing any result dialog.
                    myApplication.saveIntoPrefs("balance", jsonObject.getString("balance"));
                    // Clearing these fields fires the text watchers, so string_user_id and
                    // string_number become empty and both fields get their empty-field errors.
                    prepaid_number_user_id.setText("");
                    prepaid_number_amount.setText("");
                    prepaid_number_amount_confirm.setText("");
                    spinner_prepaid.setSelection(0);

                    // SUCCESS uses the success icon, REFUND and FAILED the fail icon, and PENDING
                    // and FREQUENT the pending icon; any other status shows no dialog, though the
                    // form has already been cleared.
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"),R.drawable.ic_success);

                    } else if (jsonObject.getString("status").equals("REFUND")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"),R.drawable.ic_fail);
                    }
                    else if (jsonObject.getString("status").equals("FAILED")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"),R.drawable.ic_fail);
                    }
                    else if (jsonObject.getString("status").equals("PENDING")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"),R.drawable.ic_pending);
                    }
                    else if (jsonObject.getString("status").equals("FREQUENT")) {
                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"),R.drawable.ic_pending);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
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
                // Values are read when Volley builds the body, so they reflect the latest
                // validation: mn is the number, op the operator code and amt the amount.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("mn", string_user_id);
                params.put("op", providerCode);
                params.put("amt", string_number);
                params.put("field1", "");
                params.put("field2", "");
                params.put("version", version);
                params.put("format", "json");
                // The API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // Uses a 20-second timeout with zero retries, so a recharge POST that times out is not
        // sent a second time by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // A new request queue is created for each recharge, while the operator lookup uses the
        // shared queue from MyApplication.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    private void onfind() {

        recharge_prepaid = view.findViewById(R.id.recharge_prepaid);
        button_r_offer = view.findViewById(R.id.button_r_offer);
        button_browse_plan = view.findViewById(R.id.button_browse_plan);
        prepaid_number_user_id = view.findViewById(R.id.prepaid_number_user_id);
        prepaid_number_amount = view.findViewById(R.id.prepaid_number_amount);
        prepaid_number_amount_confirm = view.findViewById(R.id.prepaid_number_amount_confirm);
        spinner_prepaid = view.findViewById(R.id.spinner_prepaid);
        fetch_contact = view.findViewById(R.id.fetch_contact);
        layout_mplan = view.findViewById(R.id.layout_mplan);
        text_view_operator_name = view.findViewById(R.id.text_view_operator_name);
        image_view_operator = view.findViewById(R.id.image_view_operator);



    }

    @SuppressLint("Recycle")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the contact picker; only the first row's number is used, exactly as
        // stored in the contact. Setting it triggers the watcher, so it is validated and may start
        // an operator lookup.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                Cursor cursor;
                cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(Objects.requireNonNull(uri), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

                if (cursor != null && cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(0);
                    prepaid_number_user_id.setText(phoneNumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(requestCode == 10){

            // Offer and plan results both arrive as a "result" extra that fills only the amount
            // field. The confirm field is left as it is, so the user still has to type the
            // matching amount.
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                prepaid_number_amount.setText(result);

            }

        }else if(requestCode == 11){

            if (resultCode == Activity.RESULT_OK) {

                result = data.getStringExtra("result");
                prepaid_number_amount.setText(result);

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private  void ongetoperatorName() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the number untrimmed, exactly as it stands in the field at the time of the
            // change.
            jsonObject.put("mn",prepaid_number_user_id.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Apiclass.OPERATOR_SELECTION,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("response_operator_name", String.valueOf(response));

                try {

                    // Reads the nested "d" object's "provider" into s_provider; a missing key is
                    // only printed and leaves s_provider unchanged.
                    JSONObject reader  = new JSONObject(String.valueOf(response));

                    JSONObject d  = reader.getJSONObject("d");
                    s_provider = d.getString("provider");
                    Log.d("Fdfdf", s_provider);


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("errrr", String.valueOf(error));


            }
        });


        // Goes through the application-wide request queue, unlike rechargestart, which creates its
        // own queue.
        MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);



    }

    /**
     * Only empty input is rejected here; whether the amount is numeric and within the limit is
     * checked later in ongetrecharge.
     */
    private boolean validateAmount() {
        string_number = prepaid_number_amount.getText().toString().trim();
        if (string_number.isEmpty()) {
            prepaid_number_amount.setError(getString(R.string.err_amount));
            requestFocus(prepaid_number_amount);
            return false;
        }
        return true;
    }

    private boolean validateUserid() {
        string_user_id = prepaid_number_user_id.getText().toString().trim();
        if (string_user_id.isEmpty()) {
            prepaid_number_user_id.setError(getString(R.string.err_user_id));
            requestFocus(prepaid_number_user_id);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the field actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
