/*
 * Shows one remitter and its beneficiaries and lets the user add a beneficiary. onCreate reads the
 * remitter from the data extra into remitter_id and remitter_mobile, and hands the beneficiary
 * extra to an IMPSbenifeciary fragment. The add button opens a form dialog; tapping its bank field
 * fetches BANK_LIST and opens a searchable bank picker that fills the bank name and IFSC.
 * Submitting validates the fields and posts them with remitter_id to ADD_BENEFICIARY. On success
 * the form closes and the fragment reloads. One progress dialog is shared by every request.
 */
package com.bravetec.mobileapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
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
import com.bravetec.mobileapp.Adapter.IFSCBankListAdapter;
import com.bravetec.mobileapp.Fragments.IMPSbenifeciary;
import com.bravetec.mobileapp.Models.IFSCCodeBankListModel;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LanguageHelper;
import com.bravetec.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remitter found by REMITTER_DETAILS (extras "data": its data object, "beneficiary": its
 * beneficiary array) with the beneficiary list (IMPSbenifeciary) and the form that adds a
 * beneficiary.
 */
public class IMPSMainActivity extends AppCompatActivity {
    /** The remitter shown here; the beneficiary calls send it as remitter_id. */
    public static String remitter_id;
    /**
     * Read from the remitter JSON and passed to the beneficiary fragment as its mobile argument.
     */
    private String remitter_mobile;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Either created in onCreate or, after recreation, found in the container, so that a
     * successful add can call loadBeneficiaries on it.
     */
    private IMPSbenifeciary impSbenifeciary;
    private Dialog addDialog;
    private TextView text_view_select_bank;
    private EditText edit_text_beneficiary_name, edit_text_beneficiary_mobile, edit_text_account_no, edit_text_ifsc;
    /**
     * isValidData fills these from the form just before addBeneficiary runs, and its getParams
     * reads them. bankName is set only by a pick in the bank list.
     */
    private String bankName, name, mobile, account, ifsc;
    /**
     * Reused for every fetch and shared with the picker's adapter as the full list the search
     * filter starts from.
     */
    private ArrayList<IFSCCodeBankListModel> bankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imps_main);
        Toolbar toolbar = findViewById(R.id.imps_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.imps_money_transfer));

        myApplication = MyApplication.getInstance();
        // One non-cancelable dialog serves all requests; each response or error listener dismisses
        // it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        try {
            // Any missing key or bad JSON jumps to the catch. remitter_id is static, so it then
            // keeps whatever value it last held, and remitter_mobile stays null.
            JSONObject remitter = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("remitter");
            remitter_id = remitter.getString("id");
            remitter_mobile = remitter.getString("mobile");
            ((TextView) findViewById(R.id.text_view_remitter_name)).setText(remitter.optString("name"));
            ((TextView) findViewById(R.id.text_view_remitter_mobile)).setText(remitter_mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On first creation the fragment is built and added. After a configuration change the
        // fragment manager restores it on its own, so it is looked up instead of a second copy
        // being added.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("beneficiary", getIntent().getStringExtra("beneficiary"));
            args.putString("mobile", remitter_mobile);
            impSbenifeciary = new IMPSbenifeciary();
            impSbenifeciary.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.imps_frame_container, impSbenifeciary).commit();
        } else {
            impSbenifeciary = (IMPSbenifeciary) getSupportFragmentManager().findFragmentById(R.id.imps_frame_container);
        }

        findViewById(R.id.button_add_beneficiary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddBeneficiaryDialog();
            }
        });
    }

    /**
     * The add-beneficiary form: the bank is picked from the bank list, which also fills its IFSC.
     */
    private void showAddBeneficiaryDialog() {
        // A new dialog opens on each tap and the form fields are rebound to its views, so the
        // listeners and isValidData always work on the dialog currently shown.
        addDialog = new Dialog(this);
        addDialog.setContentView(R.layout.dialog_add_beneficiary);
        text_view_select_bank = addDialog.findViewById(R.id.text_view_select_bank);
        edit_text_beneficiary_name = addDialog.findViewById(R.id.edit_text_beneficiary_name);
        edit_text_beneficiary_mobile = addDialog.findViewById(R.id.edit_text_beneficiary_mobile);
        edit_text_account_no = addDialog.findViewById(R.id.edit_text_account_no);
        edit_text_ifsc = addDialog.findViewById(R.id.edit_text_ifsc);
        Button button_add_beneficiary_submit = addDialog.findViewById(R.id.button_add_beneficiary_submit);
        // Cleared so a bank picked in an earlier form doesn't pass validation for this one.
        bankName = null;

        text_view_select_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches the bank list again before the picker opens.
                getBankList();
            }
        });
        button_add_beneficiary_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    addBeneficiary();
                }
            }
        });
        addDialog.show();
        // Set after show so the form spans the screen width while keeping its own height.
        addDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Checks stop at the first failure, bank first. The mobile needs exactly 10 characters after
     * trimming. The IFSC is filled by a bank pick but can still be edited or cleared by hand.
     */
    private boolean isValidData() {
        name = edit_text_beneficiary_name.getText().toString().trim();
        mobile = edit_text_beneficiary_mobile.getText().toString().trim();
        account = edit_text_account_no.getText().toString().trim();
        ifsc = edit_text_ifsc.getText().toString().trim();
        if (bankName == null) {
            myApplication.showToast(getString(R.string.imps_please_select_bank));
            return false;
        } else if (TextUtils.isEmpty(name)) {
            edit_text_beneficiary_name.setError(getString(R.string.please_enter_name));
            return false;
        } else if (mobile.length() != 10) {
            edit_text_beneficiary_mobile.setError(getString(R.string.please_enter_mobile_no));
            return false;
        } else if (TextUtils.isEmpty(account)) {
            edit_text_account_no.setError(getString(R.string.imps_please_enter_account));
            return false;
        } else if (TextUtils.isEmpty(ifsc)) {
            edit_text_ifsc.setError(getString(R.string.imps_please_enter_ifsc));
            return false;
        }
        return true;
    }

    private void getBankList() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.BANK_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    // The reply is a bare JSON array of banks, not the statuscode wrapper the
                    // other calls use.
                    JSONArray jsonArray = new JSONArray(response);
                    bankList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        bankList.add(new IFSCCodeBankListModel(o.optString("id"), o.optString("bank_name"), o.optString("imps_enabled"),
                                o.optString("aeps_enabled"), o.optString("bank_sort_name"), o.optString("branch_ifsc"),
                                o.optString("ifsc_alias"), o.optString("bank_iin"), o.optString("is_down")));
                    }
                    // The picker opens only after the whole array parsed. A JSON error leaves the
                    // picker shut and the list holding only the banks read before the failure.
                    showBankListDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_bank_list", String.valueOf(error));
                // An error only closes the progress dialog; no message is shown and the picker
                // doesn't open.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The banks with a search box; a tap on a bank takes its name and IFSC into the form.
     */
    private void showBankListDialog() {
        // Built fresh on every fetch, with its adapter over the current bankList.
        final Dialog bankDialog = new Dialog(this);
        bankDialog.setContentView(R.layout.dialog_bank_list);
        RecyclerView recycler_view_bank_list = bankDialog.findViewById(R.id.recycler_view_bank_list);
        EditText edit_text_search_bank = bankDialog.findViewById(R.id.edit_text_search_bank);
        final IFSCBankListAdapter adapter = new IFSCBankListAdapter(this, bankList);
        adapter.setOnBankClickListener(new IFSCBankListAdapter.OnBankClickListener() {
            @Override
            public void onBankClick(IFSCCodeBankListModel bank) {
                // Setting bankName is what lets isValidData pass its first check; the IFSC box is
                // overwritten with the bank's branch IFSC.
                bankName = bank.getBank_name();
                text_view_select_bank.setText(bankName);
                edit_text_ifsc.setText(bank.getBranch_ifsc());
                bankDialog.dismiss();
            }
        });
        recycler_view_bank_list.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_bank_list.setAdapter(adapter);
        edit_text_search_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches each bank name case-insensitively against the whole search text. It
                // rebuilds from the full bankList every time, so deleting characters widens the
                // result again and empty text shows every bank.
                ArrayList<IFSCCodeBankListModel> newList = new ArrayList<>();
                for (IFSCCodeBankListModel bank : bankList) {
                    if (bank.getBank_name().toLowerCase().contains(s.toString().toLowerCase())) {
                        newList.add(bank);
                    }
                }
                adapter.setFilter(newList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bankDialog.show();
        bankDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addBeneficiary() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_BENEFICIARY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("add_beneficiary", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint signals success with statuscode TXN, not SUCCESS. On any other
                    // code the form stays open so the user can correct it.
                    if (jsonObject.optString("statuscode").equalsIgnoreCase("TXN")) {
                        myApplication.showToast(jsonObject.optString("status"));
                        addDialog.dismiss();
                        // Reloads the fragment's list so the new beneficiary appears without
                        // leaving the screen.
                        impSbenifeciary.loadBeneficiaries();
                    } else {
                        Utils.showDialog(IMPSMainActivity.this, jsonObject.optString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_add_beneficiary", String.valueOf(error));
                // As with the bank list, an error only closes the progress dialog and keeps the
                // form open.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("remitter_id", remitter_id);
                params.put("name", name);
                params.put("mobile", mobile);
                params.put("bank", bankName);
                params.put("account", account);
                params.put("ifsc", ifsc);
                return params;
            }
        };
        // A 20 second timeout with zero retries, so Volley never sends this add request a second
        // time on its own after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LanguageHelper.onAttach before the activity uses it, so
        // resources are read through the context it returns.
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }
}
