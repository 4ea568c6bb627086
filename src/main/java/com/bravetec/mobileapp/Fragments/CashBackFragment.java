/*
 * Fetches the cashback list from the server and shows it in a RecyclerView. onCreateView builds a
 * non-cancellable progress dialog, looks up the list view and starts one Volley POST carrying the
 * stored API token. The response listener closes the dialog and uses Gson to parse the body as a
 * JSON array of CashbackModel. It then attaches a new adapter, or shows a "no data" toast when
 * parsing fails or the list is empty. A network error only closes the dialog and logs the error.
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
import com.bravetec.mobileapp.Adapter.CashbackAdapter;
import com.bravetec.mobileapp.Models.CashbackModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CashBackFragment extends Fragment
{
    private CashbackAdapter cashbackAdapter;
    /**
     * Replaced by each parsed response, and set to null when the body is not valid JSON for the
     * list type.
     */
    private ArrayList<CashbackModel> cashbackList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManagerCashback;
    private RecyclerView recycler_view_cashback;
    private ProgressDialog dialog;
    private View view;
    private MyApplication myApplication;

    public CashBackFragment()
    {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate( R.layout.fragment_cash_back, container, false );

        Objects.requireNonNull( ((Container_Activity) Objects.requireNonNull( getActivity() )).getSupportActionBar() ).setTitle( getString( R.string.cashback_offer ) );

        // The dialog must exist before getWinnersData runs, because that method shows it right
        // away and both listeners dismiss it.
        dialog = new ProgressDialog( getActivity() );
        dialog.setMessage( getString( R.string.please_wait ) );
        dialog.setCancelable( false );

        myApplication = MyApplication.getInstance();

        initViews();
        getWinnersData();

        return view;
    }

    private void initViews()
    {
        recycler_view_cashback = view.findViewById( R.id.recycler_view_cashback );

        // Created here but attached to the RecyclerView only after data arrives, together with the
        // adapter.
        linearLayoutManagerCashback = new LinearLayoutManager( getActivity() );
    }

    private void getWinnersData() 
    {
        dialog.show();
        
        final StringRequest request = new StringRequest( Request.Method.POST, Apiclass.CASH_BACK, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The response can arrive after the fragment has been removed, when getActivity
                // and getString would no longer work, so it is ignored.
                if (!isAdded()) return;
                Log.d( "response_login", response );

                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
                
                if (response != null)
                {
                    Gson gson = new Gson();

                    try
                    {
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<CashbackModel>, which erasure would otherwise lose; a body of
                        // "[]" parses to an empty list and ends in the toast branch.
                        cashbackList = gson.fromJson( response, new TypeToken<ArrayList<CashbackModel>>()
                        {
                        }.getType() );
                    }
                    catch (JsonSyntaxException e)
                    {
                        // Setting null sends a malformed body to the same no-data toast as an
                        // empty list.
                        cashbackList = null;
                    }

                    if (cashbackList != null && cashbackList.size() > 0)
                    {
                        // A new adapter is built on every response, holding the list that was just
                        // parsed.
                        cashbackAdapter = new CashbackAdapter( getActivity(), cashbackList );
                        recycler_view_cashback.setLayoutManager( linearLayoutManagerCashback );
                        recycler_view_cashback.setAdapter( cashbackAdapter );
                    }
                    else
                    {
                        myApplication.showToast( getString( R.string.no_data_found ) );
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

                // Only the parameter names are logged, the token stays out of the log
                Log.d( "params_login", String.valueOf( params.keySet() ) );

                return params;
            }
        };
        // A new request queue is created on each call, and the single request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue( Objects.requireNonNull(getActivity()) );
        requestQueue.add( request );
    }
    
}
