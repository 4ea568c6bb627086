/*
 * Fetches payment requests from the server, shows them in a RecyclerView, filters them from an
 * action-bar search box, and lets a single request be approved or rejected through updateStatus.
 * onCreateView reads the app version, finds the list view and then posts for the requests. The
 * response is parsed from a JSON array into userPaymentRequestList, which the search listener
 * filters and hands to the adapter. Approval (status "1") chains posts: add balance first, then on
 * success mark the request and re-run a login call. Rejection (status "2") posts only the status
 * update. All calls share the one dialog field for their progress spinner, and the user-facing
 * results end in a dialog whose OK button goes back.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.UserPaymentRequestAdapter;
import com.bravetec.mobileapp.Models.UserPaymentRequestModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LoginClass;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPaymentRequestFragment extends Fragment {

    /**
     * Inflated root; initViews looks up the recycler view from it, so it must be set first.
     */
    private View view;
    private MyApplication myApplication;
    /**
     * Progress spinner shared by every post in this class; each listener dismisses it only if it
     * is still showing, which keeps chained calls from dismissing twice.
     */
    private ProgressDialog dialog;
    /**
     * Filled only by the fetch response, cleared just before each refill; the search listener
     * reads it, and the adapter is built from this same list object.
     */
    ArrayList<UserPaymentRequestModel> userPaymentRequestList = new ArrayList<>();
    /**
     * Created only after a response with at least one row, so it stays null until then.
     */
    private UserPaymentRequestAdapter user_payment_request_adapter;
    private RecyclerView recycler_view_user_payment_request;
    private LinearLayoutManager layoutManager_user_payment_request;
    /**
     * versionName from the package manager; it stays null if the lookup fails, and is passed to
     * LoginClass after a balance is credited.
     */
    private String version;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_payment_request, container, false);
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();

        // Casts the host to Container_Activity; requireNonNull throws if the fragment is detached
        // or the activity has no action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                .setTitle(getString(R.string.user_payment_request));

        try {
            // The package name is written out here; if it is not found the exception is only
            // printed and version stays null.
            PackageInfo packageInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs before the fetch so the response listener finds the recycler view already assigned.
        initViews();

        getUserPaymentRequests();

        return view;
    }

    private void initViews() {
        recycler_view_user_payment_request = view.findViewById(R.id.recycler_view_user_payment_request);

    }

    /**
     * Shows a progress dialog that cannot be cancelled, then posts for all requests. Parsed rows
     * replace whatever userPaymentRequestList held.
     */
    private void getUserPaymentRequests() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.USER_PAYMENT_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returns before getString or getActivity are used below, since both need
                        // the fragment to be attached.
                        if (!isAdded()) return;
                        Log.d("response_logins", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {
                                // The body must be a top-level JSON array. An object or malformed
                                // text throws JSONException before clear(), so the list keeps its
                                // previous rows and no toast is shown.
                                JSONArray jsonArray = new JSONArray(response);
                                userPaymentRequestList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString yields an empty string for a missing key, so each
                                    // field passed here is a non-null String.
                                    userPaymentRequestList.add(new UserPaymentRequestModel(jsonObject.optString("prid"),
                                            jsonObject.optString("username"),
                                            jsonObject.optString("name"),
                                            jsonObject.optString("paymentmode"),
                                            jsonObject.optString("paymentmodeid"),
                                            jsonObject.optString("timestamp"),
                                            jsonObject.optString("type"),
                                            jsonObject.optString("amt"),
                                            jsonObject.optString("bankid"),
                                            jsonObject.optString("bank"),
                                            jsonObject.optString("accountnumber"),
                                            jsonObject.optString("slip")));
                                }

                                // A fresh layout manager and adapter are built on every successful
                                // fetch; an empty array shows a toast and leaves the recycler
                                // without an adapter.
                                if(userPaymentRequestList.size() > 0) {

                                    layoutManager_user_payment_request = new LinearLayoutManager(getActivity());
                                    user_payment_request_adapter = new UserPaymentRequestAdapter(getActivity(), userPaymentRequestList, UserPaymentRequestFragment.this);

                                    recycler_view_user_payment_request.setLayoutManager(layoutManager_user_payment_request);
                                    recycler_view_user_payment_request.setAdapter(user_payment_request_adapter);
                                }
                                else {
                                    myApplication.showToast(getString(R.string.no_data_found));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged; the spinner closes and the user sees no
                // message.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read from preferences when Volley builds the body, and it is sent
                // as a form-encoded POST field.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };

        // A new queue per call, built from the activity; requireNonNull throws if the fragment has
        // already been detached.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments before the search menu is
        // inflated, so only the search action remains.
        menu.clear();

        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        // Built with the action bar's themed context so it matches the toolbar. It becomes the
        // action view of the search item, replacing any view the menu resource declared.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setActionView(menuItem, searchView);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Before data arrives, typing does nothing and returns false. A non-empty list
                // implies the adapter was created in the same response, so setFilter below has an
                // adapter.
                if (userPaymentRequestList != null && userPaymentRequestList.size() > 0) {

                    // Lower-cased with the default locale and matched as a substring, so an empty
                    // query matches every row. For example, "500" matches an amt of "1500" and any
                    // account number containing 500.
                    String userInput = newText.toLowerCase();
                    ArrayList<UserPaymentRequestModel> newList = new ArrayList<UserPaymentRequestModel>();

                    // prid, paymentmodeid, timestamp, bankid and slip are not searched.
                    for (UserPaymentRequestModel payment_request : userPaymentRequestList) {

                        String name = payment_request.getUsername().toLowerCase();
                        String owner = payment_request.getName().toLowerCase();
                        String add_amount_mode = payment_request.getPaymentmode().toLowerCase();
                        String pay_amount = payment_request.getAmt().toLowerCase();
                        String add_balance_mode = payment_request.getType().toLowerCase();
                        String bank = payment_request.getBank().toLowerCase();
                        String account_no = payment_request.getAccountnumber().toLowerCase();

                        if (name.contains(userInput) || owner.contains(userInput) || add_amount_mode.contains(userInput) || pay_amount.contains(userInput) || add_balance_mode.contains(userInput) || bank.contains(userInput) || account_no.contains(userInput)) {

                            newList.add(payment_request);
                        }
                    }

                    // Only a new list goes to the adapter; userPaymentRequestList is left whole,
                    // so shortening the query can bring rows back.
                    user_payment_request_adapter.setFilter(newList);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already happened on each change.
                return false;
            }
        });

    }

    /**
     * Called for a single request. Status "1" sends the add-balance call, and the status update
     * only once the balance is credited; "2" sends only the status update.
     */
    public void updateStatus(String status, String prid, String type, String paymentmodeid, String accept, String username, String amt) {
        // The field is replaced, so each response listener dismisses whichever progress dialog is
        // current when it runs.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        // Compared with equals, so a null status throws; a value other than "1" or "2" sends no
        // request.
        if (status.equals("1")) {
            addbalance(status, prid, type, paymentmodeid, accept, username, amt);

        } else if (status.equals("2")) {
            updatepaymentrequest(status, prid, type, paymentmodeid, accept, username, amt);
        }
    }

    /**
     * Sends the same status update as updatepaymentrequest but shows nothing to the user. It runs
     * only as a follow-up after addbalance gets SUCCESS, and addbalance shows the result dialog
     * itself.
     */
    private void updatepaymentrequests(String status, String prid, String type, String paymentmodeid, String accept, String username, String amt) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PAYMENT_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        // addbalance has usually dismissed the spinner already, so the isShowing
                        // check avoids dismissing twice.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.optString("statuscode");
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("prid", prid);
                params.put("status", status);
                // prid and status come from the caller's arguments; the remark is always sent
                // empty.
                params.put("remark", "");
                return params;
            }
        };

        // Uses the application-wide queue and never calls getActivity, so it can be queued even
        // after the user has left this screen.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Rejection path. It posts the new status and shows the server's answer in the result dialog.
     */
    private void updatepaymentrequest(String status, String prid, String type, String paymentmodeid, String accept, String username, String amt) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PAYMENT_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returns before getActivity is used, so nothing is shown once the
                        // fragment is detached.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statuscode = jsonObject.optString("statuscode");

                                // "SUCCESS" is matched ignoring case and picks the success icon.
                                // Any other statuscode picks the fail icon, including an empty
                                // string when the key is missing.
                                if (statuscode.equalsIgnoreCase("SUCCESS")) {
                                    showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("statuscode"), jsonObject.optString("status"), R.drawable.ic_success);
                                } else {

                                    showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("statuscode"), jsonObject.optString("status"), R.drawable.ic_fail);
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("prid", prid);
                params.put("status", status);
                params.put("remark", "");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);

    }

    /**
     * Approval path. It credits amt to the user named in uid using the given type and payment
     * mode, then triggers the status update.
     */
    private void addbalance(String status, String prid, String type, String paymentmodeid, String accept, String username, String amt) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_BALANCE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login_add", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statuscode = jsonObject.optString("statuscode");

                                if (statuscode.equalsIgnoreCase("SUCCESS")) {
                                    // Sent before the isAdded check, so the request is marked even
                                    // if the screen has closed; at that point the balance has
                                    // already been credited.
                                    updatepaymentrequests(status, prid, type, paymentmodeid, accept, username, amt);
                                    if (!isAdded()) return;
                                    showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("statuscode"), jsonObject.optString("status"), R.drawable.ic_success);
                                    // Re-runs the login call with the stored ip, password and
                                    // mobile number, the current Firebase token and the app
                                    // version, using the "recharge" value.
                                    new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();
                                } else if (isAdded()) {

                                    showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("statuscode"), jsonObject.optString("status"), R.drawable.ic_fail);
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("type", type);
                params.put("paymentmodeid", paymentmodeid);
                // The accept argument travels as paymentinfo and username as uid.
                params.put("paymentinfo", accept);
                params.put("uid", username);
                params.put("amt", amt);
                return params;
            }
        };

        // 20-second timeout and zero retries, so Volley never sends the credit post twice; a
        // timeout ends in onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);

    }

    /**
     * Builds a dialog from the server_not_responding layout. error_status goes into
     * text_view_error and error_code into text_view_message; for the server replies above that
     * means the status text and the statuscode.
     */
    public void showDynamicSuccessErrorDialog(Context context, String error_code, String error_status, int image) {
        // This local dialog hides the progress-dialog field, so the spinner is not touched here.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);

        Button button_ok = dialog.findViewById(R.id.button_ok);
        TextView text_view_error = dialog.findViewById(R.id.text_view_error);
        TextView text_view_message = dialog.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialog.findViewById(R.id.image_view_error);

        dialog.show();
        text_view_error.setText(error_status);
        text_view_message.setText(error_code);
        image_view_error.setImageResource(image);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Closing the dialog also sends a back press, leaving this screen. requireNonNull
                // throws if the fragment is detached when OK is tapped.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }
}
