/*
 * Shows cashback winners as RecyclerView rows from row_item_cashback, with one row per
 * CashbackModel in the constructor's list. Binding builds each line from the model: the name with
 * the username in brackets, the outlet, the recharge and cashback amounts after the Rs string, and
 * the month. The list has no setter, so the rows change only if the caller's list itself changes.
 */
package com.bravetec.mobileapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.CashbackModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

/**
 * Rows of the cashback winners: who, their recharges and the cashback they won.
 */
public class CashbackAdapter extends RecyclerView.Adapter<CashbackAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so getItemCount and binding always reflect the caller's list.
     */
    private ArrayList<CashbackModel> cashbackList;

    public CashbackAdapter(Context context, ArrayList<CashbackModel> cashbackList) {
        this.context = context;
        this.cashbackList = cashbackList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_cashback, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CashbackModel model = cashbackList.get(position);
        // The name and username are joined as "name (username)". For example, name "A" and
        // username "u1" give "A (u1)".
        holder.text_view_name_val.setText(model.getName() + " (" + model.getUsername() + ")");
        holder.text_view_outlet_name_val.setText(model.getOutletname());
        // Both amount lines use the same Rs string and space prefix, with the values passed
        // through unchanged.
        holder.text_view_recharge_val.setText(context.getString(R.string.Rs) + " " + model.getRechargeamount());
        holder.text_view_cashback_val.setText(context.getString(R.string.Rs) + " " + model.getCashback());
        holder.text_view_month_val.setText(model.getMonth());
    }

    @Override
    public int getItemCount() {
        return cashbackList.size();
    }

    /**
     * Looks up the five TextViews once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_name_val, text_view_outlet_name_val, text_view_recharge_val,
                text_view_cashback_val, text_view_month_val;

        public ViewHolder(View v) {
            super(v);
            text_view_name_val = v.findViewById(R.id.text_view_name_val);
            text_view_outlet_name_val = v.findViewById(R.id.text_view_outlet_name_val);
            text_view_recharge_val = v.findViewById(R.id.text_view_recharge_val);
            text_view_cashback_val = v.findViewById(R.id.text_view_cashback_val);
            text_view_month_val = v.findViewById(R.id.text_view_month_val);
        }
    }
}
