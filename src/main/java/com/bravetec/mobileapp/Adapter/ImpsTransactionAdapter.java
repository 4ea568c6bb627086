/*
 * Binds IMPS transaction records to rows of a RecyclerView. Each row shows the bank, account
 * number, IFSC, amount, status and transaction id, a timestamp turned into a "day Month, year"
 * label, and a share button. setFilter replaces the shown list with a fresh copy of the given one
 * and redraws every row, so a search screen can narrow the list without changing the caller's
 * list. Row views are looked up once per inflated row in ViewHolder and reused, while
 * onBindViewHolder reads the model at the bound position each time. The context given to the
 * constructor also launches the share chooser.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.ImpsTransactionModel;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ImpsTransactionAdapter extends RecyclerView.Adapter<ImpsTransactionAdapter.ViewHolder> {
    private List<ImpsTransactionModel> impsTransactionModelList;
    private Context context;
    private String fromPrefs;


    /**
     * Copies newList into a new ArrayList instead of keeping the reference, so later changes to
     * the caller's list do not reach the adapter. notifyDataSetChanged then rebinds all rows,
     * since no per-item change is worked out.
     */
    public void setFilter(List<ImpsTransactionModel> newList) {
        impsTransactionModelList = new ArrayList<>();
        impsTransactionModelList.addAll(newList);
        notifyDataSetChanged();
    }

    public ImpsTransactionAdapter(Context context, List<ImpsTransactionModel> impsTransactionModelList, String fromPrefs) {
        this.context = context;
        this.impsTransactionModelList = impsTransactionModelList;
        this.fromPrefs = fromPrefs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imps_transaction_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is looked up by position on every bind, because a recycled ViewHolder may have
        // shown a different item before.
        final ImpsTransactionModel impsTransactionModel = impsTransactionModelList.get(position);

        holder.text_view_bank_name.setText(impsTransactionModel.getBank());
        holder.text_view_bank_acc_number.setText(impsTransactionModel.getAcno());
        holder.text_view_bank_ifsc_code.setText(impsTransactionModel.getIfsc());
        holder.text_view_amount_val.setText(String.valueOf(impsTransactionModel.getAmount()));
        holder.text_view_status.setText(impsTransactionModel.getStatus());
        holder.text_view_tranid.setText(impsTransactionModel.getTranid());
        SimpleDateFormat currentDateFormat;
        String currentDate;
        Date date;

        // A ParseException is caught and ignored, so on a bad timestamp the timestamp view is not
        // set during this bind.
        try {
            // The pattern is chosen by whether the timestamp text literally ends with the
            // characters "SSS", and every other value uses the seconds-only pattern.
            // DateFormat.parse reads from the start of the string and need not use all of it, so a
            // value such as "2021-03-05T14:07:09.250" still parses here and the fraction is
            // ignored.
            if (impsTransactionModel.getTimestamp().endsWith("SSS")) {
                currentDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                currentDate = impsTransactionModel.getTimestamp();
                date = currentDateFormat.parse(currentDate);


            } else {
                currentDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                currentDate = impsTransactionModel.getTimestamp();
                date = currentDateFormat.parse(currentDate);
            }
            // Day, zero-based month and year are read in the device's default time zone. For
            // "2021-03-05T14:07:09" the month index is 2, getMonth gives "March", and the label
            // reads "5 March, 2021".
            Calendar now = Calendar.getInstance();
            now.setTime(date);

            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int days = now.get(Calendar.DAY_OF_MONTH);
            String finalmonth = getMonth(month);


            Log.d("fsf", String.valueOf(date));
            holder.text_view_timestamp.setText(String.valueOf(days + " " + finalmonth + ", " + year));
        } catch (ParseException e) {
        }

        // The listener looks the item up again through getAdapterPosition at click time, so it
        // shares whichever item sits at that row when tapped, even after a filter or move.
        holder.image_view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // The share body is plain text, one "Label :value" line per field, and it uses the
                // raw timestamp, not the formatted label.
                String shareText = "Bank Name :" + impsTransactionModelList.get(holder.getAdapterPosition()).getBank() + "\n" +
                        "Account No :" + impsTransactionModelList.get(holder.getAdapterPosition()).getAcno() + "\n" +
                        "IFSC Code:" + impsTransactionModelList.get(holder.getAdapterPosition()).getIfsc() + "\n" +
                        "Amount :" + impsTransactionModelList.get(holder.getAdapterPosition()).getAmount() + "\n" +
                        "Status :" + impsTransactionModelList.get(holder.getAdapterPosition()).getStatus() + "\n" +
                        "Transaction Id :" + impsTransactionModelList.get(holder.getAdapterPosition()).getTranid() + "\n" +
                        "Timestamp :" + impsTransactionModelList.get(holder.getAdapterPosition()).getTimestamp() + "\n";

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                // createChooser makes the user pick the target app on each share. The call goes
                // through the stored context, which must be able to start activities.
                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return impsTransactionModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_bank_name;
        private TextView text_view_bank_acc_number;
        private TextView text_view_bank_ifsc_code;
        private TextView text_view_amount_val;
        private TextView text_view_status;
        private TextView text_view_tranid;
        private TextView text_view_timestamp;
        private ImageView image_view_share;

        public ViewHolder(View itemView) {
            super(itemView);

            text_view_bank_name = itemView.findViewById(R.id.text_view_bank_name);
            text_view_bank_acc_number = itemView.findViewById(R.id.text_view_bank_acc_number);
            text_view_bank_ifsc_code = itemView.findViewById(R.id.text_view_bank_ifsc_code);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_status = itemView.findViewById(R.id.text_view_status);
            text_view_tranid = itemView.findViewById(R.id.text_view_tranid);
            text_view_timestamp = itemView.findViewById(R.id.text_view_timestamp);
            image_view_share = itemView.findViewById(R.id.image_view_share);
        }
    }

    /**
     * Maps a zero-based month index, as given by Calendar.MONTH, to the full month name from the
     * default locale's DateFormatSymbols. For example, 0 gives "January" in an English locale.
     */
    private String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }
}
