/*
 * Feeds a dropdown from a list of ElectrictyFieldDropdownModel and shows only each item's name.
 * getCount comes from that list, not from ArrayAdapter's own storage. getView both inflates new
 * rows and reuses recycled ones, and getDropDownView calls it so the open list and the closed view
 * look alike.
 */
package com.bravetec.mobileapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.ElectrictyFieldDropdownModel;

import java.util.List;

public class ElectricityDropdownAdapter extends ArrayAdapter<ElectrictyFieldDropdownModel> {

    private Context mContext;
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelList;

    public ElectricityDropdownAdapter(@NonNull Context context, List<ElectrictyFieldDropdownModel> list) {
        // Rows do not use the layout passed to super, because getView inflates
        // electricity_listdata itself.
        super(context, R.layout.operator_list_item);
        this.mContext = context;
        this.electrictyFieldDropdownModelList = list;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return electrictyFieldDropdownModelList.size();
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new holder is created on every call. When convertView is recycled, it is replaced by
        // the holder stored in that view's tag.
        ElectricityDropdownAdapter.ViewHolder mViewHolder = new ElectricityDropdownAdapter.ViewHolder();
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.electricity_listdata, parent, false);
            mViewHolder.mName = (TextView) convertView.findViewById(R.id.operator_name);
            mViewHolder.operator_icon = (ImageView) convertView.findViewById(R.id.operator_icon);
            // The icon is hidden once, when the row is inflated. Recycled rows keep it hidden
            // because nothing here shows it again.
            mViewHolder.operator_icon.setVisibility(View.GONE);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ElectricityDropdownAdapter.ViewHolder) convertView.getTag();
        }

        mViewHolder.mName.setText(electrictyFieldDropdownModelList.get(position).getName());

        return convertView;
    }

    private static class ViewHolder {
        TextView mName;
        TextView mPopulation;
        ImageView operator_icon;
    }

}
