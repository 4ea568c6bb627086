/*
 * Loads the company's contact settings when the view is created and writes five of their fields
 * into TextViews. onCreateView binds all five views before calling getContactDetails, because the
 * response listener writes straight into them. A failed request only closes the progress dialog.
 * The fields then keep whatever the layout defines.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the company's contact details (name, address, phone, email, website) that GET_SETTINGS
 * returns, the same call AboutUsFragment reads the site name from.
 */
public class ContactUsFragment extends Fragment {

    private MyApplication myApplication;
    private ProgressDialog dialog;
    private TextView text_view_company_name, text_view_address, text_view_phone, text_view_email, text_view_website;
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // The host must be a Container_Activity with an action bar; otherwise the cast or
        // requireNonNull throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.rep_contact_us);
        myApplication = MyApplication.getInstance();
        text_view_company_name = view.findViewById(R.id.text_view_company_name);
        text_view_address = view.findViewById(R.id.text_view_address);
        text_view_phone = view.findViewById(R.id.text_view_phone);
        text_view_email = view.findViewById(R.id.text_view_email);
        text_view_website = view.findViewById(R.id.text_view_website);
        getContactDetails();
        return view;
    }

    private void getContactDetails() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // Set after show, yet it still applies to the showing dialog; only the two listeners close
        // it.
        dialog.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.GET_SETTINGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    // The body must be a JSON object: an array or non-JSON text throws, is caught
                    // below, and no field is filled.
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives "" for a missing key, so an absent field blanks its own view
                    // without stopping the others; note the phone view is filled from "mobile".
                    text_view_company_name.setText(jsonObject.optString("websitename"));
                    text_view_address.setText(jsonObject.optString("address"));
                    text_view_phone.setText(jsonObject.optString("mobile"));
                    text_view_email.setText(jsonObject.optString("email"));
                    text_view_website.setText(jsonObject.optString("website"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                // A failure only logs and closes the dialog: the user sees no message and nothing
                // retries the request.
                Log.d("err_login", String.valueOf(err));
                if (dialog.isShowing()) dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored apiToken authenticates the request, and format=json selects the JSON
                // body parsed above.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        // A new request queue is built for this single request.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(request);
    }
}
