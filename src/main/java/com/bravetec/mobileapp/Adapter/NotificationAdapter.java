/*
 * Lists notifications in a RecyclerView. Each row shows a date, a title and a message split out of
 * one colon-separated string, and an operator logo loaded by Glide, with the app logo as both
 * placeholder and error image. The stored "role" preference decides whether the date appears: rows
 * for the Vendor role hide it. That preference is read through the MyApplication singleton on
 * every bind. The backing list is held by reference from construction.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravetec.mobileapp.Models.NotificationModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private ArrayList<NotificationModel> bankDetailsList;
    private Context context;
    private MyApplication myApplication;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> bankDetailsList) {
        this.context = context;
        this.bankDetailsList = bankDetailsList;
        // The application singleton is fetched once here and then used on each bind to read the
        // stored role.
        myApplication = MyApplication.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationModel notificationModel = bankDetailsList.get(position);
        SimpleDateFormat currentDateFormat;
        String currentDate;
        Date date;
        // A timestamp that fails to parse is caught and ignored, so the date view is left
        // untouched during this bind.
        try {
            // As in the other adapters, only text literally ending in "SSS" takes the millisecond
            // pattern. Other values are parsed with the seconds pattern, which ignores any
            // trailing characters.
            if (notificationModel.getTimestamp().endsWith("SSS")) {
                currentDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                currentDate = notificationModel.getTimestamp();
                date = currentDateFormat.parse(currentDate);

            } else {
                currentDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                currentDate = notificationModel.getTimestamp();
                date = currentDateFormat.parse(currentDate);
            }
            Calendar now = Calendar.getInstance();
            now.setTime(date);

            int year = now.get(Calendar.YEAR);
            // The month is shifted to 1 to 12 because it is printed as a number, not looked up as
            // a name.
            int month = now.get(Calendar.MONTH) + 1; // Calendar months are zero based
            int days = now.get(Calendar.DAY_OF_MONTH);

            // The role check ignores case. For Vendor, the view is hidden with GONE, so it takes
            // no space in the row. For other roles the format is day-MM-year, with only the month
            // padded to two digits. For example, 5 March 2021 shows "5-03-2021" and 15 November
            // 2021 shows "15-11-2021".
            if(myApplication.getFromPrefs("role").equalsIgnoreCase("Vendor")){
                holder.text_view_timestamp.setVisibility(View.GONE);
            }else if (String.valueOf(month).length()==1){
                holder.text_view_timestamp.setText(String.valueOf(days + "-0" + month + "-" + year));
            } else {
                holder.text_view_timestamp.setText(String.valueOf(days + "-" + month + "-" + year));
            }

        } catch (ParseException e) {

        }

        String message = notificationModel.getMessage();
        // The title is the text before the first colon, and the body is the text between the first
        // and second colons. For example, "A:B:C" shows title "A" and message "B". A message with
        // no colon shows whole as the title, with an empty message.
        String title = message.split(":")[0];
        String message1 = message.split(":").length > 1 ? message.split(":")[1] : "";
        holder.text_view_title.setText(title);

        holder.text_view_message.setText(message1);


        // The placeholder shows while the image loads and the error image shows if it fails; both
        // are the app logo.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.app_logo);
        options.error(R.drawable.app_logo);
        // requireNonNull fails at once if the context is null, before Glide is called. The image
        // URL is ImageBaseUrl plus the operator name plus ".png".
        Glide.with(Objects.requireNonNull(context)).setDefaultRequestOptions(options).load(Apiclass.ImageBaseUrl + notificationModel.getOpname() + ".png").into(holder.image_view_operator);
    }

    @Override
    public int getItemCount() {
        return bankDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_timestamp;
        private TextView text_view_title;
        private TextView text_view_message;
        private ImageView image_view_operator;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_timestamp = itemView.findViewById(R.id.text_view_timestamp);
            text_view_title = itemView.findViewById(R.id.text_view_title);
            text_view_message = itemView.findViewById(R.id.text_view_message);
            image_view_operator = itemView.findViewById(R.id.image_view_operator);
        }
    }
}
