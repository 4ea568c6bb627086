/*
 * Shows postpaid providers from the host activity's operator array as a three-column grid and
 * toggles a low-balance banner. onCreateView inflates the shared recharge layout and resolves the
 * postpaid title. It binds the grid and banner in initViews, then ongetoperator turns enabled
 * "Postpaid" entries into OperatorListModel items for RecylerviewOperatorAdapter. Unlike the other
 * required keys, the two extra input fields' label, type and content are read leniently here. The
 * balance check uses MyApplication's "balance" preference and needs the banner view bound first.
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
 * The host must be RechargeContainerActivity, because getActivity() is cast to it for the title
 * and for the operator array.
 */
public class PostpaidRechargeFragment extends Fragment {
    /**
     * Owned by the fragment instance and shared with the adapter, so it persists across view
     * rebuilds until cleared.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    LinearLayout tv_low_balance_message;
    MyApplication myApplication;
    /**
     * Handed unchanged to the adapter with the list.
     */
    private String tag = "Postpaid";
    private View view;
    private LinearLayoutManager layoutManager_prepaid_operator;
    private RecylerviewOperatorAdapter prepaid_operator_adapter;
    private RecyclerView recyler_view_prepaid_operator;
    /**
     * A new instance is assigned per array element, so every added entry is distinct.
     */
    private OperatorListModel operatorListModel;

    public PostpaidRechargeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_gas_recharge, container, false);
        // getString resolves the resource to text before setTitle. requireNonNull throws at once
        // if the activity or its action bar is absent.
        Objects.requireNonNull(((RechargeContainerActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.postpaid_bill));
        myApplication = MyApplication.getInstance();
        initViews();
        ongetoperator();
        // A balance of 300 or less, such as 120.75, shows the banner; 300.01 hides it. A stored
        // value that is not a number throws NumberFormatException here.
        if (Double.parseDouble(myApplication.getFromPrefs("balance")) <= 300) {
            tv_low_balance_message.setVisibility(View.VISIBLE);
        } else {
            tv_low_balance_message.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Searches the inflated view, so it only works after inflate has run.
     */
    private void initViews() {

        recyler_view_prepaid_operator = (RecyclerView) view.findViewById(R.id.recyler_view_prepaid_operator);
        tv_low_balance_message = (LinearLayout) view.findViewById(R.id.tv_low_balance_message);

    }

    private void ongetoperator() {

        // Consumes the array the activity already holds, with no request of its own.
        JSONArray jsonArrayoperator = ((RechargeContainerActivity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        try {
            // Without this clear, rebuilding the view on the same instance would list every
            // postpaid provider twice.
            stringArrayList.clear();
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only an exact, case-sensitive "Postpaid" type is kept.
                if (jsonObject.getString("providertype").equals("Postpaid")) {
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setMnlabel(jsonObject.getString("mnlabel"));
                    operatorListModel.setShowfield1(jsonObject.getBoolean("showfield1"));
                    // optString supplies a default instead of throwing, so an entry that lacks the
                    // field1 keys is still listed.
                    operatorListModel.setField1label(jsonObject.optString("field1label"));
                    operatorListModel.setField1type(jsonObject.optString("field1type"));
                    operatorListModel.setField1content(jsonObject.optString("field1content"));
                    // The show flags use getBoolean, so a missing show flag still throws, unlike
                    // the label, type and content keys around it.
                    operatorListModel.setShowfield2(jsonObject.getBoolean("showfield2"));
                    operatorListModel.setField2label(jsonObject.optString("field2label"));
                    operatorListModel.setField2type(jsonObject.optString("field2type"));
                    operatorListModel.setField2content(jsonObject.optString("field2content"));
                    // getInt truncates, so a maxamt of 999.99 is stored as 999.
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    operatorListModel.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));

                    // isenabled is read after every other key. The optional fields' keys may be
                    // missing; a disabled entry without another key still aborts the loop.
                    boolean isenabled = jsonObject.getBoolean("isenabled");

                    if (isenabled) {
                        stringArrayList.add(operatorListModel);
                    }
                }
            }

            if (stringArrayList != null) {

                layoutManager_prepaid_operator = new LinearLayoutManager(getActivity());
                prepaid_operator_adapter = new RecylerviewOperatorAdapter(getActivity(), stringArrayList, tag);
                // Three columns: eight providers give rows of 3, 3 and 2.
                recyler_view_prepaid_operator.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyler_view_prepaid_operator.setAdapter(prepaid_operator_adapter);


            }
        } catch (JSONException e) {
            // A JSONException skips the rest of the array and the adapter setup, so the grid shows
            // nothing; the trace is only printed.
            e.printStackTrace();
        }
    }
}
