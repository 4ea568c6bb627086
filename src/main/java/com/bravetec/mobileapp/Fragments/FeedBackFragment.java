/*
 * Lets the user pick a feedback category from a spinner, type a message, and post both to the
 * feedback endpoint. onCreateView inflates the layout, sets the action bar title, binds the views
 * and wires the submit button. A tap runs isValid, and only a passing check sends the request. The
 * request carries the stored apiToken, the chosen category text and the trimmed message, and shows
 * a non-cancelable progress dialog while it is pending. On a SUCCESS status code the server's
 * status text is shown and the screen is backed out of.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends Fragment {
    private Spinner spinner_feedback;
    private EditText edit_text_feedback;
    private Button button_submit;

    private View view;
    private MyApplication myApplication;
    /**
     * A new progress dialog is created for each submission and dismissed by whichever response
     * listener runs.
     */
    private ProgressDialog dialog;

    public FeedBackFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_feed_back, container, false);

        // Each requireNonNull turns a missing activity or action bar into an immediate
        // NullPointerException, and the cast requires the host to be a Container_Activity.
        Objects.requireNonNull(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()))
                .setTitle(getString(R.string.share_your_feedback));
        myApplication = MyApplication.getInstance();
        // initViews must run before onClickListner, because the listener is attached to
        // button_submit, which stays null until the views are bound.
        initViews();
        onClickListner();

        return view;
    }

    private void onClickListner() {
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()){
                    sendFeedbackToServer();
                }
            }
        });
    }

    private void sendFeedbackToServer() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        // Volley calls getParams when it builds the POST body, so the spinner and message are read
        // at send time, not when the request object is created.
        StringRequest stringReques = new StringRequest(Request.Method.POST, Apiclass.SEND_FEEDBACK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops the response if the fragment is no longer attached, so the calls below
                // that need the host activity are not made.
                if (!isAdded()) return;
                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns an empty string for a missing key, so an absent or
                        // non-SUCCESS code leaves the screen open with no message.
                        if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                            myApplication.showToast(jsonObject.optString("status").toLowerCase());
                            // Backing out here closes the feedback screen after a successful send.
                            Objects.requireNonNull(getActivity()).onBackPressed();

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
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // isValid has already called toString on the selected item, so this repeats a read
                // that passed validation.
                params.put("title", spinner_feedback.getSelectedItem().toString());
                params.put("message", edit_text_feedback.getText().toString().trim());
                // Log the parameters without the api token
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }

        };
        MyApplication.getInstance().getRequestQueue().add(stringReques);
    }

    private boolean isValid() {
        // The placeholder entry is recognised by its text, ignoring case, so any other spinner
        // item counts as a valid category.
        if (spinner_feedback.getSelectedItem().toString().equalsIgnoreCase("select feedback category")) {
            myApplication.showToast(getString(R.string.please_select_a_valid_feedback));
            return false;
        } else if (TextUtils.isEmpty(edit_text_feedback.getText().toString().trim())) {
            edit_text_feedback.setError(getString(R.string.enter_a_valid_reason));
            return false;
        }
        return true;
    }

    private void initViews() {
        spinner_feedback = (Spinner) view.findViewById(R.id.spinner_feedback);
        edit_text_feedback = (EditText) view.findViewById(R.id.edit_text_feedback);
        button_submit = (Button) view.findViewById(R.id.button_submit);

    }

}
