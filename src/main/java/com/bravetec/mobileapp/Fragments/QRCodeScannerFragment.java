/*
 * Screen that lets the user type or scan a user identifier and, once ten characters are present,
 * looks that user up on the server. Tapping the barcode image starts a ZXing scan.
 * onActivityResult writes the scanned text into the mobile-number field, and MyTextWatcher then
 * runs the same lookup that typing does. getNameByUserName posts the identifier with the stored
 * apiToken and keeps a non-cancellable progress dialog up until a reply or an error arrives. On a
 * SUCCESS status it opens Container_Activity with the returned user data and a pay_money_fragment
 * marker.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.AnyOrientationCaptureActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LanguageHelper;
import com.bravetec.mobileapp.utils.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite the name, it extends AppCompatActivity, so it owns its window, toolbar and menu
 * handling.
 */
public class QRCodeScannerFragment extends AppCompatActivity {
    private Toolbar barcode_toolbar;
    private ImageView barcode_image;
    private EditText et_mobile_no;
    /**
     * Created once in initViews and reused for every lookup; because it is not cancellable, only
     * the response and error listeners close it.
     */
    private ProgressDialog dialog;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens, even though the layout holds an
        // EditText.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_qrcode_scanner);
        // initViews must run before setSupportActionBar and onClick, because they use the toolbar
        // and barcode image it looks up; running them first would pass null.
        initViews();
        setSupportActionBar(barcode_toolbar);
        // requireNonNull makes a missing action bar throw here instead of failing later.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.pay);
        onClick();
    }

    private void onClick() {
        barcode_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanView();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with the one LanguageHelper.onAttach returns before the
        // activity uses it, so every later getString in this class resolves through that context.
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void scanView() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt(getString(R.string.scan_your_code));
        // Uses camera id 0, leaves the orientation unlocked and uses AnyOrientationCaptureActivity
        // as the capture screen; the result comes back through onActivityResult.
        integrator.setCameraId(0);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    private void initViews() {
        barcode_image = findViewById(R.id.barcode_image);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        barcode_toolbar = findViewById(R.id.barcode_toolbar);
        // The watcher is attached before any text is set, so both typed input and text written by
        // onActivityResult reach it.
        et_mobile_no.addTextChangedListener(new MyTextWatcher(et_mobile_no));
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.please_wait));
        dialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that do not belong to the scanner, so other
        // request codes pass through untouched; a non-null result with null contents means the
        // scan was backed out of.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Log.d("MainActivity", "Cancelled scan");

            } else {
                Log.d("MainActivity", "Scanned");
                // Setting the text fires MyTextWatcher, so a scanned value of exactly ten
                // characters starts the lookup just as typing would.
                et_mobile_no.setText(result.getContents());
            }
        }
    }


    private class MyTextWatcher implements TextWatcher {

        private View view;

        MyTextWatcher(EditText editText) {
            view = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Looks up the user once a full 10-digit number has been entered
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the length and the view id are checked, so any ten-character text qualifies.
            // The lookup also runs again each time an edit brings the length back to ten, for
            // example typing an eleventh character and then deleting it.
            if (s.length() == 10 && view.getId() == R.id.et_mobile_no) {
                getNameByUserName(s.toString());
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here, as a back press; every other item goes to
        // the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    private void getNameByUserName(final String uid) {
        // The dialog stays up until one of the two listeners dismisses it.
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_USER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statuscode = jsonObject.optString("statuscode");
                                String status = jsonObject.optString("status");

                                // statuscode is compared ignoring case; status is used only as the
                                // message text on failure.
                                if (statuscode.equalsIgnoreCase("SUCCESS")) {
                                    Intent intent = new Intent(QRCodeScannerFragment.this, Container_Activity.class);
                                    intent.putExtra("frag_transfer", "pay_money_fragment");
                                    // getJSONObject throws when data is missing or is not an
                                    // object; the catch below only prints the trace, so the screen
                                    // does not change.
                                    intent.putExtra("user_data", jsonObject.getJSONObject("data").toString()
                                    );
                                    startActivity(intent);
                                } else {
                                    Utils.showDynamicSuccessErrorDialog(QRCodeScannerFragment.this, statuscode, status, R.drawable.ic_fail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only close the dialog and log; no message is shown
                // to the user.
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
                params.put("uid", uid);
                params.put("format", "json");
                // A copy without the apiToken is logged so the token does not reach the log, while
                // the returned map still carries it.
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // A 20000 ms timeout with zero retries gives a slow server one 20-second attempt before
        // the error listener runs, and the POST is not resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(QRCodeScannerFragment.this);
        requestQueue.add(stringRequest);
    }
}
