/*
 * Posts the user's login credentials to the login endpoint with Volley and turns the JSON reply
 * into stored preferences and screen navigation. The caller builds a LoginClass with the
 * credentials and a path tag naming where it was launched from, then calls loginRequestApi. The
 * reply's status code picks the branch. Success and OTP replies copy profile, wallet, permission
 * and last-recharge values into fields, which saveIntoPreference persists before the home or OTP
 * screen opens. A failure shows a dialog. The fields pass values from the response callback to
 * saveIntoPreference, so they hold data only after a reply has been parsed.
 */
package com.bravetec.mobileapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.LoginActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.OTPActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.SplashScreen;
import com.bravetec.mobileapp.model.NoticeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one login attempt: the credentials given to the constructor and the values parsed from the
 * latest reply. Each call to loginRequestApi overwrites the parsed fields, so a second call
 * replaces the previous reply's values.
 */
public class LoginClass {

    /**
     * Used to build the dialog, the request queue and the intents. For the "login_activity" and
     * "splash" paths it must actually be a LoginActivity or a SplashScreen, because the success
     * branch casts it to finish that screen.
     */
    private Context context;
    /**
     * Request inputs. All six are posted as form fields and, in the OTP case, forwarded unchanged
     * to OTPActivity.
     */
    private String ip, pwd, firebaseId,uid,format,version;
    /**
     * Assigned the parsed reply in onResponse and read again by saveIntoPreference for the API
     * token, so saveIntoPreference depends on this assignment having happened first.
     */
    private JSONObject jsonObject;
    private ProgressDialog dialog;
    private ArrayList<NoticeModel> noticeList = new ArrayList<>();
    private MyApplication myApplication = MyApplication.getInstance();
    /**
     * path is the caller's launch tag. The remaining strings are filled from the reply in
     * onResponse and copied into preferences by saveIntoPreference, some under different key
     * names.
     */
    private String path,status_otp,balance,dmrbalance,lastlogin,lastactivity,email,firstname,
            lastName,dob,role,allowaddbalance,allowreversebalance,allowrequestpayment,downlinemasterdistpackage,
            downlinedistributorpackage,downlineretailerpackage,separatedmrbalance,mainwalletname,
            dmrwalletname,enablemobile,enabledth,enablepostpaid,enableelectricity,enablegas,
            enableinstantpaydmr,enableinsurance,enablelandline,enablebroadband,enablemplan,
            outletname,saletarget,remainingtarget,totalsuccess,totalfailed,totalpending,
            totalrefund,mn,providername,amt,timestamp,status_recharge,enablewaterbill;

    /**
     * Only stores the arguments; no request is sent until loginRequestApi is called. A null path
     * would make the equalsIgnoreCase checks throw.
     */
    public LoginClass(Context context, String ip, String pwd, String uid, String firebaseId, String format, String version, String path) {
        this.context = context;
        this.ip = ip;
        this.pwd = pwd;
        this.firebaseId = firebaseId;
        this.uid = uid;
        this.format = format;
        this.version = version;
        this.path = path;
    }

