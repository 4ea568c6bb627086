/*
 * Shows downline transaction records in a RecyclerView, one row per
 * DownlineTransactionHistoryModel. onCreateViewHolder inflates the row layout, and ViewHolder
 * looks up its views once. onBindViewHolder fills those views from the model at that position,
 * picks a status icon from the status text, and rewrites the timestamp as day, month name and
 * year. setFilter swaps in a copy of a new list and redraws every row; getItemCount reports the
 * size of whichever list is current.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.DownlineTransactionHistoryModel;
import com.bravetec.mobileapp.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DownlineRechargeHistoryAdapter extends RecyclerView.Adapter<DownlineRechargeHistoryAdapter.ViewHolder>{
    /**
     * Current rows. setFilter replaces this list rather than changing it, so after the first
     * filter the list passed to the constructor is no longer used.
     */
    private ArrayList<DownlineTransactionHistoryModel>transactionHistorytList;
    private Context context;

    public DownlineRechargeHistoryAdapter(Context context, ArrayList<DownlineTransactionHistoryModel> transactionHistorytList) {
        this.context = context;
        this.transactionHistorytList = transactionHistorytList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_downline_transaction_history, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Copies the items into a fresh ArrayList, so later changes to the caller's list are not seen
     * until setFilter runs again. notifyDataSetChanged then rebinds every row. An empty list
     * leaves no rows.
     */
    public void setFilter(List<DownlineTransactionHistoryModel> list){
        transactionHistorytList = new ArrayList<>();
        transactionHistorytList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownlineTransactionHistoryModel downlineTransactionHistoryModel = transactionHistorytList.get(position);
        holder.text_view_uname_val.setText(downlineTransactionHistoryModel.getUname());
        holder.text_view_provider_name_with_provider_type_val.setText(String.valueOf(downlineTransactionHistoryModel.getProvidername()+"("+downlineTransactionHistoryModel.getProvidertype()+")"));
        holder.text_view_mn_val.setText(downlineTransactionHistoryModel.getMn());
        // Both amount fields show the Rs string resource and a space, followed by the model value.
        holder.text_view_amountcharged_val.setText(context.getString(R.string.Rs)+" "+downlineTransactionHistoryModel.getAmountcharged());
        holder.text_view_status_val.setText(downlineTransactionHistoryModel.getStatus());
        holder.text_view_optranid_val.setText(String.valueOf("Op Txn "+downlineTransactionHistoryModel.getOptranid()));
        holder.text_view_tranid_val.setText(String.valueOf("Txn.ID "+downlineTransactionHistoryModel.getTranid()));
        holder.text_view_reqid_val.setText(String.valueOf("Req.id "+downlineTransactionHistoryModel.getReqid()));
        holder.text_view_amt_val.setText(context.getString(R.string.Rs)+" "+downlineTransactionHistoryModel.getAmt());

        // Matching ignores case. getStatus must not return null, because equalsIgnoreCase is
        // called on it. Any status other than the four known ones falls through to the fail icon,
        // the same icon FAILED gets.
        String status = downlineTransactionHistoryModel.getStatus();
        if (status.equalsIgnoreCase("SUCCESS")) {
            holder.iv_status.setImageResource(R.drawable.ic_success);
        } else if (status.equalsIgnoreCase("FAILED")) {
            holder.iv_status.setImageResource(R.drawable.ic_fail);
        } else if (status.equalsIgnoreCase("PENDING")) {
            holder.iv_status.setImageResource(R.drawable.ic_pending);
        } else if (status.equalsIgnoreCase("REFUND")) {
            holder.iv_status.setImageResource(R.drawable.ic_refund);
        }
        else {
            holder.iv_status.setImageResource(R.drawable.ic_fail);
        }

        // If either parse throws ParseException, nothing is set on text_view_time_val, so that
        // view keeps whatever text it already had.
        try {
            Date firstDate;

            // The millisecond pattern is chosen only when the timestamp text ends with the letters
            // SSS; every other value uses the seconds pattern. SimpleDateFormat.parse(String)
            // reads from the start and ignores trailing text, so a value with a fractional part
            // still parses and the fraction is dropped. Both formats use the device's default time
            // zone.
            if (downlineTransactionHistoryModel.getTimestamp().endsWith("SSS")) {
                firstDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(downlineTransactionHistoryModel.getTimestamp());
            } else {
                firstDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(downlineTransactionHistoryModel.getTimestamp());

            }
            // Calendar.MONTH is zero-based. A timestamp in the third month gives month_value 2,
            // and getMonth(2) returns the third month name for the default locale, which is March
            // in English.
            Calendar cal = Calendar.getInstance();
            cal.setTime(firstDate);
            int year=cal.get(Calendar.YEAR);
            int month_value=cal.get(Calendar.MONTH);
            int date=cal.get(Calendar.DATE);

            String month= getMonth(month_value);
            Log.d("fsf", String.valueOf(firstDate));
            holder.text_view_time_val.setText(date + " " + month + ", " + year);

        } catch (ParseException e) {
        }

    }

    @Override
    public int getItemCount() {
        return transactionHistorytList.size();
    }

    /**
     * Indexes the month names of DateFormatSymbols for the default locale. Valid inputs are the
     * Calendar month values 0 to 11.
     */
    private String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView text_view_uname_val,text_view_provider_name_with_provider_type_val,text_view_mn_val,text_view_amountcharged_val,text_view_status_val,text_view_optranid_val,text_view_tranid_val,text_view_reqid_val,text_view_time_val,
                text_view_amt_val;
        ImageView iv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_uname_val = (TextView)itemView.findViewById(R.id.text_view_uname_val);
            text_view_provider_name_with_provider_type_val = (TextView)itemView.findViewById(R.id.text_view_provider_name_with_provider_type_val);
            text_view_mn_val = (TextView)itemView.findViewById(R.id.text_view_mn_val);
            text_view_amountcharged_val = (TextView)itemView.findViewById(R.id.text_view_amountcharged_val);
            text_view_status_val = (TextView)itemView.findViewById(R.id.text_view_status_val);
            text_view_optranid_val = (TextView)itemView.findViewById(R.id.text_view_optranid_val);
            text_view_tranid_val = (TextView)itemView.findViewById(R.id.text_view_tranid_val);
            text_view_reqid_val = (TextView)itemView.findViewById(R.id.text_view_reqid_val);
            text_view_time_val = (TextView)itemView.findViewById(R.id.text_view_time_val);
            text_view_amt_val = (TextView)itemView.findViewById(R.id.text_view_amt_val);
            iv_status = itemView.findViewById(R.id.iv_status);



        }
    }
}
