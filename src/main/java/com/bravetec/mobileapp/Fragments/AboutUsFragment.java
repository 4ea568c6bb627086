/*
 * Builds the About Us screen: it shows the installed app version, opens the app's store page when
 * the update button is pressed, and fills in the app name and description from a settings call to
 * the server. onCreateView inflates the layout, sets the toolbar title, binds the widgets, wires
 * the version text and button, and then starts the request. The request sends the saved API token
 * and shows a blocking progress dialog until a success or error callback dismisses it.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class AboutUsFragment extends Fragment {

    private MyApplication myApplication;
    private ProgressDialog dialog;

    private TextView text_view_app_version, tv_app_name, text_view_about_us_description;

    private Button button_update_app;

    private View view;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Casts the host to Container_Activity to reach its support action bar, so this fragment
        // only works inside that activity; requireNonNull fails fast if there is no activity or no
        // action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.about_us);
        myApplication = MyApplication.getInstance();

        // initViews must run before setView and the request, because both read the widget fields
        // it assigns.
        initViews();
        setView();

        contactUsApiServices();
        return view;
    }

    private void setView() {

        try {
            // Reads versionName from the package manager. If the package lookup fails, the stack
            // trace is printed and the version text is left as the layout set it.
            String versionName = Objects.requireNonNull(getActivity()).getPackageManager()
                    .getPackageInfo("com.bravetec.mobileapp", 0).versionName;

            text_view_app_version.setText(String.valueOf("Application Version " + versionName));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        button_update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = getActivity().getPackageName();
                try {
                    // Tries the store app's market URI first. If no activity can handle it,
                    // ActivityNotFoundException is thrown and the web URL for the same package is
                    // opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

    }

    private void contactUsApiServices() {

        // The dialog is stored in a field so that both callbacks can dismiss it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // Setting it non-cancelable means the user cannot close the dialog with back or an outside
        // tap, so it stays until a callback dismisses it.
        dialog.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.POST,
                Apiclass.GET_SETTINGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley may call back after the fragment has been detached; returning early
                // avoids getString and view updates, which need an attached fragment. In that case
                // the dialog is not dismissed here.
                if (!isAdded()) return;
                Log.d("response_login", response);
                if (dialog.isShowing()) dialog.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // optString gives an empty string instead of throwing when "websitename"
                        // is missing, so the texts are still set, with the name left blank.
                        String website_name = jsonObject.optString("websitename");

                        tv_app_name.setText(website_name);
                        // The description joins the name and two string resources as name,
                        // details, name, details1, and Html.fromHtml renders any markup in them.
                        text_view_about_us_description.setText(Html.fromHtml(String.valueOf(website_name+" "+getString(R.string.app_details)+" "+website_name+" "+getString(R.string.app_details1))));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                // On a network or server error only the dialog is closed; the name and description
                // keep their layout defaults.
                Log.d("err_login", String.valueOf(err));
                if (dialog.isShowing()) dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these values as the POST body; the token is whatever was
                // last saved under "apiToken" in the app's preferences.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                Log.d("params_login", String.valueOf(params));
                return params;
            }
        };
        // Creates a new request queue for this single call, and the fragment keeps no reference to
        // it or to the request.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(request);
    }


    /**
     * Assigns the widget fields from the inflated view; setView and the response handler rely on
     * these being set first.
     */
    private void initViews() {
        text_view_app_version = view.findViewById(R.id.text_view_app_version);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        text_view_about_us_description = view.findViewById(R.id.text_view_about_us_description);
        button_update_app = view.findViewById(R.id.button_update_app);
    }
}
