/*
 * Supplies a spinner with one row per SubServiceModel, showing that model's sub-product text in a
 * 13sp label. getCount and getView read the list given to the constructor directly and do not use
 * ArrayAdapter's own item storage, so the row count follows that list's size. Dropdown rows go
 * through the same view-building path as the closed spinner. Inflated rows keep their ViewHolder
 * as the view tag so that a recycled view can be reused.
 */
package com.bravetec.mobileapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.SubServiceModel;
import com.bravetec.mobileapp.R;

import java.util.List;
import java.util.Objects;

public class PackageSpinnerAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private static class ViewHolder {
        TextView mName;
    }

    /**
     * Backing data for every row, held by reference; it must not be null because getCount calls
     * size() on it.
     */
    private List<SubServiceModel> operatorListModels;


    public PackageSpinnerAdapter(@NonNull Context context, List<SubServiceModel> operatorListModels) {
        super(context, R.layout.operator_list_item);
        mContext = context;
        this.operatorListModels = operatorListModels;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return operatorListModels.size();
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        PackageSpinnerAdapter.ViewHolder holder = new PackageSpinnerAdapter.ViewHolder();
        // Only a new row is inflated and searched for its label, and the holder is stored as the
        // tag so a recycled convertView skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.operator_list_recharge_offer, parent, false);
            holder.mName = (TextView) convertView.findViewById(R.id.operator_name);
            convertView.setTag(holder);
        } else {
            holder = (PackageSpinnerAdapter.ViewHolder) convertView.getTag();
        }
        holder.mName.setText(operatorListModels.get(position).getSub_product());
        // The size is applied on every bind, in scaled pixels as TextView.setTextSize(float) takes
        // it.
        holder.mName.setTextSize(13);
        return convertView;
    }



}
