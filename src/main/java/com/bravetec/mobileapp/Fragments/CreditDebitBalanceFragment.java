/*
 * Lists the downline users in a spinner, shows the selected user's balance, and moves an entered
 * amount to or from that user. onCreateView wires the views and listeners, then getUsers fills
 * userList and the spinner, and each selection calls showUserBalance. Credit and debit both run
 * isValid first, which also stores amount, remark and uid in fields that moveBalance's getParams
 * reads later. A successful move clears the inputs, sets refreshLogin and reloads the users with
 * the same user kept selected; that reload then starts a new login. Both requests share the one
 * ProgressDialog.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Models.UserDetailsModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LoginClass;
import com.bravetec.mobileapp.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credits a downline user's balance from the user's own (ADD_BALANCE, as
 * UserPaymentRequestFragment.addbalance sends it) or, where "allowreversebalance" is "true", debits
 * it back (REVERSE_BALANCE). The users come from GET_USERS_LIST with every role.
 */
public class CreditDebitBalanceFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    private Spinner spinner_user;
    private TextView text_view_user_balance;
    private EditText edit_text_amount, edit_text_remark;
    private Button button_credit, button_debit;
    private ArrayList<UserDetailsModel> userList = new ArrayList<>();
    /**
     * amount, remark and uid are set by isValid just before moveBalance and read when Volley
     * builds the body; version is the app's versionName, passed only to LoginClass.
     */
    private String amount, remark, uid, version;
    /**
     * Set only after a successful move and cleared by the next getUsers response, so exactly one
     * user reload triggers the login.
     */
    private boolean refreshLogin;

    public CreditDebitBalanceFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_credit_debit_balance, container, false);
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.wallet_credit_debit));
        myApplication = MyApplication.getInstance();
        try {
            // If the package is not found, version stays null and the login later receives null.
            version = getActivity().getPackageManager().getPackageInfo("com.bravetec.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        spinner_user = view.findViewById(R.id.spinner_user);
        text_view_user_balance = view.findViewById(R.id.text_view_user_balance);
        edit_text_amount = view.findViewById(R.id.edit_text_amount);
        edit_text_remark = view.findViewById(R.id.edit_text_remark);
        button_credit = view.findViewById(R.id.button_credit);
        button_debit = view.findViewById(R.id.button_debit);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        // The debit button shows only when the pref equals "true" in any case; getFromPrefs must
        // not return null here or equalsIgnoreCase throws.
        button_debit.setVisibility(myApplication.getFromPrefs("allowreversebalance").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        // Also fires when getUsers calls setSelection; for position 0 showUserBalance blanks the
        // label.
        spinner_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                showUserBalance();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        button_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    moveBalance(Apiclass.ADD_BALANCE);
                }
            }
        });
        button_debit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    moveBalance(Apiclass.REVERSE_BALANCE);
                }
            }
        });
        getUsers();
        return view;
    }

    /** Position 0 of the spinner is the "select" entry; user i is at position i + 1. */
    private UserDetailsModel selectedUser() {
        int position = spinner_user.getSelectedItemPosition();
        // Position 0, or a position past the list, gives null; with 3 users, positions 1 to 3 map
        // to indexes 0 to 2.
        return position > 0 && position <= userList.size() ? userList.get(position - 1) : null;
    }

    private void showUserBalance() {
        UserDetailsModel user = selectedUser();
        // The label joins the mainwalletname pref, the Rs string and the balance text as the
        // server sent it.
        text_view_user_balance.setText(user == null ? "" : myApplication.getFromPrefs("mainwalletname") + ": "
                + getString(R.string.Rs) + " " + user.getBalance());
    }

    private boolean isValid() {
        UserDetailsModel user = selectedUser();
        // Both inputs are trimmed; only emptiness is checked, so the amount text is sent exactly
        // as typed.
        amount = edit_text_amount.getText().toString().trim();
        remark = edit_text_remark.getText().toString().trim();
        if (user == null) {
            myApplication.showToast(getString(R.string.please_select_a_user));
            return false;
        } else if (TextUtils.isEmpty(amount)) {
            myApplication.showToast(getString(R.string.please_enter_amount));
            return false;
        }
        // The server receives the username as uid, not the separate userid field.
        uid = user.getUsername();
        return true;
    }

    private void getUsers() {
        // Shown both on first load and on the reload after a move; it is not cancelable, so input
        // waits for the reply.
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_USERS_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Read before userList is cleared, because selectedUser maps the
                            // spinner position through the old list; the username then lets the
                            // same user be selected again even if its index moved.
                            String selected = selectedUser() == null ? null : selectedUser().getUsername();
                            userList.clear();
                            ArrayList<String> names = new ArrayList<>();
                            // The placeholder at index 0 keeps the i + 1 offset that selectedUser
                            // relies on.
                            names.add(getString(R.string.please_select_a_user));
                            int position = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                userList.add(new UserDetailsModel(o.optString("username"), o.optString("name"),
                                        o.optString("balance"), o.optString("dmrbalance"), o.optString("userid"),
                                        o.optString("outletname"), o.optString("islocked"), o.optString("createdby"),
                                        o.optString("balanced"), o.optString("dmrbalanced")));
                                names.add(o.optString("name") + " (" + o.optString("username") + ")");
                                if (o.optString("username").equals(selected)) {
                                    // For example, if the previously selected user is now the
                                    // third element (i = 2), the spinner goes to position 3; if
                                    // that user is gone, position stays 0 and the placeholder is
                                    // selected.
                                    position = i + 1;
                                }
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                                    android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_user.setAdapter(adapter);
                            spinner_user.setSelection(position);
                            // Called directly after the new adapter is set, so the label shows the
                            // reloaded balance of the kept selection.
                            showUserBalance();
                            if (refreshLogin) {
                                // After a move the user's own balance in the prefs follows through a
                                // login, sent only now because it replaces the apiToken.
                                refreshLogin = false;
                                new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();
                            }
                        } catch (JSONException e) {
                            // A bad body leaves the old spinner and keeps refreshLogin set, so the
                            // login waits for the next successful reload.
                            e.printStackTrace();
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
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // Both filters are sent as empty strings, not omitted.
                params.put("role", "");
                params.put("user", "");
                return params;
            }
        };
        // A new request queue is built for each request.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    /** url is ADD_BALANCE (credit) or REVERSE_BALANCE (debit); both take the same fields. */
    private void moveBalance(String url) {
        // Not cancelable, so the buttons can't be pressed again until the reply or error closes
        // it.
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // The check ignores case; any other statuscode, including a missing
                            // one (""), shows the fail dialog with the server's status text, and
                            // the inputs are kept.
                            if (object.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                edit_text_amount.setText("");
                                edit_text_remark.setText("");
                                Utils.showDynamicSuccessErrorDialog(getActivity(), object.optString("statuscode"),
                                        object.optString("status"), R.drawable.ic_success);
                                // Must be set before getUsers, because the login starts from that
                                // call's response.
                                refreshLogin = true;
                                // The reload brings every user's new balance and keeps the same
                                // user selected.
                                getUsers();
                            } else {
                                Utils.showDynamicSuccessErrorDialog(getActivity(), object.optString("statuscode"),
                                        object.optString("status"), R.drawable.ic_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only logs and closes the dialog; inputs are kept, and no
                // message is shown.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // The move is always on the main wallet; paymentmodeid is sent empty, and
                // paymentinfo carries the remark.
                params.put("type", "main");
                params.put("paymentmodeid", "");
                params.put("paymentinfo", remark);
                params.put("uid", uid);
                params.put("amt", amount);
                return params;
            }
        };
        // Sent once: a balance move must not be posted again after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
