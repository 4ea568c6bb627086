/*
 * Fragment hosted by Container_Activity that fetches QueRechargeModel records from the
 * QUE_RECHARGES endpoint and lists them. onCreateView sets the action-bar title, finds the
 * recycler view and at once posts the stored apiToken behind a non-cancellable progress dialog.
 * Gson parses the response into a list. A non-empty list is bound through QueRechargesAdapter;
 * otherwise a no-data toast is shown.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.QueRechargesAdapter;
import com.bravetec.mobileapp.Models.QueRechargeModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class QueRechargesFragment extends Fragment {
    private View view;
    private RecyclerView recyler_view_que_recharge;
    private LinearLayoutManager linearLayoutManager;
    private QueRechargesAdapter queRechargesAdapter;
    private MyApplication myApplication;
    private ProgressDialog dialog;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_que_recharges, container, false);
        // The host must be a Container_Activity; any other activity makes this cast throw
        // ClassCastException.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.que_recharges));
        myApplication = MyApplication.getInstance();
        // initViews must come before getQueRecharges, because the response listener binds to the
        // recycler view that initViews finds.
        initViews();
        getQueRecharges();
        return view;
    }

    private void initViews() {
        recyler_view_que_recharge = view.findViewById(R.id.recyler_view_que_recharge);
    }


    private void getQueRecharges() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        // setCancelable(false) still applies after show, so only the two listeners can close the
        // dialog.
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.QUE_RECHARGES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response that arrives after the fragment is detached is dropped here,
                        // before getString or getActivity are reached, since both need an attached
                        // fragment.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            Gson gson = new Gson();
                            // A TypeToken is needed because the generic list type is erased at
                            // runtime. A body that is not a top-level JSON array leaves list null.
                            Type type = new TypeToken<ArrayList<QueRechargeModel>>() {}.getType();
                            ArrayList<QueRechargeModel> list = null;
                            try {
                                // An empty body also makes Gson return null, which the size check
                                // below treats the same as no rows.
                                list = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            Log.e("test", String.valueOf(list));

                            // Without rows only a toast appears, and the recycler view keeps no
                            // adapter.
                            if (list != null && list.size() > 0) {
                                // A new layout manager and adapter are created per successful
                                // response, and this view makes only one request.
                                linearLayoutManager = new LinearLayoutManager(getActivity());
                                queRechargesAdapter = new QueRechargesAdapter(getActivity(), list);
                                recyler_view_que_recharge.setLayoutManager(linearLayoutManager);
                                recyler_view_que_recharge.setAdapter(queRechargesAdapter);
                            } else {
                                myApplication.showToast(getString(R.string.no_data_found));
                            }
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog; unlike an empty result, no toast is shown.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // apiToken is read from stored preferences when the request is sent, and the
                // logged copy below leaves it out.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };

        // Volley.newRequestQueue needs a context, so requireNonNull throws if the fragment has
        // already lost its activity.
        RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        queue.add(stringRequest);
    }
}
