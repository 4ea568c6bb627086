/*
 * Fragment that shows the offers for one mobile number and operator and hands a chosen price back
 * to whatever started its host activity. onCreateView reads the operator and mobile arguments and
 * rewrites three operator spellings. setView then shows both values and builds a GET URL that
 * includes the stored apiToken. getROffers fetches that URL behind a non-cancellable dialog,
 * parses the JSON into ROfferModel with Gson and binds its records to ROfferAdapter, which also
 * receives this fragment. sendData returns a price as RESULT_OK and finishes the host activity.
 */
package com.bravetec.mobileapp.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.ROfferAdapter;
import com.bravetec.mobileapp.Models.ROfferModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.google.gson.Gson;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ROfferFragment extends Fragment {
    private TextView text_view_operator, text_view_mobile;
    private RecyclerView recycler_view_r_offer;
    private View view;
    private MyApplication myApplication;
    private String operator, mobile, request;
    private LinearLayoutManager layoutManager_r_offer;
    private ROfferAdapter r_offer_adapter;
    private ProgressDialog dialog;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_roffer, container, false);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.r_offer));
        myApplication = MyApplication.getInstance();
        // Both arguments are required: a missing bundle or operator makes requireNonNull throw
        // before the view is returned.
        operator = Objects.requireNonNull(getArguments()).getString("operator");
        // Map operator names to the names the offer API expects
        if (Objects.requireNonNull(operator).equalsIgnoreCase("AirTel")) {
            operator = "Airtel";
        }else if (Objects.requireNonNull(operator).equalsIgnoreCase("Docomo")) {
            operator = "Tata Docomo";
        }else if (Objects.requireNonNull(operator).equalsIgnoreCase("Docomo CDMA")) {
            operator = "Tata CDMA";
        }
        mobile = Objects.requireNonNull(getArguments()).getString("mobile");
        initView();
        setView();
        return view;
    }

    private void initView() {
        text_view_operator = view.findViewById(R.id.text_view_operator);
        text_view_mobile = view.findViewById(R.id.text_view_mobile);
        recycler_view_r_offer = view.findViewById(R.id.recycler_view_r_offer);
    }

    @SuppressLint("SetTextI18n")
    private void setView() {
        text_view_operator.setText(operator);
        text_view_mobile.setText(mobile);
        // The URL is a plain concatenation of BASE_URL, the token and the query pairs; for mobile
        // 9876543210 and operator Airtel the tail reads
        // &offer=roffer&tel=9876543210&operator=Airtel&format=json.
        request = Apiclass.BASE_URL + myApplication.getFromPrefs("apiToken") +
                "&offer=roffer" +
                "&tel=" + mobile +
                "&operator=" + operator +
                "&format=json";
        getROffers(request);
    }

    private void getROffers(String request) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, request, null, new Response.Listener<JSONObject>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ffsdfsf", String.valueOf(response));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // getString throws when status is absent, and the catch turns that into the
                    // generic error toast; only the exact string "1" counts as success.
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        // optString yields the text "null" when time holds JSON null, and in that
                        // case the toast is followed by closing the whole host activity. A missing
                        // key yields an empty string and goes on to parsing.
                        if (response.optString("time").equalsIgnoreCase("null")) {
                            myApplication.showToast(getString(R.string.please_select_operator));
                            Objects.requireNonNull(getActivity()).finish();
                        } else {
                            // The JSONObject is turned back into text so Gson can map it onto
                            // ROfferModel; absent records map to null and lead to the no-data
                            // toast.
                            ROfferModel rOfferModel = new Gson().fromJson(response.toString(), ROfferModel.class);
                            if (rOfferModel != null) {
                                if (rOfferModel.getRecords() != null) {
                                    layoutManager_r_offer = new LinearLayoutManager(getActivity());
                                    // The adapter is given this fragment, whose public sendData
                                    // can return a selected price.
                                    r_offer_adapter = new ROfferAdapter(getActivity(), rOfferModel.getRecords(), ROfferFragment.this);
                                    recycler_view_r_offer.setLayoutManager(layoutManager_r_offer);
                                    recycler_view_r_offer.setAdapter(r_offer_adapter);
                                } else {
                                    myApplication.showToast(getString(R.string.no_data_found));
                                }
                            } else {
                                myApplication.showToast(getString(R.string.something_went_wrong));
                            }
                        }
                    } else {
                        myApplication.showToast(getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myApplication.showToast(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only close the dialog and log; the list stays empty and no
                // toast is shown.
                Log.d("Error.Response", error.toString());
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sets RESULT_OK with the price under "result" on the host activity and then finishes it, so
     * an activity that started the host for a result receives the price in its onActivityResult.
     */
    public void sendData(String price) {
        Intent intent = new Intent();
        intent.putExtra("result", price);
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
        Objects.requireNonNull(getActivity()).finish();
    }
}
