/*
 * Shows package names in an AdapterView such as a Spinner. Each name comes from a PackageModel in
 * the list given at construction and is drawn with the bank list row layout. The count and the
 * rows come from that list, not from ArrayAdapter's own storage. getDropDownView delegates to
 * getView, so the dropdown and the selected view match.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.PackageModel;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.OperatorListModel;

import java.util.List;
import java.util.Objects;

public class PackageAdapter extends ArrayAdapter<OperatorListModel> {

    private Context mContext;
    private List<PackageModel> bankListModels;

    public PackageAdapter(@NonNull Context context, List<PackageModel> list) {
        super(context, R.layout.operator_list_item);
        mContext = context;
        bankListModels = list;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, @NonNull ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    @Override
    public int getCount() {
        return bankListModels.size();
    }

    @Override
    @NonNull
    public View getView(int pos, View cnvtView, @NonNull ViewGroup prnt) {
        // A new holder is used only when a row is first inflated, and it is stored in the tag.
        // Recycled rows get their holder back from the tag.
        ViewHolder holder = new ViewHolder();

        if (cnvtView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row layout is bank_list_row_item, and its bank_name view receives the package
            // name.
            cnvtView = Objects.requireNonNull(mInflater).inflate(R.layout.bank_list_row_item, prnt, false);

            holder.mName = cnvtView.findViewById(R.id.bank_name);
            cnvtView.setTag(holder);
        } else {
            holder = (ViewHolder) cnvtView.getTag();
        }

        // The name is set on every call, so a recycled row shows the package at the requested
        // position.
        holder.mName.setText(bankListModels.get(pos).getName());
        return cnvtView;
    }

    private static class ViewHolder {
        TextView mName;
        RadioGroup radio_group_bank;
        RadioButton radio_button_bank;
    }
}
