/*
 * Checks the four sign-up fields in order and, once all of them pass, posts them as a form to
 * SIGN_UP while a blocking progress dialog is shown. The answer's statuscode then decides between
 * two outcomes: closing the screen with a toast, or staying open with a dialog of the status text.
 */
package com.bravetec.mobileapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.bravetec.mobileapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up: name, mobile (the new user id), email and password are sent to SIGN_UP; on SUCCESS
 * the screen closes and the account can log in.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private MyApplication myApplication;
    private EditText edit_text_name, edit_text_mobile, edit_text_email, edit_text_password;
    /**
     * Kept in a field so the response and error listeners can dismiss the dialog that register
     * showed.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        myApplication = MyApplication.getInstance();
        edit_text_name = findViewById(R.id.edit_text_name);
        edit_text_mobile = findViewById(R.id.edit_text_mobile);
        edit_text_email = findViewById(R.id.edit_text_email);
        edit_text_password = findViewById(R.id.edit_text_password);
        Button button_register = findViewById(R.id.button_register);
        button_register.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LanguageHelper.onAttach before any resource is read, so
        // the getString calls below use the context it returns.
        super.attachBaseContext(LanguageHelper.onAttach(base));
    }

    @Override
    public void onClick(View view) {
        String name = edit_text_name.getText().toString().trim();
        String mobile = edit_text_mobile.getText().toString().trim();
        String email = edit_text_email.getText().toString().trim();
        // Only the password is not trimmed, so leading or trailing spaces are sent as part of it.
        String password = edit_text_password.getText().toString();
        // Only the first failing check sets an error: a blank name together with a 9-digit mobile
        // marks the name field alone.
        if (TextUtils.isEmpty(name)) {
            edit_text_name.setError(getString(R.string.please_enter_name));
        } else if (mobile.length() != 10) {
            edit_text_mobile.setError(getString(R.string.please_enter_mobile_no));
        } else if (!Utils.isValidEmail(email)) {
            edit_text_email.setError(getString(R.string.enter_valid_email_id));
        } else if (TextUtils.isEmpty(password)) {
            edit_text_password.setError(getString(R.string.err_msg_password));
        } else {
            register(name, mobile, email, password);
        }
    }

    private void register(final String name, final String mobile, final String email, final String password) {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the button cannot be tapped again until an answer or an error
        // dismisses the dialog.
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.SIGN_UP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so an answer that is not JSON still clears the
                        // dialog; such an answer is only printed, and the screen stays open.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // statuscode is compared ignoring case, so "success" also closes the
                            // screen; any other value keeps it open so the user can correct the
                            // fields.
                            if (object.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                myApplication.showToast(object.optString("status"));
                                finish();
                            } else {
                                Utils.showDialog(RegisterActivity.this, object.optString("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_register", String.valueOf(error));
                // A network error only logs and clears the dialog; the user sees no message.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("mobile", mobile);
                params.put("email", email);
                params.put("password", password);
                // Volley sends this map as the form-encoded POST body, and format is always json.
                params.put("format", "json");
                return params;
            }
        };
        // A new request queue is created for each registration.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
