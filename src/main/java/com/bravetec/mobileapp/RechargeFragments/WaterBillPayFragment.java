/*
 * Shows the water-bill operators as a three-column grid of tiles and shows a banner when the
 * stored balance is low. onCreateView inflates the layout, sets the host action bar title, binds
 * the views, and then calls ongetoperator. That method filters the operator JSON array held by the
 * hosting RechargeContainerActivity into OperatorListModel objects and hands them to
 * RecylerviewOperatorAdapter. The host's array and the "balance" preference must both be ready
 * before this view is created.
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

public class WaterBillPayFragment extends Fragment {
    private View view;
    private RecyclerView recyler_view_prepaid_operator;
    private LinearLayoutManager layoutManager_prepaid_operator;
    private RecylerviewOperatorAdapter prepaid_operator_adapter;
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    OperatorListModel operatorListModel;
    MyApplication myApplication;
    /**
     * Passed to RecylerviewOperatorAdapter together with the operator list as this screen's tag.
     */
    private String tag = "water";
    LinearLayout tv_low_balance_message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gas_recharge, container, false);
        Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.water_bill);
        myApplication = MyApplication.getInstance();
        // initViews has to run before ongetoperator and before the balance check, because both use
        // the views it binds; calling them in the other order dereferences null views.
        initViews();
        ongetoperator();
        // A balance at or below 300 shows the low-balance banner, so "300" or "120.5" shows it and
        // "300.01" hides it; parseDouble throws if the stored text is not a number.
        if (Double.parseDouble(myApplication.getFromPrefs("balance")) <= 300) {
            tv_low_balance_message.setVisibility(View.VISIBLE);
        } else {
            tv_low_balance_message.setVisibility(View.GONE);
        }
        return view;
    }

    private void initViews() {
        recyler_view_prepaid_operator = view.findViewById(R.id.recyler_view_prepaid_operator);
        tv_low_balance_message = view.findViewById(R.id.tv_low_balance_message);
    }

    private void ongetoperator() {
        // Reads the array straight from the host activity, so the cast fails unless the fragment
        // sits in a RechargeContainerActivity, and a null array throws on length().
        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        try {
            // Clearing first keeps entries from doubling when onCreateView runs again on the same
            // fragment instance.
            stringArrayList.clear();
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only entries whose providertype equals "Water Bill" exactly, case included, are
                // copied; entries of other types are skipped, but each still needs a providertype
                // key.
                if (jsonObject.getString("providertype").equals("Water Bill")) {
                    // getString, getBoolean and getInt throw JSONException when a key is missing
                    // or has the wrong type; that jumps to the catch and ends the whole loop, so
                    // later operators are dropped and no adapter is set.
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setMnlabel(jsonObject.getString("mnlabel"));
                    operatorListModel.setShowfield1(jsonObject.getBoolean("showfield1"));
                    operatorListModel.setField1label(jsonObject.getString("field1label"));
                    operatorListModel.setField1type(jsonObject.getString("field1type"));
                    operatorListModel.setField1content(jsonObject.getString("field1content"));
                    operatorListModel.setShowfield2(jsonObject.getBoolean("showfield2"));
                    operatorListModel.setField2label(jsonObject.getString("field2label"));
                    operatorListModel.setField2type(jsonObject.getString("field2type"));
                    operatorListModel.setField2content(jsonObject.getString("field2content"));
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    operatorListModel.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));
                    // Disabled operators are filled in but never added; providersmscode, amtlabel,
                    // mnlengthmin and minamt are never copied, so they stay null on every model
                    // built here.
                    if (jsonObject.getBoolean("isenabled")) {
                        stringArrayList.add(operatorListModel);
                    }
                }
            }
            if (stringArrayList != null) {
                layoutManager_prepaid_operator = new LinearLayoutManager(getActivity());
                prepaid_operator_adapter = new RecylerviewOperatorAdapter(getActivity(), stringArrayList, tag);
                // Three tiles per row: seven operators fill rows of 3, 3 and 1.
                recyler_view_prepaid_operator.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyler_view_prepaid_operator.setAdapter(prepaid_operator_adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
