/*
 * Shows the sign-in screen, checks the two inputs and hands the credentials to LoginClass for the
 * network call. On API 23 and later onCreate checks the phone-state permission and either reads
 * the device id at once or asks for it, and onRequestPermissionsResult reads it after a grant.
 * Below API 23 the id is read straight away. The validate methods show errors and also copy the
 * field text into string_user_id_login and string_password_login, which onLoginRequestApi reads
 * later, so validation must run first. A text watcher re-runs the same checks on every edit, and
 * the remember-me choice is stored as the string true or false before each login request.
 */
package com.bravetec.mobileapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetec.mobileapp.utils.LanguageHelper;
import com.bravetec.mobileapp.utils.LoginClass;
import com.bravetec.mobileapp.utils.ParamConstants;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Button login_button;
    private ImageView iv_view_password;
    private TextInputLayout input_userId, input_password;
    private EditText edittext_user_id, edittext_password;
    private CheckBox checkbox_remember_me_login;
    private TextView forgot_passowrd_login,textview_signuplink;
    /**
     * isloginRemember holds the text true or false, not a boolean, and is written to preferences
     * in that form; androidID stays null until ongetdeviceid reads it.
     */
    private String string_user_id_login, string_password_login, version, isloginRemember = "false", androidID;
    private MyApplication myApplication;
    private TelephonyManager tel;
    /**
     * Set by checkPermissions and read by requestPermissions to decide whether the phone-state
     * permission has to be asked for.
     */
    private int hasExtCallPermission;
    private List<String> permissions = new ArrayList<>();
    private String TAG = LoginActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocus switches it to always
        // visible once a field fails validation.
        Objects.requireNonNull(this).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        if (getIntent().getExtras() != null){
            // An EXIT extra set to true finishes this activity and those below it with the same
            // affinity; the rest of onCreate still runs.
            if (getIntent().getExtras().getBoolean("EXIT", false)) finishAffinity();
        }
        myApplication = MyApplication.getInstance();
        // Views must be bound here, before the listeners below are set, or setOnClickListener
        // would be called on null fields.
        onfind();
        /*Get device information*/
        try {
            // Runtime permissions exist only from API 23, so older devices read the device id
            // without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    ongetdeviceid();
                } else {
                    requestPermissions();
                }
            } else {
                ongetdeviceid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        login_button.setOnClickListener(this);
        iv_view_password.setOnClickListener(this);
        forgot_passowrd_login.setOnClickListener(this);
        textview_signuplink.setOnClickListener(this);
        LinearLayout layout = findViewById(R.id.welcome);
        layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    }

    private boolean checkPermissions() {
        // Stores the result in hasExtCallPermission as a side effect, and requestPermissions
        // relies on it, so this must be called first.
        hasExtCallPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        return hasExtCallPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {

        if (hasExtCallPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        if (!permissions.isEmpty()) {
            // The request code must match the case in onRequestPermissionsResult. Otherwise the
            // grant is never seen and androidID stays null.
            requestPermissions(permissions.toArray(new String[permissions.size()]),ParamConstants.PERMISSION_CODE);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the one LanguageHelper.onAttach returns before the activity
        // loads any resources, so the layout and getString use it.
        super.attachBaseContext(LanguageHelper.onAttach(base));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ParamConstants.PERMISSION_CODE: {
                // Goes through each requested permission: a grant reads the device id, and a
                // denial is only logged, which leaves androidID null.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ongetdeviceid();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /*Get device information*/
    private void ongetdeviceid() {
        tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Checked again because getDeviceId needs the phone-state permission; without it the
        // method returns and androidID keeps its previous value.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        androidID = tel.getDeviceId();
        Log.d("device_id", String.valueOf(androidID));
    }

    private void onfind() {
        login_button = findViewById(R.id.login_button);
        edittext_user_id = findViewById(R.id.edittext_user_id);
        edittext_password = findViewById(R.id.edittext_password);
        checkbox_remember_me_login = findViewById(R.id.checkbox_remember_me_login);
        forgot_passowrd_login = findViewById(R.id.forgot_passowrd_login);
        textview_signuplink = findViewById(R.id.textview_signuplink);
        iv_view_password = findViewById(R.id.iv_view_password);
        edittext_user_id.addTextChangedListener(new MyTextWatcher(edittext_user_id));
        edittext_password.addTextChangedListener(new MyTextWatcher(edittext_password));
        try {
            // The package name is written out here; if it is not found, version stays null and is
            // passed to LoginClass as it is.
            PackageInfo pInfo = Objects.requireNonNull(getPackageManager()).getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SpannableString content = new SpannableString(getString(R.string.signup_text));
        // Underlines the whole sign-up text, from index 0 to its length, so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0,getString(R.string.signup_text).length(), 0);
        textview_signuplink.setText(content);
    }

    /**
     * Tracks whether the password is shown as plain text; it starts hidden, and each tap on the
     * eye icon flips it along with the icon.
     */
    boolean isVisiblePassword = false;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.textview_signuplink:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.iv_view_password:
                if(!isVisiblePassword) {
                    edittext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_view_password.setImageResource(R.drawable.ic_eye_black);
                    isVisiblePassword = true;
                }
                else {
                    edittext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_view_password.setImageResource(R.drawable.ic_eye);
                    isVisiblePassword = false;
                }
                break;
            case R.id.forgot_passowrd_login:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
            case R.id.login_button:
                // The checks run in order and stop at the first failure; each one also copies its
                // field text into the fields onLoginRequestApi uses.
                if (!validateUserid()) {
                    return;
                }
                if (!validatePassword()) {
                    return;
                }
                // The choice is saved on every login attempt, before the request is sent.
                if (checkbox_remember_me_login.isChecked()){
                    isloginRemember = "true";
                    myApplication.saveIntoPrefs("isloginRemember",isloginRemember);
                } else {
                    isloginRemember = "false";
                    myApplication.saveIntoPrefs("isloginRemember",isloginRemember);
                }
                onLoginRequestApi();
                break;
        }
    }
    private void onLoginRequestApi() {
        // The first argument puts androidID directly before the user id, so device 123 and user
        // bob give 123bob; a null androidID becomes the text null in front. The Firebase token and
        // the version are read at the moment of the click.
        LoginClass loginClass = new LoginClass(LoginActivity.this, androidID+string_user_id_login, string_password_login,
                string_user_id_login, FirebaseInstanceId.getInstance().getToken(),"json", version, "login_activity");
        loginClass.loginRequestApi();
    }


    private boolean validatePassword() {
        // The password is not trimmed, so a value made only of spaces passes; only an empty field
        // is rejected.
        string_password_login = edittext_password.getText().toString();
        if (string_password_login.isEmpty()) {
            edittext_password.setError(getString(R.string.err_msg_password));
            requestFocus(edittext_password);
            return false;
        }
        return true;
    }
    private boolean validateUserid() {
        // Trims first, so input made only of spaces becomes empty and is rejected.
        string_user_id_login = edittext_user_id.getText().toString().trim();
        if (string_user_id_login.isEmpty() || !isValiduserid(string_user_id_login)) {
            edittext_user_id.setError(getString(R.string.err_user_id));
            requestFocus(edittext_user_id);
            return false;
        }
        return true;
    }
    private boolean isValiduserid(String string_user_id_login) {
        // Checks only that the string is not empty, so any user id that is not blank after
        // trimming is accepted.
        return !TextUtils.isEmpty(string_user_id_login);
    }

    private class MyTextWatcher implements TextWatcher {
        /**
         * The view this watcher is attached to; its id picks which validator runs.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Re-runs validation after every change, so errors and focus moves show up while the user
         * types, not only on the login tap.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edittext_user_id:
                    validateUserid();
                    break;
                case R.id.edittext_password:
                    validatePassword();
                    break;

            }
        }
    }
    private void requestFocus(View view) {
        // Shows the keyboard only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
