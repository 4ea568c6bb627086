/*
 * Turns a list of FundStatementModel rows into RecyclerView rows inflated from
 * row_item_account_fills. The adapter keeps whichever list it currently holds, and getItemCount
 * and onBindViewHolder both read that list. setFilter swaps in a new list and redraws every row.
 * Each ViewHolder looks up its eight TextViews once, when its row is inflated. onBindViewHolder
 * then only writes text into them, so a recycled row has every field overwritten for its new
 * position.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.FundStatementModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

/**
 * Lists fund statement rows (received or transferred): date, credit, debit, balance, the other
 * user, payment mode and info, and the transaction id.
 */
public class AccountFillsAdapter extends RecyclerView.Adapter<AccountFillsAdapter.ViewHolder> {
    private Context context;
    /**
     * The rows now shown. At first this is the constructor's list itself, held by reference.
     * setFilter later replaces it with its own copy.
     */
    private ArrayList<FundStatementModel> fundStatementList;

    public AccountFillsAdapter(Context context, ArrayList<FundStatementModel> fundStatementList) {
        this.context = context;
        this.fundStatementList = fundStatementList;
    }

    /**
     * Shows a copy of the given rows; the caller's full list stays as it is.
     */
    public void setFilter(ArrayList<FundStatementModel> newList) {
        // A new list is built instead of clearing the current one, because the current one may be
        // the caller's full list from the constructor. Clearing it would empty the caller's list
        // as well.
        fundStatementList = new ArrayList<>();
        fundStatementList.addAll(newList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_account_fills, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FundStatementModel model = fundStatementList.get(position);
        // The currency prefix plus a trailing space, built once and reused for the credit, debit
        // and balance lines.
        String rs = context.getString(R.string.Rs) + " ";
        // replace swaps every "T" in the timestamp for a space, which splits a date and time
        // joined by "T". getTimestamp must not return null, because replace is called on its
        // result.
        holder.text_view_timestamp.setText(model.getTimestamp().replace("T", " "));
        holder.text_view_credit.setText(context.getString(R.string.rep_credit) + ": " + rs + model.getCREDIT());
        holder.text_view_debit.setText(context.getString(R.string.rep_debit) + ": " + rs + model.getDEBIT());
        holder.text_view_balance.setText(context.getString(R.string.rep_balance) + ": " + rs + model.getBalance());
        holder.text_view_user_id.setText(context.getString(R.string.rep_user) + ": " + model.getUserId());
        // Mode and payer are joined as "mode - by". If either value is null, string concatenation
        // prints it as the text "null".
        holder.text_view_payment_mode.setText(model.getPaymentMode() + " - " + model.getPaymentby());
        holder.text_view_payment_info.setText(model.getPaymentinfo());
        holder.text_view_tranid.setText(context.getString(R.string.transaction_id) + " " + model.getTranid());
    }

    @Override
    public int getItemCount() {
        return fundStatementList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row, so binding never has to call
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_timestamp, text_view_credit, text_view_debit, text_view_balance,
                text_view_user_id, text_view_payment_mode, text_view_payment_info, text_view_tranid;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_timestamp = itemView.findViewById(R.id.text_view_timestamp);
            text_view_credit = itemView.findViewById(R.id.text_view_credit);
            text_view_debit = itemView.findViewById(R.id.text_view_debit);
            text_view_balance = itemView.findViewById(R.id.text_view_balance);
            text_view_user_id = itemView.findViewById(R.id.text_view_user_id);
            text_view_payment_mode = itemView.findViewById(R.id.text_view_payment_mode);
            text_view_payment_info = itemView.findViewById(R.id.text_view_payment_info);
            text_view_tranid = itemView.findViewById(R.id.text_view_tranid);
        }
    }
}
