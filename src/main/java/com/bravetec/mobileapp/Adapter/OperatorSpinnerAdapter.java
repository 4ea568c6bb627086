/*
 * Feeds operator names into an AdapterView such as a Spinner. It keeps the items in its own list,
 * which getCount and getView read. Rows use the recharge-offer operator layout and get only their
 * name text set, with no image loading. getDropDownView delegates to getView, so the dropdown rows
 * match the selected view.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.OperatorListModel;

import java.util.List;
import java.util.Objects;

public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorListModel> {

    private Context mContext;
    private List<OperatorListModel> operatorListModels;

    public OperatorSpinnerAdapter(@NonNull Context context, List<OperatorListModel> list) {
        super(context, R.layout.operator_list_item);
        mContext = context;
        operatorListModels = list;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, @NonNull ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    @Override
    public int getCount() {
        return operatorListModels.size();
    }

    @Override
    @NonNull
    public View getView(int pos, View cnvtView, @NonNull ViewGroup prnt) {
        // The holder comes from the view's tag when the view is recycled. A new holder is stored
        // in the tag only when the row is first inflated.
        ViewHolder holder = new ViewHolder();

        if (cnvtView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates operator_list_recharge_offer, even though the superclass was given
            // operator_list_item. The layout that shows is the one inflated here.
            cnvtView = Objects.requireNonNull(mInflater).inflate(R.layout.operator_list_recharge_offer, prnt, false);

            holder.mName = cnvtView.findViewById(R.id.operator_name);
            holder.operator_icon = cnvtView.findViewById(R.id.operator_icon);
            cnvtView.setTag(holder);
        } else {
            holder = (ViewHolder) cnvtView.getTag();
        }

        // The name is set on every call, so a recycled row always shows the operator at the
        // requested position.
        holder.mName.setText(operatorListModels.get(pos).getProvidername());
        return cnvtView;
    }

    private static class ViewHolder {
        TextView mName;
        ImageView operator_icon;
    }
}
