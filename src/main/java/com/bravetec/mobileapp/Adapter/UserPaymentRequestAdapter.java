/*
 * Shows a scrollable list of payment requests, one row per model, with Accept and Reject buttons
 * on each row. onCreateViewHolder inflates a row and its ViewHolder caches the widgets.
 * onBindViewHolder copies the model's fields into the row, rewrites the timestamp as "day Month,
 * year", and sets button listeners that pass the row's data back to the owning fragment's
 * updateStatus. setFilter swaps in a copy of a new list and redraws everything, and getItemCount
 * reads the same list, so the two always agree.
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
import android.widget.Button;
import android.widget.TextView;

import com.bravetec.mobileapp.Fragments.UserPaymentRequestFragment;
import com.bravetec.mobileapp.Models.UserPaymentRequestModel;
import com.bravetec.mobileapp.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserPaymentRequestAdapter extends RecyclerView.Adapter<UserPaymentRequestAdapter.ViewHolder> {

    private Context context;
    private ArrayList<UserPaymentRequestModel> userPaymentRequestList;
    /**
     * The fragment that receives accept/reject actions, so this adapter only reports clicks and
     * never changes a request's status itself.
     */
    private UserPaymentRequestFragment userPaymentRequestFragment;

    public UserPaymentRequestAdapter(Context context, ArrayList<UserPaymentRequestModel> userPaymentRequestList,UserPaymentRequestFragment userPaymentRequestFragment ){
        this.context = context;
        this.userPaymentRequestList = userPaymentRequestList;
        this.userPaymentRequestFragment = userPaymentRequestFragment;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView while RecyclerView attaches the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context)
                .inflate(R.layout.row_item_user_payment_request, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Copies newList into a fresh ArrayList, so later changes to the caller's list do not reach
     * the adapter; notifyDataSetChanged then rebinds every visible row against the new contents.
     */
    public void setFilter(List<UserPaymentRequestModel> newList) {
        userPaymentRequestList = new ArrayList<>();
        userPaymentRequestList.addAll(newList);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // position is valid only during this bind; the click listeners below look the row up again
        // at click time instead of keeping it.
        final UserPaymentRequestModel userPaymentRequestModel = userPaymentRequestList.get(position);


        holder.text_view_user_name_val.setText(userPaymentRequestModel.getUsername());
        holder.text_view_name_val.setText(userPaymentRequestModel.getName());
        holder.text_view_payment_mode_val.setText(userPaymentRequestModel.getPaymentmode());
        holder.text_view_amount_val.setText(userPaymentRequestModel.getAmt());
        holder.text_view_type_val.setText(userPaymentRequestModel.getType());
        holder.text_view_bank_val.setText(userPaymentRequestModel.getBank());
        holder.text_view_account_no_val.setText(userPaymentRequestModel.getAccountnumber());


        try {

            String time = userPaymentRequestModel.getTimestamp();

            Date d;
            // The pattern choice depends only on how the string ends; because
            // SimpleDateFormat.parse reads from the start and ignores trailing text, a value like
            // "2021-03-07T14:05:09.250" also parses under the shorter pattern.
            if (time.endsWith("SSS")) {

                d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(userPaymentRequestModel.getTimestamp());
            } else {

                d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(userPaymentRequestModel.getTimestamp());

            }
            // The Calendar turns the Date into separate fields in the device's default time zone,
            // so a timestamp near midnight can show a different day than the raw string.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            String m = getMonth(month);
            Log.d("fsf", String.valueOf(d));

            // Example: "2021-03-07T14:05:09" gives date 7, month index 2, which getMonth turns
            // into "March", so the row shows "7 March, 2021". If parsing fails, the catch leaves
            // this view's existing text unchanged.
            holder.text_view_time_val.setText(date + " " + m + ", " + year);
        } catch (ParseException e) {


        }


        holder.button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reject sends status "2"; the arguments are read through getAdapterPosition when
                // clicked, so a row that moved after binding still reports its current item.
                userPaymentRequestFragment.updateStatus("2", userPaymentRequestList.get(holder.getAdapterPosition()).getPrid(),userPaymentRequestList.get(holder.getAdapterPosition()).getType(),userPaymentRequestList.get(holder.getAdapterPosition()).getPaymentmodeid(),"Accept",userPaymentRequestList.get(holder.getAdapterPosition()).getUsername(),userPaymentRequestList.get(holder.getAdapterPosition()).getAmt());

            }
        });

        holder.button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accept sends status "1" with the same arguments, again taken from the row's
                // position at click time.
                userPaymentRequestFragment.updateStatus("1", userPaymentRequestList.get(holder.getAdapterPosition()).getPrid(),userPaymentRequestList.get(holder.getAdapterPosition()).getType(),userPaymentRequestList.get(holder.getAdapterPosition()).getPaymentmodeid(),"Accept",userPaymentRequestList.get(holder.getAdapterPosition()).getUsername(),userPaymentRequestList.get(holder.getAdapterPosition()).getAmt());

            }
        });

    }

    /**
     * Calendar.MONTH is zero-based (0 to 11), which matches the indexes of getMonths(), so 0 gives
     * the first month name in the default locale.
     */
    private String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }
    @Override
    public int getItemCount() {
        return userPaymentRequestList.size();
    }

    /**
     * Does each findViewById lookup once per inflated row, so rebinding a recycled row only sets
     * text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text_view_user_name_val, text_view_name_val, text_view_payment_mode_val, text_view_amount_val,text_view_type_val,
                text_view_bank_val,text_view_account_no_val ,text_view_time_val;

        private Button button_accept, button_reject;

        public ViewHolder(View v) {
            super(v);

            text_view_user_name_val = v.findViewById(R.id.text_view_user_name_val);
            text_view_name_val = v.findViewById(R.id.text_view_name_val);
            text_view_payment_mode_val = v.findViewById(R.id.text_view_payment_mode_val);
            text_view_amount_val = v.findViewById(R.id.text_view_amount_val);
            text_view_type_val = v.findViewById(R.id.text_view_type_val);
            text_view_bank_val = v.findViewById(R.id.text_view_bank_val);
            text_view_account_no_val = v.findViewById(R.id.text_view_account_no_val);
            text_view_time_val = v.findViewById(R.id.text_view_time_val);
            button_accept = v.findViewById(R.id.button_accept);
            button_reject = v.findViewById(R.id.button_reject);

        }

    }

}
