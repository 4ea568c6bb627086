/*
 * Shows a splash screen for three seconds, then decides where the user goes. If the
 * remembered-login flag is set and a stored API token exists, it repeats the login with the stored
 * mobile number, password and ip; otherwise it opens the login screen. The login reply is parsed
 * into the many string fields, which saveIntoPreference then copies into the app's preferences so
 * later screens can read them. A SUCCESS reply leads to the home screen, LOGINOTP to the OTP
 * screen, and FAILED or any network error back to the login screen. Separately, a handler chain
 * hides the system bars shortly after creation.
 */
package com.bravetec.mobileapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.model.NoticeModel;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LanguageHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so both hide runnables posted to it run on the
     * main thread, where changing view flags is allowed.
     */
    private final Handler mHideHandler = new Handler();
    private ImageView image_view_splash;
    private ProgressBar progress_bar;
    private TextView text_view_version;
    /**
     * These are the login inputs. uid, pwd, ip, firebaseId and version are read in initViews, and
     * format stays "json". All six are sent as request parameters and, on LOGINOTP, as extras to
     * the OTP screen.
     */
    private String uid,pwd,format="json",version,firebaseId,status_otp,path,ip;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    private JSONObject jsonObject;
    /**
     * Filled from the login reply in onResponse and written to preferences by saveIntoPreference.
     * They hold values only between those two steps, so reading them before a reply has been
     * parsed yields null.
     */
    private String balance,dmrbalance,firstname,mainwalletname,dmrwalletname,lastlogin,allowaddbalance,allowreversebalance,allowrequestpayment,outletname,saletarget,remainingtarget,totalsuccess,totalpending,totalfailed,totalrefund;
    private String downlineretailerpackage,downlinedistributorpackage,separatedmrbalance,downlinemasterdistpackage;
    /**
     * mn, providername, amt, timestamp and status_recharge come from the nested lastrecharge
     * object rather than the top level of the reply.
     */
    private String lastactivity,email,lastName,dob,role,mn,providername,amt,timestamp,status_recharge;
    private String enablemobile,enabledth,enablepostpaid,enableelectricity,enablegas,enableinstantpaydmr,enablelandline,enablewaterbill,enablebroadband,enablemplan,enableinsurance;
    private ArrayList<NoticeModel> noticeList=new ArrayList<>();
    private Animation animFadeOut;

    private View mContentView;
    /**
     * This is the second hide step. It relies on mContentView being set in initViews, which
     * onCreate runs before onPostCreate schedules this.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    /**
     * This is the first hide step, posted by delayedHide. It only schedules the second step
     * another UI_ANIMATION_DELAY later.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Milliseconds between the first and second hide step. Added to the 100 ms in delayedHide, the
     * system bars go away about 400 ms after onPostCreate.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Must be set before initViews, which reads the stored credentials through it.
        myApplication=MyApplication.getInstance();

        animFadeOut= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        initViews(); // initialise views
        // A worker thread keeps the three-second pause off the main thread. An interrupt ends the
        // sleep early, and the login check below still runs.
        Thread thread = new Thread() {
            public void run() {
                try {
                    //Display for 3 seconds
                    sleep(3000);
                } catch (Exception e) {

                }if(myApplication.getFromPrefs("isloginRemember").equalsIgnoreCase("true")) {
                    // Both the remembered flag and a non-empty stored token are needed to retry
                    // login automatically. If either is missing, the user goes to LoginActivity.
                    if(!TextUtils.isEmpty(myApplication.getFromPrefs("apiToken"))){
                        // The request touches progress_bar, so it starts on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginRequestApi();
                            }
                        });
                    } else {
                        //If not login
                        Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                        // Started from the worker thread. finish removes the splash so Back does
                        // not return to it.
                        startActivity(i);
                        finish();
                    }
                } else{
                    Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };

        thread.start();

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands super the context returned by LanguageHelper.onAttach, so resources loaded by this
        // activity, including the error toast strings, resolve through that context.
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }
    /**
     * Reads the views and the stored login inputs once. getParams sends these fields, so
     * preference changes made after this point are not picked up.
     */
    private void initViews() {
        text_view_version=findViewById(R.id.text_view_version);
        mContentView = findViewById(R.id.splash);
        image_view_splash=findViewById(R.id.image_view_splash);
        progress_bar = findViewById(R.id.progress_bar);
        ip=myApplication.getFromPrefs("ip");
        pwd=myApplication.getFromPrefs("password");
        uid=myApplication.getFromPrefs("mobile_no");
        firebaseId=FirebaseInstanceId.getInstance().getToken();
        try {
            // Looks up this package's versionName. If the lookup fails, version stays null and the
            // label keeps its layout text.
            version = Objects.requireNonNull(getPackageManager()).getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        text_view_version.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide();
    }

    /**
     * Only schedules mHidePart2Runnable; the flags are not applied at once.
     */
    private void hide() {
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Removing a pending mHideRunnable first means repeated calls restart the 100 ms timer instead
     * of queuing several hides.
     */
    private void delayedHide() {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 100);
    }

    /**
     * Must run on the main thread because it changes progress_bar; the worker thread in onCreate
     * reaches it through runOnUiThread. The request is a form-encoded POST to Apiclass.Login whose
     * body comes from getParams, and Volley delivers both listeners on the main thread.
     */
    public void loginRequestApi(){
        progress_bar.setVisibility(View.VISIBLE);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Login
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login",response);
                progress_bar.setVisibility(View.GONE);
                if(response!=null) {
                    try {
                        // Kept in a field rather than a local because saveIntoPreference reads
                        // apiToken from it afterwards.
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.optString("statuscode");

                        // The three status checks are separate ifs, but status holds one value, so
                        // at most one branch runs. Any other statuscode, including the empty
                        // string optString returns when the key is absent, starts no screen.
                        if (status.equalsIgnoreCase("SUCCESS")) {

                            status_otp = jsonObject.optString("status");
                            balance = jsonObject.optString("balance");
                            dmrbalance = jsonObject.optString("dmrbalance");
                            lastlogin = jsonObject.optString("lastlogin");
                            lastactivity = jsonObject.optString("lastactivity");
                            email = jsonObject.optString("email");
                            firstname = jsonObject.optString("firstname");
                            lastName = jsonObject.optString("lastname");
                            dob = jsonObject.optString("dob");
                            role = jsonObject.optString("role");
                            allowaddbalance = jsonObject.optString("allowaddbalance");
                            allowreversebalance = jsonObject.optString("allowreversebalance");
                            allowrequestpayment = jsonObject.optString("allowrequestpayment");
                            // From here on getString is used, so a missing key throws
                            // JSONException and jumps to the catch block, skipping
                            // saveIntoPreference and the navigation. The optString reads above
                            // fall back to an empty string instead.
                            downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                            downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                            downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                            separatedmrbalance = jsonObject.getString("separatedmrbalance");
                            mainwalletname = jsonObject.getString("mainwalletname");
                            dmrwalletname = jsonObject.getString("dmrwalletname");
                            enablemobile = jsonObject.getString("enablemobile");
                            enabledth = jsonObject.getString("enabledth");
                            enablepostpaid = jsonObject.getString("enablepostpaid");
                            enableelectricity = jsonObject.getString("enableelectricity");
                            enablegas = jsonObject.getString("enablegas");
                            enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                            enableinsurance = jsonObject.getString("enableinsurance");
                            enablelandline = jsonObject.getString("enablelandline");
                            enablebroadband = jsonObject.getString("enablebroadband");
                            enablemplan = jsonObject.getString("enablemplan");
                            outletname = jsonObject.getString("outletname");
                            saletarget = jsonObject.getString("saletarget");
                            remainingtarget = jsonObject.getString("remainingtarget");
                            totalsuccess = jsonObject.getString("totalsuccess");
                            totalfailed = jsonObject.getString("totalfailed");
                            totalpending = jsonObject.getString("totalpending");
                            totalrefund = jsonObject.getString("totalrefund");
                            enablewaterbill = jsonObject.getString("enablewaterbill");

                            //Notice List
                            JSONArray noticesArray = jsonObject.optJSONArray("notices");
                            // When the reply has no notices array, the previously stored
                            // notice_list is left unchanged.
                            if (noticesArray != null) {
                                myApplication.saveIntoPrefs("notice_list", noticesArray.toString());
                            }

                            // lastrecharge is required: a reply without this object fails here,
                            // before anything is saved.
                            JSONObject lastrecharge = jsonObject.getJSONObject("lastrecharge");
                            mn = lastrecharge.optString("mn");
                            providername = lastrecharge.optString("providername");
                            amt = lastrecharge.optString("amt");
                            timestamp = lastrecharge.optString("timestamp");
                            status_recharge = lastrecharge.optString("status");

                            // Saved before NewHomeActivity starts, so the home screen finds the
                            // fresh values in preferences.
                            saveIntoPreference();

                            Intent i = new Intent(SplashScreen.this, NewHomeActivity.class);
                            startActivity(i);
                            finish();

                        }

                         // A rejected stored login goes back to manual login. Nothing is saved on
                         // this path, so the old apiToken stays in preferences.
                         if (status.equalsIgnoreCase("FAILED")) {
                             Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                             startActivity(i);
                             finish();
                        }

                        // Parses the same fields as the SUCCESS branch, with the same required
                        // keys, but continues to OTPActivity instead of the home screen.
                        if (status.equalsIgnoreCase("LOGINOTP")) {

                            status_otp = jsonObject.optString("status");
                            balance = jsonObject.optString("balance");
                            dmrbalance = jsonObject.optString("dmrbalance");
                            lastlogin = jsonObject.optString("lastlogin");
                            lastactivity = jsonObject.optString("lastactivity");
                            email = jsonObject.optString("email");
                            firstname = jsonObject.optString("firstname");
                            lastName = jsonObject.optString("lastname");
                            dob = jsonObject.optString("dob");
                            role = jsonObject.optString("role");
                            allowaddbalance = jsonObject.optString("allowaddbalance");
                            allowreversebalance = jsonObject.optString("allowreversebalance");
                            allowrequestpayment = jsonObject.optString("allowrequestpayment");
                            downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                            downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                            downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                            separatedmrbalance = jsonObject.getString("separatedmrbalance");
                            mainwalletname = jsonObject.getString("mainwalletname");
                            dmrwalletname = jsonObject.getString("dmrwalletname");
                            enablemobile = jsonObject.getString("enablemobile");
                            enabledth = jsonObject.getString("enabledth");
                            enablepostpaid = jsonObject.getString("enablepostpaid");
                            enableelectricity = jsonObject.getString("enableelectricity");
                            enablegas = jsonObject.getString("enablegas");
                            enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                            enableinsurance = jsonObject.getString("enableinsurance");
                            enablelandline = jsonObject.getString("enablelandline");
                            enablebroadband = jsonObject.getString("enablebroadband");
                            enablemplan = jsonObject.getString("enablemplan");
                            outletname = jsonObject.getString("outletname");
                            saletarget = jsonObject.getString("saletarget");
                            remainingtarget = jsonObject.getString("remainingtarget");
                            totalsuccess = jsonObject.getString("totalsuccess");
                            totalfailed = jsonObject.getString("totalfailed");
                            totalpending = jsonObject.getString("totalpending");
                            totalrefund = jsonObject.getString("totalrefund");
                            enablewaterbill = jsonObject.getString("enablewaterbill");


                            //Notice List
                            JSONArray noticesArray = jsonObject.optJSONArray("notices");
                            if (noticesArray != null) {

                                myApplication.saveIntoPrefs("notice_list", noticesArray.toString());
                            }

                            JSONObject lastrecharge = jsonObject.getJSONObject("lastrecharge");
                            mn = lastrecharge.optString("mn");
                            providername = lastrecharge.optString("providername");
                            amt = lastrecharge.optString("amt");
                            timestamp = lastrecharge.optString("timestamp");
                            status_recharge = lastrecharge.optString("status");

                            // The OTP screen receives the same six values that getParams sent with
                            // the login request.
                            Intent i = new Intent(SplashScreen.this, OTPActivity.class);
                            i.putExtra("ip", ip);
                            i.putExtra("pwd", pwd);
                            i.putExtra("uid", uid);
                            i.putExtra("regid", firebaseId);
                            i.putExtra("format", format);
                            i.putExtra("version", version);

                            saveIntoPreference();

                            // Unlike the other branches, this one does not call finish, so the
                            // splash stays below the OTP screen in the back stack.
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        // The exception is only logged. progress_bar was already hidden at the top
                        // of onResponse, and no screen is started.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

              Log.d("err_login",String.valueOf(error));
                // Timeout and NoConnectionError are tested before NetworkError because in Volley
                // NoConnectionError is a subclass of NetworkError. Every listed type except
                // ServerError shows the same timeout text.
                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                    Toast.makeText(SplashScreen.this, getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();

                } else if(error instanceof AuthFailureError){
                    Toast.makeText(SplashScreen.this, getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();

                } else if(error instanceof ServerError){
                    Toast.makeText(SplashScreen.this, getString(R.string.error_server_error), Toast.LENGTH_LONG).show();

                } else if(error instanceof NetworkError){
                    Toast.makeText(SplashScreen.this, getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();

                } else if(error instanceof ParseError){
                    Toast.makeText(SplashScreen.this, getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                // Whatever the error type, including types matched by no branch above, the user is
                // sent to manual login.
                Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ip", ip);
                params.put("pwd", pwd);
                params.put("uid", uid);
                params.put("regid", firebaseId);
                params.put("format", format);
                params.put("version",version);

                // Only the parameter names are logged, the values include the password
                Log.d("params_login",String.valueOf(params.keySet()));
                return params;
            }

        };
        // A new queue is created on every call to loginRequestApi.
        RequestQueue requestQueue = Volley.newRequestQueue(SplashScreen.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Copies the parsed fields into preferences. It depends on jsonObject and the fields having
     * been set by the current onResponse call.
     */
    private void saveIntoPreference() {

        // optString gives an empty string when the reply has no apiToken. That empty value still
        // overwrites the stored token, so on the next launch TextUtils.isEmpty is true and the
        // automatic login is skipped.
        String apitoken=jsonObject.optString("apiToken");

        myApplication.saveIntoPrefs("apiToken",  apitoken);
        myApplication.saveIntoPrefs("balance",  balance);
        myApplication.saveIntoPrefs("first_name",  firstname);
        // dmrbalance is stored under main_balance, and further down enablemplan goes under m_plan
        // and outletname under outlet_name. Readers must use these preference keys, not the JSON
        // names.
        myApplication.saveIntoPrefs("main_balance",  dmrbalance);
        myApplication.saveIntoPrefs("service_provider", providername);
        myApplication.saveIntoPrefs("last_recharge_mn", mn);
        myApplication.saveIntoPrefs("last_recharge_amt",amt);
        myApplication.saveIntoPrefs("last_recharge_date",timestamp);
        myApplication.saveIntoPrefs("last_recharge_status",status_recharge);

        myApplication.saveIntoPrefs("email",  email);
        myApplication.saveIntoPrefs("last_name",  lastName);
        myApplication.saveIntoPrefs("dob", dob);
        // Writes back the credentials read in initViews, so these three entries keep the values
        // they already had.
        myApplication.saveIntoPrefs("mobile_no",uid);
        myApplication.saveIntoPrefs("password",pwd);
        myApplication.saveIntoPrefs("ip", ip);
        myApplication.saveIntoPrefs("role", role);
        myApplication.saveIntoPrefs("downlinemasterdistpackage", downlinemasterdistpackage);
        myApplication.saveIntoPrefs("downlinedistributorpackage", downlinedistributorpackage);
        myApplication.saveIntoPrefs("downlineretailerpackage", downlineretailerpackage);
        myApplication.saveIntoPrefs("allowaddbalance", allowaddbalance);
        myApplication.saveIntoPrefs("allowreversebalance", allowreversebalance);
        myApplication.saveIntoPrefs("allowrequestpayment", allowrequestpayment);
        myApplication.saveIntoPrefs("separatedmrbalance", separatedmrbalance);
        myApplication.saveIntoPrefs("mainwalletname", mainwalletname);
        myApplication.saveIntoPrefs("dmrwalletname", dmrwalletname);
        myApplication.saveIntoPrefs("enablemobile", enablemobile);
        myApplication.saveIntoPrefs("enablepostpaid", enablepostpaid);
        myApplication.saveIntoPrefs("enabledth", enabledth);
        myApplication.saveIntoPrefs("enableelectricity", enableelectricity);
        myApplication.saveIntoPrefs("enablegas", enablegas);
        myApplication.saveIntoPrefs("enableinstantpaydmr", enableinstantpaydmr);
        myApplication.saveIntoPrefs("enableinsurance", enableinsurance);
        myApplication.saveIntoPrefs("enablelandline", enablelandline);
        myApplication.saveIntoPrefs("enablebroadband", enablebroadband);
        myApplication.saveIntoPrefs("m_plan", enablemplan);
        myApplication.saveIntoPrefs("outlet_name", outletname);
        myApplication.saveIntoPrefs("saletarget", saletarget);
        myApplication.saveIntoPrefs("remainingtarget", remainingtarget);
        myApplication.saveIntoPrefs("totalsuccess", totalsuccess);
        myApplication.saveIntoPrefs("totalpending", totalpending);
        myApplication.saveIntoPrefs("totalfailed", totalfailed);
        myApplication.saveIntoPrefs("totalrefund", totalrefund);
        myApplication.saveIntoPrefs("enablewaterbill",enablewaterbill);
    }
}
