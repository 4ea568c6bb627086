/*
 * Shows the users of one role, chosen by the "tag" fragment argument, in a searchable
 * RecyclerView. onCreateView sets the action-bar title from the tag, finds the list view and posts
 * the tag as the role. The response is parsed from a JSON array into userDetailsList and a new
 * adapter is installed. The search box filters that list on four fields and passes the matches to
 * the adapter.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.ProgressDialog;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.UserDetailsAdapter;
import com.bravetec.mobileapp.Models.UserDetailsModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersListFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    /**
     * Progress spinner for the single fetch; both listeners dismiss it only if it is still
     * showing.
     */
    private ProgressDialog dialog;
    /**
     * Cleared and refilled on each successful parse; the search listener filters it without
     * changing it.
     */
    ArrayList<UserDetailsModel> userDetailsList = new ArrayList<>();
    private UserDetailsAdapter user_details_adapter;
    private RecyclerView recycler_view_user_details;
    private LinearLayoutManager layoutManager_user_details;
    /**
     * Role value from the arguments, used both to pick the title and as the "role" post field.
     */
    private String tag;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_users_list, container, false);
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();


        // Arguments must exist and hold "tag", or requireNonNull throws.
        tag = Objects.requireNonNull(getArguments()).getString("tag");
        // Compared ignoring case, so "dealer" gives the distributor title. A tag other than the
        // three shown leaves the title unchanged but is still sent as the role.
        if (Objects.requireNonNull(tag).equalsIgnoreCase("Vendor")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                    .setTitle(getString(R.string.retailer_list));
        } else if (Objects.requireNonNull(tag).equalsIgnoreCase("Dealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                    .setTitle(getString(R.string.distributor_list));
        } else if (Objects.requireNonNull(tag).equalsIgnoreCase("MDealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                    .setTitle(getString(R.string.master_distributor_list));
        }
        // Runs before the fetch so the response listener finds the recycler view already assigned.
        initViews();
        getUsersDetails(tag);
        return view;
    }

    private void initViews() {
        recycler_view_user_details = view.findViewById(R.id.recycler_view_user_details);
    }

    private void getUsersDetails(final String role) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_USERS_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (response != null) {
                            try {


                                // The body must be a JSON array. On JSONException the list keeps
                                // its previous rows and no adapter is set.
                                JSONArray jsonArray = new JSONArray(response);
                                userDetailsList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString turns missing keys into empty strings, so the
                                    // getters used by search work on non-null values.
                                    userDetailsList.add(new UserDetailsModel(jsonObject.optString("username"),
                                            jsonObject.optString("name"),
                                            jsonObject.optString("balance"),
                                            jsonObject.optString("dmrbalance"),
                                            jsonObject.optString("userid"),
                                            jsonObject.optString("outletname"),
                                            jsonObject.optString("islocked"),
                                            jsonObject.optString("createdby"),
                                            jsonObject.optString("balanced"),
                                            jsonObject.optString("dmrbalanced")));
                                }

                                // The adapter is installed even for an empty array, so an empty
                                // result shows no rows and no message.
                                layoutManager_user_details = new LinearLayoutManager(getActivity());
                                user_details_adapter = new UserDetailsAdapter(getActivity(), userDetailsList, myApplication);

                                recycler_view_user_details.setLayoutManager(layoutManager_user_details);
                                recycler_view_user_details.setAdapter(user_details_adapter);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the spinner closes and the user is not told.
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
                // The role comes from the tag; "user" is always sent empty.
                params.put("role", role);
                params.put("user", "");
                return params;
            }
        };

        // A new queue per call; requireNonNull throws if the fragment is no longer attached.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments, so only the search action shows.
        menu.clear();


        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        // Uses the action bar's themed context so the SearchView matches the toolbar.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setActionView(menuItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before data arrives does nothing. A non-empty list implies the adapter
                // was set in the same response, so setFilter has an adapter.
                if (userDetailsList != null && userDetailsList.size() > 0) {

                    // Lower-cased with the default locale and matched as a substring; an empty
                    // query keeps every row.
                    String userInput = newText.toLowerCase();
                    ArrayList<UserDetailsModel> newList = new ArrayList<UserDetailsModel>();

                    // Only username, balance, dmrbalance and outletname are searched. For example,
                    // "12" matches a balance of "1250.00".
                    for (UserDetailsModel keyvalue : userDetailsList) {
                        String username = keyvalue.getUsername().toLowerCase();
                        String balance = keyvalue.getBalance().toLowerCase();
                        String dmrbalance = keyvalue.getDmrbalance().toLowerCase();
                        String outletname = keyvalue.getOutletname().toLowerCase();

                        if (username.contains(userInput) || balance.contains(userInput) || dmrbalance.contains(userInput) || outletname.contains(userInput)) {
                            newList.add(keyvalue);
                        }
                    }

                    // The adapter gets a new list, and userDetailsList stays whole, so a shorter
                    // query can bring rows back.
                    user_details_adapter.setFilter(newList);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each change.
                return false;
            }
        });

    }

}
