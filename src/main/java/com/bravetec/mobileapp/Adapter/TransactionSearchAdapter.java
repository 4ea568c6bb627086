/*
 * Shows transaction search results as RecyclerView rows from row_item_transaction_search. Binding
 * copies the provider, number, amount, status, transaction ids and timestamp into TextViews. It
 * then picks one of four refund strings from two model fields. The list is held by reference and
 * has no setter.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.TransactionSearchModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

/**
 * Rows of a transaction search with their refund state: isrefundrequest "true" and
 * isrefundprocessed 0/1/2 read as pending, processed or declined.
 */
public class TransactionSearchAdapter extends RecyclerView.Adapter<TransactionSearchAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so the rows follow the caller's list.
     */
    private ArrayList<TransactionSearchModel> transactionList;

    public TransactionSearchAdapter(Context context, ArrayList<TransactionSearchModel> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_transaction_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionSearchModel model = transactionList.get(position);
        holder.text_view_provider_name.setText(model.getProvidername());
        holder.text_view_mn.setText(model.getMn());
        holder.text_view_amt.setText(context.getString(R.string.Rs) + " " + model.getAmt());
        holder.text_view_status.setText(model.getStatus());
        holder.text_view_tranid.setText(context.getString(R.string.transaction_id) + " " + model.getTranid());
        holder.text_view_optranid.setText(context.getString(R.string.rep_operator_txn) + " " + model.getOptranid());
        // Every "T" in the timestamp becomes a space. getTimestamp must not return null.
        holder.text_view_timestamp.setText(model.getTimestamp().replace("T", " "));
        // The "no refund" text is the default, kept whenever isrefundrequest is not "true" in any
        // letter case, null included.
        int refund = R.string.rep_refund_none;
        // When a refund was requested, isrefundprocessed decides the text. "1" gives processed,
        // "2" gives declined, and any other value, including null or "0", gives pending.
        if ("true".equalsIgnoreCase(model.getIsrefundrequest())) {
            if ("1".equals(model.getIsrefundprocessed())) {
                refund = R.string.rep_refund_processed;
            } else if ("2".equals(model.getIsrefundprocessed())) {
                refund = R.string.rep_refund_declined;
            } else {
                refund = R.string.rep_refund_pending;
            }
        }
        // setText is given a string resource id here, so TextView looks up the text. The variable
        // holds an id, not display text.
        holder.text_view_refund_state.setText(refund);
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_provider_name, text_view_mn, text_view_amt, text_view_status,
                text_view_refund_state, text_view_tranid, text_view_optranid, text_view_timestamp;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_provider_name = itemView.findViewById(R.id.text_view_provider_name);
            text_view_mn = itemView.findViewById(R.id.text_view_mn);
            text_view_amt = itemView.findViewById(R.id.text_view_amt);
            text_view_status = itemView.findViewById(R.id.text_view_status);
            text_view_refund_state = itemView.findViewById(R.id.text_view_refund_state);
            text_view_tranid = itemView.findViewById(R.id.text_view_tranid);
            text_view_optranid = itemView.findViewById(R.id.text_view_optranid);
            text_view_timestamp = itemView.findViewById(R.id.text_view_timestamp);
        }
    }
}