    /**
     * Builds and queues the POST, then returns at once. The outcome arrives later in the
     * listeners, which Volley calls on the main thread, so nothing is known about the login when
     * this method returns.
     */
    public void loginRequestApi() {

        // The dialog is always created, even when it is not shown, so both listeners can call
        // isShowing on it without a null check.
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        // From the home fragment the request runs with only a log line and no dialog. Every other
        // path blocks the screen with the non-cancelable dialog until a reply or an error arrives.
        if (path.equalsIgnoreCase("home_fragment")) {
            Log.d("response_login", "home_fragment");
        } else {
            dialog.show();
            dialog.setCancelable(false);
        }

        // The anonymous subclass below supplies the form fields through getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response carries the API token, so only its arrival is logged
                Log.d("response_login", "response received");
                // Dismissed before parsing, so the dialog closes even when parsing throws or the
                // status is not recognised.
                if (dialog.isShowing())
                    dialog.dismiss();
                if(response != null){
                    try {
                        jsonObject = new JSONObject(response);
                        // optString gives an empty string when the key is missing. That matches
                        // none of the three status values, so such a reply is ignored once the
                        // dialog has closed.
                        String statusCode = jsonObject.optString("statuscode");
                        // Status codes are compared ignoring case. Only one of the three blocks
                        // below can match, because statusCode is a single value.
                        if (statusCode.equalsIgnoreCase("SUCCESS")) {
                            // Values read with optString become empty strings when their keys are
                            // absent.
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
                            // From here getString is used, which throws JSONException when a key
                            // is missing. For example, a reply without "enablewaterbill" jumps
                            // straight to the catch: notice_list and the other preferences are not
                            // written and no screen opens.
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
                            // The notices array is stored as its raw JSON text under notice_list.
                            // When it is absent, the previously stored list is left as it was.
                            JSONArray dataArray = jsonObject.optJSONArray("notices");
                            if (dataArray != null) {
                                myApplication.saveIntoPrefs("notice_list", dataArray.toString());
                            }
                            // lastrecharge must be a JSON object. If it is missing or of another
                            // type, getJSONObject throws and the whole branch is abandoned as
                            // above. Its inner keys use optString, so missing ones become empty
                            // strings.
                            JSONObject lastrecharge_obj = jsonObject.getJSONObject("lastrecharge");
                            mn = lastrecharge_obj.optString("mn");
                            providername = lastrecharge_obj.optString("providername");
                            amt = lastrecharge_obj.optString("amt");
                            timestamp = lastrecharge_obj.optString("timestamp");
                            status_recharge = lastrecharge_obj.optString("status");
                            // The path decides navigation. The login and splash screens are
                            // replaced by the home screen, while any other path, such as the home
                            // fragment, only refreshes the stored values.
                            if (path.equalsIgnoreCase("login_activity")) {
                                Intent intent = new Intent(context, NewHomeActivity.class);
                                // Preferences are written before the next screen is started, so
                                // they are already in place when it is created.
                                saveIntoPreference();
                                // The following finish removes the login screen from the back
                                // stack, so going back from home does not return to it. The cast
                                // requires context to be a LoginActivity.
                                context.startActivity(intent);
                                ((LoginActivity) context).finish();
                            } else if (path.equalsIgnoreCase("splash")) {
                                // Same as the login branch, except that the finish below requires
                                // context to be a SplashScreen.
                                Intent intent = new Intent(context, NewHomeActivity.class);
                                saveIntoPreference();
                                context.startActivity(intent);
                                ((SplashScreen) context).finish();
                            }else{
                                // Stays on the current screen; only the stored values change.
                                saveIntoPreference();
                            }
                        }
                        // Shows a fixed message; nothing from the reply is displayed.
                        if (statusCode.equalsIgnoreCase("FAILED")) {
                            Utils.showDialog(context, "Login Failed");
                            return;
                        }
                        // OTP replies carry the same payload as success replies and are parsed the
                        // same way, with the same getString failure behaviour.
                        if (statusCode.equalsIgnoreCase("LOGINOTP")) {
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
                            JSONArray dataArray = jsonObject.optJSONArray("notices");
                            if (dataArray != null) {
                                myApplication.saveIntoPrefs("notice_list", dataArray.toString());
                            }
                            JSONObject lastrecharge_obj = jsonObject.getJSONObject("lastrecharge");
                            mn = lastrecharge_obj.optString("mn");
                            providername = lastrecharge_obj.optString("providername");
                            amt = lastrecharge_obj.optString("amt");
                            timestamp = lastrecharge_obj.optString("timestamp");
                            status_recharge = lastrecharge_obj.optString("status");
                            // The OTP screen receives the six request values under the same names
                            // that were posted.
                            Intent intent = new Intent(context, OTPActivity.class);
                            intent.putExtra("ip", ip);
                            intent.putExtra("pwd", pwd);
                            intent.putExtra("uid", uid);
                            intent.putExtra("regid", firebaseId);
                            intent.putExtra("format", format);
                            intent.putExtra("version", version);
                            // Stored before the OTP screen opens. Unlike the success branch, the
                            // current screen is not finished, so it stays beneath the OTP screen.
                            saveIntoPreference();
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed. The user sees no message, and the
                        // dialog is already gone.
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only close the dialog and write a log line; no message
                // is shown to the user.
                if (dialog.isShowing())
                    dialog.dismiss();
                Log.d("err_login",String.valueOf(error));
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body and sends the map as form-encoded
                // fields.
                Map<String, String> params = new HashMap<>();
                params.put("ip", ip);
                params.put("pwd", pwd);
                params.put("uid", uid);
                params.put("regid", firebaseId);
                params.put("format", format);
                params.put("version", version);
                // The password is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("pwd");
                Log.d("params_login",String.valueOf(loggedParams));
                // The full map, including the password, is what gets sent.
                return params;
            }
        };

            // Volley.newRequestQueue creates and starts a new queue on each call rather than
            // reusing a shared one.
            Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Copies the reply's values into application preferences through MyApplication.saveIntoPrefs.
     * A reply must have been parsed first, because this method reads jsonObject and the fields set
     * from it.
     */
    private void saveIntoPreference() {
        // Read directly from the reply rather than from a field. An absent token is stored as an
        // empty string.
        String apiToken = jsonObject.optString("apiToken");
        myApplication.saveIntoPrefs("apiToken", apiToken);
        myApplication.saveIntoPrefs("balance", balance);
        myApplication.saveIntoPrefs("first_name", firstname);
        // The key main_balance receives dmrbalance, while the key balance above holds the balance
        // field.
        myApplication.saveIntoPrefs("main_balance", dmrbalance);
        myApplication.saveIntoPrefs("service_provider", providername);
        myApplication.saveIntoPrefs("last_recharge_mn", mn);
        myApplication.saveIntoPrefs("last_recharge_amt", amt);
        myApplication.saveIntoPrefs("last_recharge_date", timestamp);
        myApplication.saveIntoPrefs("last_recharge_status", status_recharge);
        myApplication.saveIntoPrefs("email", email);
        myApplication.saveIntoPrefs("last_name", lastName);
        myApplication.saveIntoPrefs("dob", dob);
        // The user id sent in the request is stored as mobile_no; the password and ip are stored
        // exactly as they were given to the constructor.
        myApplication.saveIntoPrefs("mobile_no", uid);
        myApplication.saveIntoPrefs("password", pwd);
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
        // The enablemplan value is kept under the key m_plan, so code reading this flag must use
        // that key.
        myApplication.saveIntoPrefs("m_plan", enablemplan);
        myApplication.saveIntoPrefs("outlet_name", outletname);
        myApplication.saveIntoPrefs("saletarget", saletarget);
        myApplication.saveIntoPrefs("remainingtarget", remainingtarget);
        myApplication.saveIntoPrefs("totalsuccess", totalsuccess);
        myApplication.saveIntoPrefs("totalpending", totalpending);
        myApplication.saveIntoPrefs("totalfailed", totalfailed);
        myApplication.saveIntoPrefs("totalrefund", totalrefund);
        // Each call overwrites every key written above, so these preferences reflect the last
        // reply that reached this method.
        myApplication.saveIntoPrefs("enablewaterbill", enablewaterbill);

    }

}
