/*
 * Lists the enabled operators whose providertype is exactly "Broadband" in a three-column grid,
 * and shows a low-balance notice when the stored balance is 300 or less. onCreateView inflates the
 * layout, binds the views in initViews and then calls ongetoperator. ongetoperator filters the
 * JSONArray held by the hosting RechargeContainerActivity into OperatorListModel objects and
 * attaches an adapter over them. It uses the RecyclerView field that initViews fills, so initViews
 * must run first.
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

public class BroadBandFragment extends Fragment {

    private View view;
    OperatorListModel operatorListModel;
    List<OperatorListModel> stringArrayList = new ArrayList<>();

    private LinearLayoutManager layoutManager_prepaid_operator;

    private RecyclerView recyler_view_prepaid_operator;

    private RecylerviewOperatorAdapter prepaid_operator_adapter;

    LinearLayout tv_low_balance_message;

    MyApplication myApplication;

    private String tag = "broad_band";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gas_recharge, container, false);
        // Throws NullPointerException if the fragment has no activity or the activity has no
        // support action bar; the cast also requires the host to be a RechargeContainerActivity.
        Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.broadband);
        myApplication = MyApplication.getInstance();
        initViews();
        ongetoperator();
        // Double.parseDouble throws if the saved balance is null or not numeric. For example,
        // "300" shows the notice and "300.01" hides it.
        if (Double.parseDouble(myApplication.getFromPrefs("balance")) <= 300.00) {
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

        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;

        JSONObject jsonObject;
        try {
            // The list is a field that can outlive one view, so it is emptied first; without this,
            // a recreated view would show each operator twice.
            stringArrayList.clear();
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // The match is exact and case-sensitive, so an entry typed "broadband" is skipped.
                if (jsonObject.getString("providertype").equals("Broadband")) {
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
                    // Every field is read before this check, so a disabled entry with a missing or
                    // mistyped key still throws.
                    if (jsonObject.getBoolean("isenabled"))
                        stringArrayList.add(operatorListModel);
                }
            }
            if (stringArrayList != null) {
                layoutManager_prepaid_operator = new LinearLayoutManager(getActivity());
                prepaid_operator_adapter = new RecylerviewOperatorAdapter(getActivity(), stringArrayList, tag);
                // For example, 7 enabled operators fill rows of 3, 3 and 1.
                recyler_view_prepaid_operator.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyler_view_prepaid_operator.setAdapter(prepaid_operator_adapter);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop before any adapter is set, so the grid stays empty
            // even if earlier entries parsed.
            e.printStackTrace();
        }

    }
}
