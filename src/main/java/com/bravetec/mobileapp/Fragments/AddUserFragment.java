/*
 * Lets the signed-in user create a downline account, posting the form to the add-user endpoint.
 * The user types offered depend on the role stored in preferences. onCreateView inflates the
 * layout, and initViews picks the user-type entries from that role. getPackage then loads the
 * package list into the package spinner, and onClick attaches the listeners. Picking a user type
 * shows the package spinner only when that type's stored downline package preference is the text
 * "null". On submit, isDataValid maps the type to a role code, takes the package id from the
 * spinner or from that preference, and fills the fields that getParams later sends. A "SUCCESS"
 * status toasts and goes back.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravetec.mobileapp.Adapter.PackageAdapter;
import com.bravetec.mobileapp.Models.PackageModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserFragment extends Fragment {
    private View view;
    private Spinner spinner_user_type, spinner_package;
    private Button button_payment_request;
    private MyApplication myApplication;
    /**
     * These are filled by isDataValid and read by getParams when Volley builds the request body.
     */
    private String name, outlet_name, mobile_no, email, address, pincode, add_user_role, packageId;
    private EditText edit_text_name_val, edit_text_outlate_name, edit_text_mobile_no, edit_text_email, edit_text_address, edit_text_pincode;
    private ProgressDialog dialog;
    /**
     * This is set by the package spinner listener and stays null until a package has been
     * selected.
     */
    private String spinner_package_id;
    LinearLayout layout_spinner_package;
    /**
     * Filled by getPackage. Spinner positions line up with list indexes because the package
     * adapter is built from this same list.
     */
    ArrayList<PackageModel> packageList = new ArrayList<>();
    /**
     * This is the signed-in user's own role, read in initViews, which decides which user types may
     * be created.
     */
    String role;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the form first opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view = inflater.inflate(R.layout.fragment_add_user, container, false);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.add_user));

        myApplication = MyApplication.getInstance();
        initViews();
        // getPackage and addUserService store their progress dialogs in the same dialog field.
        // While the non-cancelable package-loading dialog is showing, the form cannot be
        // submitted.
        getPackage();
        onClick();
        return view;
    }

    /**
     * Must run after initViews, because it attaches listeners to the views that initViews looked
     * up.
     */
    private void onClick() {
        spinner_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Matching is done on the displayed text, so the spinner array strings must match
                // these literals, case aside.
                if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Select User Type")) {
                    layout_spinner_package.setVisibility(View.GONE);
                } else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("retailer")) {
                    // If the stored package is the text "null", the user must pick a package.
                    // Otherwise the stored package is used without asking. For example, a
                    // distributor whose preference holds "12" gets the spinner hidden and later
                    // sends packageid "12".
                    if (myApplication.getFromPrefs("downlineretailerpackage").equalsIgnoreCase("null")) {
                        layout_spinner_package.setVisibility(View.VISIBLE);
                    } else {
                        layout_spinner_package.setVisibility(View.GONE);
                    }
                } else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Distributor")) {
                    if (myApplication.getFromPrefs("downlinedistributorpackage").equalsIgnoreCase("null")) {
                        layout_spinner_package.setVisibility(View.VISIBLE);
                    } else {
                        layout_spinner_package.setVisibility(View.GONE);
                    }
                } else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Master Distributor")) {
                    if (myApplication.getFromPrefs("downlinemasterdistpackage").equalsIgnoreCase("null")) {
                        layout_spinner_package.setVisibility(View.VISIBLE);
                    } else {
                        layout_spinner_package.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_package.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes packageList directly, which only works while the adapter
                // and list hold the same items.
                spinner_package_id = packageList.get(position).getId();
                Log.d("package Id", spinner_package_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        button_payment_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDataValid()) {
                    addUserService();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog and queues the POST. Both listeners dismiss the dialog.
     */
    private void addUserService() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops the response if the fragment is no longer attached, because
                        // getString and getActivity below need it.
                        if (!isAdded()) return;
                        Log.d("response_login", response);

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                String statuscode = jsonObject.optString("statuscode");
                                // Only "SUCCESS" is handled. Any other statuscode just closes the
                                // dialog with no message, and the form stays open.
                                if (statuscode.equalsIgnoreCase("SUCCESS")) {
                                    myApplication.showToast(getString(R.string.user_created_successful));
                                    Objects.requireNonNull(getActivity()).onBackPressed();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged. The user gets no message.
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
                params.put("role", add_user_role);
                params.put("name", name);
                params.put("outletname", outlet_name);
                params.put("mobile", mobile_no);
                params.put("email", email);
                params.put("Address", address);
                params.put("pincode", pincode);
                params.put("packageid", packageId);

                // Keep the API token out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * First reads and trims every input into fields, then maps the selected type to a role code
     * and package. After that it validates in a fixed order and stops at the first failure with a
     * toast.
     */
    private boolean isDataValid() {
        name = edit_text_name_val.getText().toString().trim();
        outlet_name = edit_text_outlate_name.getText().toString().trim();
        mobile_no = edit_text_mobile_no.getText().toString().trim();
        email = edit_text_email.getText().toString().trim();
        address = edit_text_address.getText().toString().trim();
        pincode = edit_text_pincode.getText().toString().trim();

        // The package source follows the package layout's visibility, which the user-type listener
        // set when the type was chosen. For example, "retailer" gives role "Vendor" plus either
        // the chosen spinner package or downlineretailerpackage.
        if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("retailer")) {
            add_user_role = "Vendor";
            if (layout_spinner_package.getVisibility() == View.VISIBLE) {
                packageId = spinner_package_id;
            } else {
                packageId = myApplication.getFromPrefs("downlineretailerpackage");
            }
        } else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Distributor")) {
            add_user_role = "Dealer";
            if (layout_spinner_package.getVisibility() == View.VISIBLE) {
                packageId = spinner_package_id;
            } else {
                packageId = myApplication.getFromPrefs("downlinedistributorpackage");
            }
        } else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Master Distributor")) {
            add_user_role = "MDealer";
            if (layout_spinner_package.getVisibility() == View.VISIBLE) {
                packageId = spinner_package_id;
            } else {
                packageId = myApplication.getFromPrefs("downlinemasterdistpackage");
            }
        }

        // This check runs after the mapping, so the placeholder clears add_user_role before the
        // method rejects the form.
        if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Select User Type")) {
            myApplication.showToast(getString(R.string.please_select_a_user));
            add_user_role = "";
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            myApplication.showToast(getString(R.string.please_enter_name));
            edit_text_name_val.setFocusable(true);
            return false;
        } else if (TextUtils.isEmpty(outlet_name)) {
            myApplication.showToast(getString(R.string.please_enter_outlet_name));
            edit_text_outlate_name.setFocusable(true);
            return false;
        } else if (TextUtils.isEmpty(mobile_no) || !(mobile_no.length() == 10)) {
            myApplication.showToast(getString(R.string.please_enter_mobile_no));
            edit_text_mobile_no.setFocusable(true);
            return false;
        } else if (!Utils.isValidEmail(email)) {
            myApplication.showToast(getString(R.string.enter_valid_email_id));
            edit_text_mobile_no.setFocusable(true);
            return false;
        } else if (TextUtils.isEmpty(address)) {
            myApplication.showToast(getString(R.string.please_enter_your_address));
            edit_text_address.setFocusable(true);
            return false;
        } else if (TextUtils.isEmpty(pincode) || (!(pincode.length() == 6))) {
            myApplication.showToast(getString(R.string.please_enter_pincode));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends only the token and format, and expects a bare JSON array of objects with "id" and
     * "name".
     */
    private void getPackage() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_PACKAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        Log.d("response_login", response);

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // Clearing first means a repeated load replaces the list instead
                                // of appending duplicates.
                                packageList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.optString("id");
                                    String name = jsonObject.optString("name");

                                    packageList.add(new PackageModel(id, name));
                                }
                                // A new adapter is built from the refilled list, keeping spinner
                                // positions matched to packageList indexes.
                                PackageAdapter packageAdapter = new PackageAdapter(Objects.requireNonNull(getActivity()), packageList);
                                spinner_package.setAdapter(packageAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If loading fails, packageList stays as it was and the package spinner gets no
                // new adapter.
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

                // Keep the API token out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Looks up every view from the inflated layout. It then sets the user-type spinner's entries
     * from the stored role: dealer, mdealer and sdealer each get their own downline array. Any
     * other role leaves the spinner without an adapter.
     */
    private void initViews() {
        spinner_user_type = (Spinner) view.findViewById(R.id.spinner_user_type);
        spinner_package = (Spinner) view.findViewById(R.id.spinner_package);

        edit_text_name_val = (EditText) view.findViewById(R.id.edit_text_name_val);
        edit_text_outlate_name = (EditText) view.findViewById(R.id.edit_text_outlate_name);
        edit_text_mobile_no = (EditText) view.findViewById(R.id.edit_text_mobile_no);
        edit_text_email = (EditText) view.findViewById(R.id.edit_text_email);
        edit_text_address = (EditText) view.findViewById(R.id.edit_text_address);
        edit_text_pincode = (EditText) view.findViewById(R.id.edit_text_pincode);
        button_payment_request = (Button) view.findViewById(R.id.button_payment_request);
        layout_spinner_package = (LinearLayout) view.findViewById(R.id.layout_spinner_package);

        // The role is compared case-insensitively against "dealer", "mdealer" and "sdealer".
        role = myApplication.getFromPrefs("role");
        if (role.equalsIgnoreCase("dealer")) {

            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(Objects.requireNonNull(getActivity()),
                    R.array.distributor_downline, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_user_type.setAdapter(spinnerAdapter);

            if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("reatailer")) {
                if (TextUtils.isEmpty(myApplication.getFromPrefs("downlineretailerpackage"))) {
                    layout_spinner_package.setVisibility(View.VISIBLE);
                } else {
                    layout_spinner_package.setVisibility(View.GONE);
                }
            }

        } else if (role.equalsIgnoreCase("mdealer")) {

            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(Objects.requireNonNull(getActivity()),
                    R.array.master_distributor_downline, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_user_type.setAdapter(spinnerAdapter);

        } else if (role.equalsIgnoreCase("sdealer")) {
            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(Objects.requireNonNull(getActivity()),
                    R.array.super_distributor_downline, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_user_type.setAdapter(spinnerAdapter);
        }
    }
}
