/*
 * Presents the enabled operators whose providertype is exactly "Electricity" in a three-column
 * grid and shows a low-balance notice at or below 300. onCreateView inflates the layout, titles
 * the action bar and calls initViews to bind the grid and notice. It then calls ongetoperator,
 * which converts matching entries of the host RechargeContainerActivity's JSONArray into
 * OperatorListModel objects and attaches a RecylerviewOperatorAdapter over them. ongetoperator
 * depends on the RecyclerView field that initViews sets, so initViews runs first.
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

public class ElectricityFragment extends Fragment {

    private View view;
    OperatorListModel operatorListModel;
    List<OperatorListModel> stringArrayList = new ArrayList<>();

    private LinearLayoutManager layoutManager_prepaid_operator;

    private RecyclerView recyler_view_prepaid_operator;
    /**
     * This value is passed to the adapter along with the list; each recharge fragment supplies its
     * own.
     */
    String tag = "electricity_payment";

    private RecylerviewOperatorAdapter prepaid_operator_adapter;

    LinearLayout tv_low_balance_message;

    MyApplication myApplication;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gas_recharge, container, false);

        // Throws if the fragment is detached, the host is not a RechargeContainerActivity, or the
        // host has no support action bar.
        Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.electricity_bill);
        myApplication = MyApplication.getInstance();
        initViews();

        ongetoperator();

        // The saved balance must be a numeric string, because parseDouble throws on null or text.
        // "299.99" shows the notice and "301" hides it.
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

        // Only JSONException is handled below, so a null array from the activity throws at
        // length() instead.
        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;

        JSONObject jsonObject;
        try {
            // The list is a fragment field that survives view recreation, so it is cleared to keep
            // operators from repeating.
            stringArrayList.clear();
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only an exact, case-sensitive "Electricity" matches; other spellings are
                // skipped.
                if (jsonObject.getString("providertype").equals("Electricity")) {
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
                    // All values are parsed before enablement is checked, so a disabled entry with
                    // a missing key still aborts the loop.
                    if (jsonObject.getBoolean("isenabled"))
                        stringArrayList.add(operatorListModel);
                }
            }
            if (stringArrayList != null) {
                layoutManager_prepaid_operator = new LinearLayoutManager(getActivity());
                prepaid_operator_adapter = new RecylerviewOperatorAdapter(getActivity(), stringArrayList, tag);
                // For example, 8 operators give rows of 3, 3 and 2.
                recyler_view_prepaid_operator.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyler_view_prepaid_operator.setAdapter(prepaid_operator_adapter);
            }
        } catch (JSONException e) {
            // After a JSONException no adapter is attached, so even entries parsed earlier are not
            // shown.
            e.printStackTrace();
        }

    }
}
