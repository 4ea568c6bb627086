/*
 * Works in two steps. onCreate lays out the screen through setUpScreen and then posts
 * OPERATOR_LIST. Its answer, whether an error or not, leads to onOperatorsLoaded, which picks the
 * fragment for the extra and puts it in the frame. Both steps are protected hooks: NewHomeActivity
 * overrides them to show its pager instead, while the fragments read jsonArrayoperator from this
 * host.
 */
package com.bravetec.mobileapp.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Fragments.ComingSoonFragment;
import com.bravetec.mobileapp.Fragments.PaymentRequestFragment;
import com.bravetec.mobileapp.Fragments.TariffPlanFragment;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.RechargeFragments.BroadBandFragment;
import com.bravetec.mobileapp.RechargeFragments.DTHRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.DataCardFragment;
import com.bravetec.mobileapp.RechargeFragments.DthConnectionFragment;
import com.bravetec.mobileapp.RechargeFragments.ElectricityFragment;
import com.bravetec.mobileapp.RechargeFragments.GasRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.InsuranceFragment;
import com.bravetec.mobileapp.RechargeFragments.LandlineFragment;
import com.bravetec.mobileapp.RechargeFragments.PostpaidRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.PrepaidRechargeFragment;
import com.bravetec.mobileapp.RechargeFragments.WaterBillPayFragment;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LanguageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Hosts one service screen, chosen by the "recharge_frag_transfer" extra (a home tile's default
 * title): an operator grid, the payment request or tariff plan screen, or "coming soon". The
 * operator list (jsonArrayoperator) is loaded from the backend before the screen is shown, since
 * the grids and payment screens read it from their host.
 */
public class RechargeContainerActivity extends AppCompatActivity {

    /** Every operator of every service; empty until OPERATOR_LIST answers. */
    public JSONArray jsonArrayoperator = new JSONArray();
    private Toolbar recharge_container_toolbar;
    /**
     * Null when the extra is missing; onOperatorsLoaded treats that as no match.
     */
    private String fragment_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpScreen must run before the request, so that fragment_name and the views are set
        // when the answer arrives. A subclass that overrides it replaces this layout entirely.
        setUpScreen();
        getOperatorList();
    }

    /** The container screen: toolbar as action bar and an empty frame for the chosen fragment. */
    protected void setUpScreen() {
        setContentView(R.layout.activity_recharge_container);
        recharge_container_toolbar = findViewById(R.id.recharge_container_toolbar);
        setSupportActionBar(recharge_container_toolbar);
        // The action bar was just set from the toolbar, so it is present; the up arrow it enables
        // is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        fragment_name = getIntent().getStringExtra("recharge_frag_transfer");
    }

    /** Posts OPERATOR_LIST; on any answer (or none) calls onOperatorsLoaded once. */
    protected void getOperatorList() {
        final MyApplication myApplication = MyApplication.getInstance();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.OPERATOR_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A JSON array answer replaces the list. Any other text leaves the
                            // list unchanged and is read as an object below.
                            jsonArrayoperator = new JSONArray(response);
                        } catch (JSONException e) {
                            // Not a list: a FAILED object whose status tells why.
                            try {
                                // Nested parse: an object shows its status text, and anything else
                                // shows a generic message.
                                Toast.makeText(RechargeContainerActivity.this, new JSONObject(response).optString("status"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e1) {
                                Toast.makeText(RechargeContainerActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                        // Runs after either branch, so the screen appears even when the list
                        // stayed empty.
                        onOperatorsLoaded();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("err_operator", String.valueOf(error));
                        Toast.makeText(RechargeContainerActivity.this, R.string.error_server_error, Toast.LENGTH_LONG).show();
                        // The error path shows the screen too, so a network failure never leaves
                        // the frame blank.
                        onOperatorsLoaded();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored apiToken and the format travel as form fields of the POST body.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Shows the screen of "recharge_frag_transfer" (compared ignoring case); a name without a
     * screen of its own shows "coming soon".
     */
    protected void onOperatorsLoaded() {
        // Without this check, an answer that arrives after the user left would commit to a
        // finishing or destroyed fragment manager.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment fragment;
        // A missing extra becomes "", which matches no name and falls through to the coming soon
        // screen.
        String name = fragment_name == null ? "" : fragment_name;
        // These names must match the default titles that NewHomeActivity.services passes, compared
        // ignoring case, so "data card" also opens DataCardFragment. The names are all distinct,
        // so the order of the checks does not matter.
        if (name.equalsIgnoreCase("Prepaid")) {
            fragment = new PrepaidRechargeFragment();
        } else if (name.equalsIgnoreCase("Postpaid")) {
            fragment = new PostpaidRechargeFragment();
        } else if (name.equalsIgnoreCase("DTH")) {
            fragment = new DTHRechargeFragment();
        } else if (name.equalsIgnoreCase("DTH Connection")) {
            fragment = new DthConnectionFragment();
        } else if (name.equalsIgnoreCase("Data Card")) {
            fragment = new DataCardFragment();
        } else if (name.equalsIgnoreCase("Broadband")) {
            fragment = new BroadBandFragment();
        } else if (name.equalsIgnoreCase("Electricity")) {
            fragment = new ElectricityFragment();
        } else if (name.equalsIgnoreCase("Gas")) {
            fragment = new GasRechargeFragment();
        } else if (name.equalsIgnoreCase("Insurance")) {
            fragment = new InsuranceFragment();
        } else if (name.equalsIgnoreCase("Landline")) {
            fragment = new LandlineFragment();
        } else if (name.equalsIgnoreCase("Water Bill")) {
            fragment = new WaterBillPayFragment();
        } else if (name.equalsIgnoreCase("Payment Request")) {
            fragment = new PaymentRequestFragment();
        } else if (name.equalsIgnoreCase("Mobile Plans")) {
            fragment = new TariffPlanFragment();
        } else {
            fragment = new ComingSoonFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, not add, so a second call swaps the fragment in the frame rather than stacking
        // another on top.
        transaction.replace(R.id.recharge_frame_container, fragment);
        // The list may arrive while the screen is stopped; the screen is shown all the same.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, so it leaves the screen the same way the device key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // As on the other screens, the base context goes through LanguageHelper.onAttach first.
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }
}
