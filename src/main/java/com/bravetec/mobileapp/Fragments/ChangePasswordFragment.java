/*
 * Lets the user change the account password through a three-field form with show and hide toggles.
 * Every click goes to the onClick switch. Cancel goes back, each eye icon switches its field
 * between masked and plain text, and submit runs isValidData. When the form is valid, isValidData
 * leaves the trimmed field values in fields that updatePassword and its request parameters read
 * later. updatePassword posts the old and new password with the stored API token. On a SUCCESS
 * status it stores the new password in preferences; on FAILED it shows an error dialog.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener
{
    private Button button_cancel_password;
    private Button button_submit_password;
    private EditText edit_text_old_password;
    private EditText edit_text_new_password;
    private EditText edit_text_confirm_password;
    private ImageView iv_view_password_old;
    private ImageView iv_view_password_new;
    private ImageView iv_view_password_verify;
    private View view;
    private MyApplication myApplication;
    /**
     * One flag per field: false means the field is masked, and each eye tap flips it together with
     * the icon.
     */
    boolean isVisiblePasswordOld = false;
    boolean isVisiblePasswordNew = false;
    boolean isVisiblePasswordVerify = false;
    private ProgressDialog dialog;
    /**
     * Set by isValidData before each submit, and read later, on another callback, by getParams and
     * the success branch.
     */
    private String oldPassword;
    private String newPassword;
    private String verifyNewPassword;

    public ChangePasswordFragment()
    {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);

        myApplication = MyApplication.getInstance();

        // Assumes the host is a Container_Activity with a support action bar; any other host
        // throws here.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle( R.string.change_password);

        initViews();
        // Listeners are attached after initViews, which must already have filled the button and
        // image fields.
        clickListner();

        return view;
    }

    private void clickListner()
    {
        button_cancel_password.setOnClickListener( this );
        button_submit_password.setOnClickListener( this );
        iv_view_password_old.setOnClickListener( this );
        iv_view_password_new.setOnClickListener( this );
        iv_view_password_verify.setOnClickListener( this );
    }

    private void initViews()
    {
        button_cancel_password = view.findViewById( R.id.button_cancel_password );
        button_submit_password = view.findViewById( R.id.button_submit_password );
        edit_text_old_password = view.findViewById( R.id.edit_text_old_password );
        edit_text_new_password = view.findViewById( R.id.edit_text_new_password );
        edit_text_confirm_password = view.findViewById( R.id.edit_text_confirm_password );

        iv_view_password_old = view.findViewById( R.id.iv_view_password_old );
        iv_view_password_new = view.findViewById( R.id.iv_view_password_new );
        iv_view_password_verify = view.findViewById( R.id.iv_view_password_verify );
    }

    private void updatePassword()
    {
        // A fresh dialog is created on every submit, and the field is replaced each time.
        dialog = new ProgressDialog( getActivity() );
        dialog.setMessage( getString( R.string.please_wait ) );
        dialog.show();
        dialog.setCancelable( false );

        final StringRequest request = new StringRequest( Request.Method.POST, Apiclass.UPDATE_PASSWORD, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d( "response_login", response );

                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

                // All three fields are cleared on any response, success or failure, before the
                // status is read.
                edit_text_old_password.setText( "" );
                edit_text_new_password.setText( "" );
                edit_text_confirm_password.setText( "" );

                if (response != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject( response );

                        // optString returns an empty string when the key is absent, so a reply
                        // without "statuscode" matches neither branch and shows nothing.
                        String statuscode = jsonObject.optString( "statuscode" );

                        // The comparison ignores case, so "success" and "SUCCESS" are both
                        // accepted.
                        if (statuscode.equalsIgnoreCase( "SUCCESS" ))
                        {
                            // On success the new password replaces the stored value under the
                            // preference key "password".
                            myApplication.saveIntoPrefs( "password", newPassword);
                        }
                        else if (statuscode.equalsIgnoreCase( "FAILED" ) && isAdded())
                        {
                            Utils.showDialog( getActivity(), getString(R.string.update_password_failed));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d( "err_login", String.valueOf( error ) );

                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        } )
        {
            // Volley calls getParams to build the form-encoded POST body.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                params.put( "apiToken", myApplication.getFromPrefs( "apiToken" ) );
                params.put( "format", "json" );
                params.put( "oldpassword", oldPassword );
                // The confirmation value is sent; isValidData has already required it to equal
                // newPassword.
                params.put( "newpassword", verifyNewPassword);

                // Only the parameter names are logged, passwords and token stay out of the log
                Log.d( "params_login", String.valueOf( params.keySet() ) );

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue( Objects.requireNonNull(getActivity()) );
        requestQueue.add( request );
    }

    @Override
    public void onClick(View v)
    {
        // Every clickable view registered in clickListner shares this one handler, which is chosen
        // by the view id.
        switch (v.getId())
        {
            case R.id.button_cancel_password:
                // Cancel behaves like the back key, leaving this screen without sending anything.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;

            case R.id.button_submit_password:
                // The request is sent only when all fields pass the checks, which also fill the
                // password fields the request reads.
                if (isValidData())
                {
                    updatePassword();
                }
                break;
            case R.id.iv_view_password_old:
                if (!isVisiblePasswordOld)
                {
                    // HideReturnsTransformationMethod shows the characters as typed; the black eye
                    // icon marks the field as visible.
                    edit_text_old_password.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    iv_view_password_old.setImageResource( R.drawable.ic_eye_black );
                    isVisiblePasswordOld = true;
                }
                else
                {
                    // PasswordTransformationMethod masks the characters again, and the plain eye
                    // icon returns.
                    edit_text_old_password.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    iv_view_password_old.setImageResource( R.drawable.ic_eye );
                    isVisiblePasswordOld = false;
                }
                break;

            case R.id.iv_view_password_new:
                if (!isVisiblePasswordNew)
                {
                    // Same toggle as for the old password, applied to the new password field and
                    // its icon.
                    edit_text_new_password.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    iv_view_password_new.setImageResource( R.drawable.ic_eye_black );
                    isVisiblePasswordNew = true;
                }
                else
                {
                    edit_text_new_password.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    iv_view_password_new.setImageResource( R.drawable.ic_eye );
                    isVisiblePasswordNew = false;
                }
                break;

            case R.id.iv_view_password_verify:
                if (!isVisiblePasswordVerify)
                {
                    // Same toggle again, for the confirmation field.
                    edit_text_confirm_password.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    iv_view_password_verify.setImageResource( R.drawable.ic_eye_black );
                    isVisiblePasswordVerify = true;
                }
                else
                {
                    edit_text_confirm_password.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    iv_view_password_verify.setImageResource( R.drawable.ic_eye );
                    isVisiblePasswordVerify = false;
                }
                break;
        }
    }

    private boolean isValidData()
    {
        // Values are trimmed, so leading and trailing spaces are neither checked nor sent; a field
        // holding only spaces counts as empty.
        oldPassword = edit_text_old_password.getText().toString().trim();
        newPassword = edit_text_new_password.getText().toString().trim();
        verifyNewPassword = edit_text_confirm_password.getText().toString().trim();

        // The checks run in order and stop at the first failure, with one toast each; for example
        // old "abc", new "x1" and confirm "x2" pass the three empty checks and fail the match with
        // password_must_be_same.
        if (TextUtils.isEmpty( oldPassword ))
        {
            myApplication.showToast( getString(R.string.enter_old_password));
            return false;
        }
        else if (TextUtils.isEmpty( newPassword ))
        {
            myApplication.showToast( getString(R.string.enter_new_password));
            return false;
        }
        else if (TextUtils.isEmpty( verifyNewPassword ))
        {
            myApplication.showToast( getString(R.string.enter_confirm_password));
            return false;
        }
        else if (!newPassword.equals( verifyNewPassword ))
        {
            myApplication.showToast( getString(R.string.password_must_be_same));
            return false;
        }
        return true;
    }
    
}
