/*
 * Shows a list of wallet-to-wallet transfers, one row per model, each with the amount, the
 * receiving user, a summary and a formatted date. Rows are inflated in onCreateViewHolder, filled
 * in onBindViewHolder from the backing list, and setFilter replaces that list with a copy of a new
 * one and redraws every row. The rows show data only and react to no clicks.
 */
package com.bravetec.mobileapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.WalletToWalletModel;
import com.bravetec.mobileapp.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WalletToWalletAdapter extends RecyclerView.Adapter<WalletToWalletAdapter.ViewHolder> {


    private Context context;
    /**
     * The only data source. getItemCount and onBindViewHolder both read it, and setFilter replaces
     * it as a whole.
     */
    private ArrayList<WalletToWalletModel> fundStatementList;

    public WalletToWalletAdapter(Context context, ArrayList<WalletToWalletModel> fundStatementList) {
        this.context = context;
        this.fundStatementList = fundStatementList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context)
                .inflate(R.layout.row_item_wallet_wallet, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Takes a copy rather than keeping newList, so changing the caller's list later does not
     * change what is shown; notifyDataSetChanged then rebinds every row.
     */
    public void setFilter(List<WalletToWalletModel> newList) {
        fundStatementList = new ArrayList<>();
        fundStatementList.addAll(newList);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final WalletToWalletModel walletToWalletModel = fundStatementList.get(position);

        // The currency label comes from a string resource and is followed by one space, then the
        // amount string exactly as the model holds it.
        holder.tv_amount.setText(context.getString(R.string.Rs) + " " + walletToWalletModel.getAmt());
        holder.text_view_reciever_uid.setText("To : "+walletToWalletModel.getReceiverusername());
        holder.text_view_summary.setText(walletToWalletModel.getSummary());

        try {

            String time = walletToWalletModel.getTimestamp();

            Date d;
            // Picks the millisecond pattern only when the text ends that way; otherwise the
            // seconds pattern parses the leading date and time and ignores any extra characters.
            if (time.endsWith("SSS")) {

                d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(walletToWalletModel.getTimestamp());
            } else {

                d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(walletToWalletModel.getTimestamp());

            }
            // The Calendar splits the parsed Date into year, zero-based month and day in the
            // device's default time zone.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            String m = getMonth(month);
            Log.d("fsf", String.valueOf(d));

            // For "2020-11-30T08:00:00" this shows "30 November, 2020". On a ParseException the
            // date view keeps whatever text it already held.
            holder.text_view_date.setText(date + " " + m + ", " + year);
        } catch (ParseException e) {


        }
    }

    /**
     * Maps the zero-based Calendar month to a full month name in the default locale, e.g. 10
     * becomes "November".
     */
    private String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }
    @Override
    public int getItemCount() {
        return fundStatementList.size();
    }

    /**
     * Holds the four TextViews, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_amount, text_view_reciever_uid, text_view_summary, text_view_date;

        public ViewHolder(View v) {
            super(v);

            tv_amount = v.findViewById(R.id.tv_amount);
            text_view_reciever_uid = v.findViewById(R.id.text_view_reciever_uid);
            text_view_summary = v.findViewById(R.id.text_view_summary);
            text_view_date = v.findViewById(R.id.text_view_date);

        }

    }
}
