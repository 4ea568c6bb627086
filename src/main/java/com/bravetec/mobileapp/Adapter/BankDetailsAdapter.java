/*
 * Shows bank account rows (bank name, account name and number, branch, IFSC) in a RecyclerView,
 * using row_item_bank_details. getItemCount and onBindViewHolder both read the current list.
 * setFilter replaces that list with a copy of a filtered one and redraws every row. Binding only
 * copies five model strings into five TextViews, so a recycled row never keeps stale text.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.BankDetailsModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the company's bank accounts.
 */
public class BankDetailsAdapter extends RecyclerView.Adapter<BankDetailsAdapter.ViewHolder> {

    private Context context;
    /**
     * The rows now shown. At first this is the constructor's list by reference. setFilter later
     * replaces it with a copy.
     */
    private ArrayList<BankDetailsModel> bankDetailsList;

    public BankDetailsAdapter(Context context, ArrayList<BankDetailsModel> bankDetailsList) {
        this.context = context;
        this.bankDetailsList = bankDetailsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_bank_details, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shows a copy of newList; the fragment keeps its full list for the next search.
     */
    public void setFilter(List<BankDetailsModel> newList) {
        // The current list is replaced, not cleared, so the fragment's full list passed in the
        // constructor keeps its items for later searches.
        bankDetailsList = new ArrayList<>();
        bankDetailsList.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each value is set as the model returns it. Account number and IFSC are shown as strings,
        // with no formatting applied.
        BankDetailsModel model = bankDetailsList.get(position);
        holder.text_view_bank_name_val.setText(model.getBankname());
        holder.text_view_account_name_val.setText(model.getAccountname());
        holder.text_view_account_no_val.setText(model.getAccountnumber());
        holder.text_view_branch_val.setText(model.getBranchname());
        holder.text_view_ifsc_val.setText(model.getIfsc());
    }

    @Override
    public int getItemCount() {
        return bankDetailsList.size();
    }

    /**
     * Looks up the five TextViews once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_bank_name_val, text_view_account_name_val, text_view_account_no_val,
                text_view_branch_val, text_view_ifsc_val;

        public ViewHolder(View v) {
            super(v);
            text_view_bank_name_val = v.findViewById(R.id.text_view_bank_name_val);
            text_view_account_name_val = v.findViewById(R.id.text_view_account_name_val);
            text_view_account_no_val = v.findViewById(R.id.text_view_account_no_val);
            text_view_branch_val = v.findViewById(R.id.text_view_branch_val);
            text_view_ifsc_val = v.findViewById(R.id.text_view_ifsc_val);
        }
    }
}
