/*
 * Shows recent recharge transactions in a RecyclerView. Each row has the amount with a currency
 * label, the status coloured green for success and red otherwise, the mobile number, the provider
 * name, a formatted date, and a provider logo loaded by Glide. Each bind reads one
 * LastTransactionModel from the list given at construction. The adapter keeps a reference to that
 * list, so its owner must call the notify methods after changing it. Dates are parsed with the
 * same two-pattern scheme as ImpsTransactionAdapter.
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

import com.bumptech.glide.Glide;
import com.bravetec.mobileapp.Models.LastTransactionModel;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LastTransactionAdapter extends RecyclerView.Adapter<LastTransactionAdapter.ViewHolder> {

    private Context context;
    private ArrayList<LastTransactionModel> lastTransactionModelArrayList;

    public LastTransactionAdapter(Context context, ArrayList<LastTransactionModel> lastTransactionModelArrayList) {
        this.context = context;
        this.lastTransactionModelArrayList = lastTransactionModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context, not the parent's context. The row is not attached to
        // the parent, because RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_transaction_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LastTransactionModel lastTransactionModel = lastTransactionModelArrayList.get(position);

        // The status check ignores case, so "SUCCESS" and "Success" both turn green, while any
        // other value, such as "pending" or "failed", turns red. The colour is set on every bind,
        // so recycled rows never keep an old colour.
        if (lastTransactionModel.getStatus().equalsIgnoreCase("success")) {
            holder.text_view_status_val.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.text_view_status_val.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The amount is prefixed with the R.string.Rs text and a space. For example, an amount of
        // 150 shows as "<Rs> 150".
        holder.text_view_amount_val.setText(String.valueOf(context.getString(R.string.Rs) + " " + lastTransactionModel.getAmt()));
        holder.text_view_status_val.setText(String.valueOf(lastTransactionModel.getStatus()));
        holder.text_view_mobile_no.setText(String.valueOf(lastTransactionModel.getMn()));
        holder.text_view_provider_name.setText(String.valueOf(lastTransactionModel.getProvidername()));
        Date date;
        SimpleDateFormat simpleDateFormat;
        String strTimestamp;
        // If the timestamp does not parse, the ParseException is swallowed and text_view_date is
        // not set during this bind.
        try {
            // Only text ending in the literal characters "SSS" takes the millisecond pattern. Any
            // trailing fraction on other values is ignored, because parse need not consume the
            // whole string.
            if (lastTransactionModel.getTimestamp().endsWith("SSS")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                strTimestamp = lastTransactionModel.getTimestamp();
                date = simpleDateFormat.parse(strTimestamp);

            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                strTimestamp = lastTransactionModel.getTimestamp();
                date = simpleDateFormat.parse(strTimestamp);
            }
            // For "2022-11-30T08:15:00", the day is 30 and the month index is 10, which maps to
            // "November", so the label reads "30 November, 2022".
            Calendar now = Calendar.getInstance();
            now.setTime(date);

            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH); // Note: zero based!
            int days = now.get(Calendar.DAY_OF_MONTH);
            String finalMonth = getMonth(month);

            Log.d("fsf", String.valueOf(date));

            holder.text_view_date.setText(String.valueOf(days + " " + finalMonth + ", " + year));

        } catch (ParseException e) {
        }

        // The logo URL is Apiclass.ImageBaseUrl plus the provider name plus ".png", so a provider
        // named Abc loads ImageBaseUrl + "Abc.png". The name goes into the URL exactly as stored.
        Glide.with(context).load(Apiclass.ImageBaseUrl + lastTransactionModel.getProvidername() + ".png").into(holder.iv_icon);
    }

    @Override
    public int getItemCount() {
        return lastTransactionModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_amount_val;
        private TextView text_view_status_val;
        private TextView text_view_mobile_no;
        private TextView text_view_provider_name;
        private TextView text_view_date;
        private ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_status_val = itemView.findViewById(R.id.text_view_status_val);
            text_view_mobile_no = itemView.findViewById(R.id.text_view_mobile_no);
            text_view_provider_name = itemView.findViewById(R.id.text_view_provider_name);
            text_view_date = itemView.findViewById(R.id.text_view_date);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * The index is zero-based, as Calendar.MONTH gives it, and is looked up in the default
     * locale's full month names.
     */
    private String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }
}
