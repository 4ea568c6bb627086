/*
 * Shows a one-time-code screen that posts the code, together with six values taken from the
 * launching intent, to Apiclass.Login_Otp. onCreate binds the views, reads the intent extras into
 * fields and then wires the submit button, so the values are in place before any tap can send
 * them. A successful answer stores the returned apiToken in preferences and replaces this screen
 * with NewHomeActivity. The toolbar's up arrow acts as the back button.
 */
package com.bravetec.mobileapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LanguageHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends  AppCompatActivity implements View.OnClickListener {

    private MyApplication myApplication;
    private Toolbar otp_toolbar;
    private EditText edit_text_otp;
    private ProgressDialog dialog;
    private Button otp_button_submit;
    /**
     * Copied from the intent extras once in onCreate; a missing extra leaves its field null.
     */
    private String ip,pwd,uid,regid,format,version;
    TextInputLayout input_otp;
    /**
     * Holds the last trimmed code read on submit; verifyOtp gets the same value as its own
     * parameter, and getParams uses that parameter.
     */
    String otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        myApplication = MyApplication.getInstance();
        initViews();
        getIntentValue();
        onClickListner();
        otp_toolbar.setTitle(getString(R.string.otp));
        setSupportActionBar(otp_toolbar);
        // Enables the up arrow on the toolbar set just above; its taps arrive in
        // onOptionsItemSelected as android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LanguageHelper.onAttach before resources load, the same way
        // LoginActivity does.
        super.attachBaseContext(LanguageHelper.onAttach(base));
    }
    private void initViews() {
        input_otp = findViewById(R.id.input_otp);
        edit_text_otp = findViewById(R.id.edit_text_otp);
        otp_button_submit = findViewById(R.id.otp_button_submit);
        otp_toolbar = findViewById(R.id.otp_toolbar);
    }
    private void onClickListner() {
        otp_button_submit.setOnClickListener(this);
    }
    private void getIntentValue() {
        Intent intent=getIntent();
        ip = intent.getStringExtra("ip");
        pwd = intent.getStringExtra("pwd");
        uid = intent.getStringExtra("uid");
        regid = intent.getStringExtra("regid");
        format = intent.getStringExtra("format");
        version = intent.getStringExtra("version");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.otp_button_submit:
                otp = edit_text_otp.getText().toString().trim();
                // A code made only of spaces trims to empty and shows the toast instead of sending
                // a request.
                if (!TextUtils.isEmpty(otp))
                    verifyOtp(otp);
                else {
                    myApplication.showToast(getString(R.string.please_enter_otp_first));
                }
                break;
        }
    }
    private void verifyOtp(final String otp) {
        // A new dialog is made on each submit, and both listeners below dismiss whichever one the
        // field holds at that time.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // Set after show, which keeps the dialog up until the answer or the error dismisses it.
        // Back cannot close it.
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Login_Otp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the response carries the api token, so it is not logged
                        Log.d("response_login", "response received");
                        // The dialog closes before the body is parsed, so it is gone whatever the
                        // outcome.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String statuscode = object.optString("statuscode");
                                // Only a statuscode of SUCCESS, in any letter case, moves on; any
                                // other value, or a body that is not JSON, leaves the user on this
                                // screen with no message.
                                if (statuscode.equalsIgnoreCase("SUCCESS")){
                                    // optString gives an empty string if the key is absent, and
                                    // that empty value is still stored.
                                    String apiToken = object.optString("apiToken");
                                    myApplication.saveIntoPrefs("apiToken",apiToken);
                                    Intent intent = new Intent(OTPActivity.this, NewHomeActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen, so going back from
                                    // NewHomeActivity does not return to it.
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_login", String.valueOf(error));
                // Closes the dialog on any network or server error, so the user can submit again.
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ip",ip);
                params.put("pwd",pwd);
                params.put("uid",uid);
                params.put("regid",regid);
                params.put("format",format);
                params.put("version",version);
                params.put("otp",otp);
                // only the keys are logged, the values hold the password and otp
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        // Builds a new request queue for this one request instead of using the shared queue from
        // MyApplication.
        Volley.newRequestQueue(this).add(stringRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
