/*
 * Fetches the user's notifications from the server, shows them in a list, and lets the user clear
 * all of them. onCreateView finds the views and starts getNotifications at once. That method POSTs
 * the stored apiToken, parses the reply as a JSON array of NotificationModel items and binds them
 * to the RecyclerView. The clear button runs clearAllNotifications, which POSTs to a separate
 * endpoint and goes back on a SUCCESS status. Both methods keep their progress dialog in the
 * single dialog field, and their callbacks read that field to dismiss it.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.NotificationAdapter;
import com.bravetec.mobileapp.Models.NotificationModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private View view;
    private LinearLayoutManager layoutManager_notification;
    private NotificationAdapter notification_adapter;
    private RecyclerView recyler_view_notification;
    private ImageButton image_back_notification;
    private Button button_clear_all;
    /**
     * Holds the progress dialog of whichever request was started last; each request replaces it,
     * and that request's callbacks dismiss it.
     */
    private ProgressDialog dialog;
    private MyApplication myApplication;

    public NotificationFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        myApplication = MyApplication.getInstance();
        recyler_view_notification = view.findViewById(R.id.recycler_view_notification);
        image_back_notification = view.findViewById(R.id.image_back_notification);
        button_clear_all = view.findViewById(R.id.button_clear_all);
        // The load starts before the click listeners are set, but it runs asynchronously, so the
        // view is returned right away and the list fills in when the response arrives.
        getNotifications();

        // The back arrow reuses the activity's own back handling, so it behaves like the system
        // back key.
        image_back_notification.setOnClickListener(view -> Objects.requireNonNull(getActivity()).onBackPressed());
        button_clear_all.setOnClickListener(view -> clearAllNotifications());
        return view;
    }

    /**
     * Sends a single request to clear every notification for the stored token and leaves the
     * screen if the server reports success.
     */
    private void clearAllNotifications() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // A non-cancelable dialog cannot be closed with back or an outside tap, so only the
        // success or error callbacks below dismiss it.
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.CLEAR_NOTIFICATION,
                response -> {
                    // The reply can arrive after the fragment has been detached; at that point
                    // getString and getActivity would fail, so the callback stops here.
                    if (!isAdded()) return;
                    Log.d("response_login", response);
                    if (dialog.isShowing())
                        dialog.dismiss();
                    try {
                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("statuscode");
                            // The status is compared ignoring case. A missing statuscode gives an
                            // empty string from optString, and that, like any other non-success
                            // value, leaves the screen unchanged with no message.
                            if (status.equalsIgnoreCase("SUCCESS")) {
                                myApplication.showToast(getString(R.string.notifications_clear));
                                // Going back after a successful clear takes the user off a list
                                // that no longer matches the server.
                                Objects.requireNonNull(getActivity()).onBackPressed();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object is only printed; the dialog was
                        // already dismissed above, so the screen stays usable.
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Network or HTTP failures are only logged, and the dialog is closed so the
                    // user is not blocked.
                    Log.d("err_login", String.valueOf(error));
                    if (dialog.isShowing())
                        dialog.dismiss();
                }


        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        // A new request queue is created for each call, using the current activity as its context.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);

    }

    /**
     * Loads the notification list and replaces whatever adapter the RecyclerView held before.
     */
    private void getNotifications() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.NOTIFICATION,
                response -> {
                    Log.d("response_login", response);
                    if (dialog.isShowing())
                        dialog.dismiss();
                    try {
                        if (response != null) {
                            // The body must be a top-level JSON array. For example,
                            // [{"id":"7","message":"Hi"}] gives one model whose timestamp and
                            // opname are empty strings, because optString fills in missing keys.
                            JSONArray array = new JSONArray(response);
                            ArrayList<NotificationModel> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                list.add(new NotificationModel(
                                        jsonObject.optString("id"),
                                        jsonObject.optString("message"),
                                        jsonObject.optString("timestamp"),
                                        jsonObject.optString("opname")
                                ));
                            }
                            // An empty array still reaches this point and sets an adapter with no
                            // rows, so an empty reply clears the list rather than keeping old
                            // items.
                            layoutManager_notification = new LinearLayoutManager(getActivity());
                            notification_adapter = new NotificationAdapter(getActivity(), list);
                            recyler_view_notification.setLayoutManager(layoutManager_notification);
                            recyler_view_notification.setAdapter(notification_adapter);

                        }
                    } catch (JSONException e) {
                        // If the body is not a JSON array, or an element is not an object, the
                        // list is left as it was and the error is only printed.
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d("err_login", String.valueOf(error));
                    if (dialog.isShowing())
                        dialog.dismiss();
                }


        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }
}
