/*
 * Lets a user ask for a password reset by user id. onClick checks that the field is not empty. It
 * then shows a non-cancelable progress dialog and posts the id to Apiclass.FORGOT_PASSWORD with
 * Volley. The response's "status" text is shown through Utils.showDialog. On either a success or
 * an error response, the progress dialog is dismissed before anything else happens.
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
 * Forgot password: the user id is sent to FORGOT_PASSWORD, which sends a new password to the
 * user's mobile; the answer's status is shown.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edit_text_user_id;
    /**
     * Rebuilt on each submit, and dismissed by both Volley callbacks.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edit_text_user_id = findViewById(R.id.edit_text_user_id);
        Button button_submit = findViewById(R.id.button_submit);
        button_submit.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LanguageHelper so that the screen's strings follow the
        // app's chosen language.
        super.attachBaseContext(LanguageHelper.onAttach(base));
    }

    @Override
    public void onClick(View view) {
        // Surrounding spaces are trimmed, so input made only of spaces counts as empty. The value
        // is final because the getParams override reads it later.
        final String uid = edit_text_user_id.getText().toString().trim();
        if (TextUtils.isEmpty(uid)) {
            edit_text_user_id.setError(getString(R.string.err_user_id));
            return;
        }
        // The dialog cannot be cancelled, so it stays until a Volley callback dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.FORGOT_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            // Only the "status" field is shown. optString gives an empty string
                            // when the field is missing, so a reply without it still opens a
                            // dialog.
                            Utils.showDialog(ForgotPasswordActivity.this, new JSONObject(response).optString("status"));
                        } catch (JSONException e) {
                            // If the body is not JSON, the exception is only printed: the progress
                            // dialog is already gone and no message is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_forgot", String.valueOf(error));
                // On a network or server error, the dialog is dismissed and the error is logged
                // under "err_forgot", with no message to the user.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("format", "json");
                return params;
            }
        };
        // A new request queue is created on every submit, rather than one shared queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
