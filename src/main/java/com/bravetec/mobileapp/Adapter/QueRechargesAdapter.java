/*
 * Lists queued recharges, showing each entry's amount with a currency prefix, its remark and its
 * parsed timestamp. onBindViewHolder reads the QueRechargeModel at the position and parses its
 * timestamp string with one of two SimpleDateFormat patterns. It then shows the resulting Date
 * through its toString form. The list is held by reference, so the item count follows it.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.BankDetailsModel;
import com.bravetec.mobileapp.Models.QueRechargeModel;
import com.bravetec.mobileapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueRechargesAdapter extends RecyclerView.Adapter<QueRechargesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<QueRechargeModel> queRechargeModelArrayList;

    public QueRechargesAdapter(Context context, ArrayList<QueRechargeModel> queRechargeModelArrayList) {
        this.context = context;
        this.queRechargeModelArrayList = queRechargeModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_que_recharge, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        QueRechargeModel queRechargeModel = queRechargeModelArrayList.get(position);

        // The amount text is the R.string.Rs string, a space, then getAmt's value; a null amount
        // appears as the word null through string concatenation.
        holder.text_view_amount_val.setText(context.getString(R.string.Rs) + " " + queRechargeModel.getAmt());
        holder.text_view_payment_info_val.setText(queRechargeModel.getRemark());

        // A timestamp that fails to parse is dropped without any message, and the date view keeps
        // its earlier text, which on a recycled holder is the date from the previous row.
        try {
            Date date;
            // A string ending in the literal characters SSS is parsed with the millisecond
            // pattern, and any other string with the seconds pattern. DateFormat.parse(String)
            // ignores text that follows a successful match.
            if (queRechargeModel.getTimestamp().endsWith("SSS")) {
                 // Neither format sets a locale or time zone, so both use the device defaults.
                 date =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(queRechargeModel.getTimestamp());
            }else {
                 date =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(queRechargeModel.getTimestamp());
            }
            Log.d("fsf", String.valueOf(date));
            // String.valueOf(Date) gives Date.toString output in the default time zone, not the
            // input pattern.
            holder.text_view_date.setText(String.valueOf(date));
        } catch (ParseException e) {
        }


    }

    @Override
    public int getItemCount() {
        return queRechargeModelArrayList.size();
    }

    public void setFilter(List<BankDetailsModel> bankDetailsModelList) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The three row labels are looked up once per inflated row in the constructor below.
         */
        private TextView text_view_amount_val, text_view_payment_info_val, text_view_date;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_payment_info_val = itemView.findViewById(R.id.text_view_payment_info_val);
            text_view_date = itemView.findViewById(R.id.text_view_date);
        }
    }
}
