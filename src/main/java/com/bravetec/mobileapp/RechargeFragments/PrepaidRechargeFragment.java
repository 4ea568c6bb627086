/*
 * Lists the prepaid mobile operators from the host activity's operator array in a three-column
 * grid and shows a low-balance banner when needed. onCreateView inflates the common recharge
 * layout and sets the mobile-recharge title. It binds views in initViews, then ongetoperator
 * builds OperatorListModel items for RecylerviewOperatorAdapter. Each model gets only name, code,
 * number length and maximum amount; the input-field and bill-fetch settings are not set here. The
 * banner reads MyApplication's "balance" preference.
 */
package com.bravetec.mobileapp.RechargeFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravetec.mobileapp.Adapter.RecylerviewOperatorAdapter;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.bravetec.mobileapp.model.OperatorListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by RechargeContainerActivity, because getActivity() is cast to it for both the
 * title and the array.
 */
public class PrepaidRechargeFragment extends Fragment {

    /**
     * The adapter holds this same list, and it outlives the view, so it is emptied before each
     * fill.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    LinearLayout tv_low_balance_message;
    MyApplication myApplication;
    /**
     * Given unchanged to the adapter.
     */
    private String tag = "Prepaid";
    private View view;
    private LinearLayoutManager layoutManager_prepaid_operator;
    private RecylerviewOperatorAdapter prepaid_operator_adapter;
    private RecyclerView recyler_view_prepaid_operator;
    /**
     * A new model per element keeps the list entries from aliasing one another.
     */
    OperatorListModel operatorListModel;


    public PrepaidRechargeFragment() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_gas_recharge, container, false);
        // Fails with NullPointerException at once if the activity or its support action bar is
        // missing.
        Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.mobile_recharge);
        myApplication = MyApplication.getInstance();
        initViews();
        ongetoperator();

        // A balance of 300 or less shows the banner, for example 299.99; 300.5 hides it. A
        // non-numeric stored value throws NumberFormatException.
        if (Double.parseDouble(myApplication.getFromPrefs("balance")) <= 300) {
            tv_low_balance_message.setVisibility(View.VISIBLE);
        } else {
            tv_low_balance_message.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Relies on view already being inflated by onCreateView.
     */
    private void initViews() {
        recyler_view_prepaid_operator = (RecyclerView) view.findViewById(R.id.recyler_view_prepaid_operator);
        tv_low_balance_message = (LinearLayout) view.findViewById(R.id.tv_low_balance_message);

    }

    private void ongetoperator() {

        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        // Cleared before the try so that a rebuilt view on the same instance never shows duplicate
        // operators.
        stringArrayList.clear();
        try {
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Exact, case-sensitive match on "Prepaid".
                if (jsonObject.getString("providertype").equals("Prepaid")) {
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    // getInt truncates fractions, so "499.5" yields 499.
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    // Entries missing "isenabled" throw, which ends the loop and skips the
                    // adapter.
                    boolean isenabled = jsonObject.getBoolean("isenabled");

                    if (isenabled) {
                        stringArrayList.add(operatorListModel);
                    }
                }
            }

            if (stringArrayList != null) {

                layoutManager_prepaid_operator = new LinearLayoutManager(getActivity());
                prepaid_operator_adapter = new RecylerviewOperatorAdapter(getActivity(), stringArrayList, tag);
                // Three columns: six operators fill two full rows.
                recyler_view_prepaid_operator.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyler_view_prepaid_operator.setAdapter(prepaid_operator_adapter);


            }
        } catch (JSONException e) {
            // A failing entry leaves the grid without an adapter, though earlier operators stay in
            // the list; the exception is only printed.
            e.printStackTrace();
        }
    }
}
