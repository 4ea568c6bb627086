/*
 * Fills a recharge history list in which each RechargeHistoryModel row shows currency-prefixed
 * amounts and optional mobile, operator and transaction labels. Each row also shows the status,
 * the summary, a month-and-year label from its timestamp, and an operator image loaded with Glide
 * from ImageBaseUrl plus the operator name. A complaint button appears only when the status label
 * reads SUCCESS. Depending on its text, it either reports refund progress in a toast or opens a
 * dialog that posts a reason, the apiToken and the transaction id to the Complaint endpoint.
 * setFilter swaps in a copy of a given list and redraws every row. Optional fields are set to
 * empty text rather than skipped, so a recycled row does not keep a previous row's values.
 */
package com.bravetec.mobileapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.RechargeHistoryModel;
import com.bravetec.mobileapp.utils.Apiclass;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.ViewHolder> {
 private Context context;
 /**
  * The constructor's list is used directly, not copied, until setFilter replaces it with a fresh
  * one.
  */
 private List<RechargeHistoryModel> rechargeHistoryModelList;
 /**
  * Supplies the apiToken sent with each complaint request.
  */
 private MyApplication myApplication;

    public RechargeHistoryAdapter(Context context, List<RechargeHistoryModel> rechargeHistoryModelList, MyApplication myApplication) {
        this.context = context;
        this.rechargeHistoryModelList = rechargeHistoryModelList;
        this.myApplication = myApplication;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_history_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {

        // Final so the click listeners can still read this row's transaction id when a complaint
        // is sent later.
        final RechargeHistoryModel rechargeHistoryModel = rechargeHistoryModelList.get(position);

        // Deduction and balance get the currency prefix with no empty check, unlike amount just
        // below.
        holder.txtview_recharge_history_minimum_balance.setText(context.getString(R.string.Rs) + " " + rechargeHistoryModel.getDeduction());

        // TextUtils.isEmpty is true for null as well as zero length, so a missing amount clears
        // the label instead of showing the currency prefix alone.
        if (TextUtils.isEmpty(rechargeHistoryModel.getAmt())){
            holder.text_view_amount_val.setText("");
        }else {
            holder.text_view_amount_val.setText(String.valueOf(context.getString(R.string.Rs) + " "+rechargeHistoryModel.getAmt()));
        }

        if (TextUtils.isEmpty(rechargeHistoryModel.getMn())){
            holder.text_view_mobile_no.setText("");
        }else {
            holder.text_view_mobile_no.setText(String.valueOf(rechargeHistoryModel.getMn()));
        }

        if (TextUtils.isEmpty(rechargeHistoryModel.getOpname())){
            holder.text_view_operator_name.setText("");
        }else {
            holder.text_view_operator_name.setText(String.valueOf(rechargeHistoryModel.getOpname()));
        }

        if (TextUtils.isEmpty(rechargeHistoryModel.getTranid())){
            holder.text_view_tranid.setText("");
        }else {

            holder.text_view_tranid.setText(String.valueOf(context.getString(R.string.transaction_id) + " "+rechargeHistoryModel.getTranid()));
        }



        // The raw status is written to this label and read back further down to decide whether the
        // complaint button is visible.
        holder.rechrge_history_list_addrefund.setText(rechargeHistoryModel.getStatus());
        holder.txtview_recharge_history_max_balance.setText(context.getString(R.string.Rs) + " " + rechargeHistoryModel.getBalance());
        holder.recharge_history_list_status.setText(rechargeHistoryModel.getSummary());

        try {
            Date date ;

            // Both patterns use the device's default time zone. DateFormat.parse(String) stops at
            // the end of a match and ignores trailing text, so the second-precision pattern also
            // accepts a timestamp that carries fractional seconds.
            if (rechargeHistoryModel.getTimestamp().endsWith("SSS")){
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                date= f.parse(rechargeHistoryModel.getTimestamp());
            }else {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                date= f.parse(rechargeHistoryModel.getTimestamp());
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January is 0 and getMonth(0) returns the first name
            // from getMonths(), for example January in an English locale.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            String mn = getMonth(month);

            Log.d("fsf", String.valueOf(date));

            holder.rechrge_history_list_time.setText( mn + ", " + year);
        } catch (ParseException e) {
            // an unparsable timestamp leaves the time label as it is
        }


        // The operator name forms the image file name, e.g. an operator named X loads ImageBaseUrl
        // followed by X.png. requireNonNull throws at once if the adapter was given a null
        // context.
        Glide.with(Objects.requireNonNull(context)).load(Apiclass.ImageBaseUrl + rechargeHistoryModel.getOpname() + ".png")
                .apply(new RequestOptions().override(1000, 1000)) .into(holder.recharge_history_image_share);


        // Refund states map 0 to Pending, 1 to Processed and 2 to Declined; any other value leaves
        // the button text unchanged. A row without a refund request gets "Complain".
        if (rechargeHistoryModel.getIsrefundrequest().equals(true)){

            if (rechargeHistoryModel.getIsrefundprocessed().equals(0)){
                holder.txt_complain_recharge_history.setText("Pending...");
            }else if(rechargeHistoryModel.getIsrefundprocessed().equals(1)){
                holder.txt_complain_recharge_history.setText("Processed...");
            }else if(rechargeHistoryModel.getIsrefundprocessed().equals(2)){
                holder.txt_complain_recharge_history.setText("Declined...");
            }
        }else {
            holder.txt_complain_recharge_history.setText("Complain");
        }

        // The check uses the exact, case-sensitive status text, so only "SUCCESS" shows the button
        // and rows with any other status cannot start a complaint.
        if (holder.rechrge_history_list_addrefund.getText().equals("SUCCESS")) {
            holder.txt_complain_recharge_history.setVisibility(View.VISIBLE);
        }else {
            holder.txt_complain_recharge_history.setVisibility(View.GONE);
        }


        holder.txt_complain_recharge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from the button text set during binding, so that text
                // doubles as the refund state. A refund value outside 0 to 2 keeps whatever text
                // the recycled button carried before.
                if (holder.txt_complain_recharge_history.getText().equals("Pending...")){
                    Toast.makeText(context,"We are under proccess.Please wait ...",Toast.LENGTH_LONG).show();
                }else if (holder.txt_complain_recharge_history.getText().equals("Processed...")){
                    Toast.makeText(context,"Complaint already processed..",Toast.LENGTH_LONG).show();
                }else if (holder.txt_complain_recharge_history.getText().equals("Declined...")){
                    Toast.makeText(context,"Complaint Declined..",Toast.LENGTH_LONG).show();
                }else if (holder.txt_complain_recharge_history.getText().equals("Complain")){

                    // A new dialog is built for each tap on "Complain", so each one has its own
                    // reason field and listeners.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.recharge_history_complaint_dialog);
                    dialog.show();

                    final EditText rechage_history_valid_reason = dialog.findViewById(R.id.rechage_history_valid_reason);
                    final TextView recharge_history_ok = dialog.findViewById(R.id.recharge_history_ok);
                    TextView recharge_history_cancel_comaplaint = dialog.findViewById(R.id.recharge_history_cancel_comaplaint);

                    recharge_history_cancel_comaplaint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    recharge_history_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty reason only flags the field and keeps the dialog open; no
                            // request is sent.
                            if (TextUtils.isEmpty(rechage_history_valid_reason.getText().toString())){

                                rechage_history_valid_reason.setError("Please Enter Valid Reason");
                            }
                            else {

                                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Complaint,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("sdsd",response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // getString throws JSONException when statuscode is
                                                    // missing, and the catch only prints it. A code
                                                    // other than SUCCESS or FAILED shows nothing, and
                                                    // only SUCCESS closes the dialog, so after FAILED
                                                    // the user can still cancel or send again.
                                                    if (jsonObject.getString("statuscode").equals("SUCCESS")){

                                                        Toast.makeText(context,"Your complaint is registered with us, we will contact you soon",Toast.LENGTH_LONG).show();
                                                        dialog.dismiss();


                                                    }else if (jsonObject.getString("statuscode").equals("FAILED")){

                                                        Toast.makeText(context,"Sorry ! ALREADY REQUESTED",Toast.LENGTH_LONG).show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }




                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // A network error is only logged; the complaint
                                                // dialog stays open.
                                                Log.d("errr",String.valueOf(error));

                                            }

                                        })
                                {@Override
                                protected Map<String, String> getParams() {
                                    // Runs when Volley sends the request, so the reason is read
                                    // from the field at that moment, and reqid carries this row's
                                    // transaction id.
                                    Map<String, String> stringStringMap = new HashMap<>();
                                    stringStringMap.put("apiToken",myApplication.getFromPrefs("apiToken"));
                                    stringStringMap.put("reason",rechage_history_valid_reason.getText().toString());
                                    stringStringMap.put("format","json");
                                    stringStringMap.put("reqid",rechargeHistoryModel.getTranid());
                                    Log.d("params_login", String.valueOf(stringStringMap));
                                    return stringStringMap;}
                                };

                                RequestQueue requestQueue = Volley.newRequestQueue(context);
                                requestQueue.add(stringRequest);




                            }
                        }
                    });


                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return rechargeHistoryModelList.size();
    }




    /**
     * Holds each row's views, found once at inflation. The complaint button's text carries the
     * refund state that the click handler reads back.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtview_recharge_history_minimum_balance,rechrge_history_list_addrefund,
                txtview_recharge_history_max_balance,recharge_history_list_status,rechrge_history_list_time;

        private ImageView recharge_history_image_share;
        private Button txt_complain_recharge_history;

        private TextView text_view_tranid, text_view_amount_val, text_view_operator_name, text_view_mobile_no;

        public ViewHolder(View itemView) {
            super(itemView);


            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_mobile_no = itemView.findViewById(R.id.text_view_mobile_no);
            text_view_operator_name = itemView.findViewById(R.id.text_view_operator_name);
            text_view_tranid = itemView.findViewById(R.id.text_view_tranid);
            txtview_recharge_history_minimum_balance = itemView.findViewById(R.id.txtview_recharge_history_minimum_balance);
            rechrge_history_list_addrefund = itemView.findViewById(R.id.rechrge_history_list_addrefund);
            txtview_recharge_history_max_balance = itemView.findViewById(R.id.txtview_recharge_history_max_balance);
            recharge_history_list_status = itemView.findViewById(R.id.recharge_history_list_status);
            txt_complain_recharge_history = itemView.findViewById(R.id.txt_complain_recharge_history);
            rechrge_history_list_time = itemView.findViewById(R.id.rechrge_history_list_time);
            recharge_history_image_share = itemView.findViewById(R.id.recharge_history_image_share);
        }
    }

    /**
     * Copies AEmpList into a new list, so later changes to the argument do not reach the adapter,
     * then redraws all rows; an empty list clears the view.
     */
    public void setFilter(ArrayList<RechargeHistoryModel> AEmpList) {
        rechargeHistoryModelList = new ArrayList<>();
        rechargeHistoryModelList.addAll(AEmpList);
        notifyDataSetChanged();
    }

    /**
     * Maps a zero-based month index to the default locale's full month name; getMonths has 13
     * entries, so an index above 12 throws ArrayIndexOutOfBoundsException.
     */
    private String getMonth(int i) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        return dfs.getMonths()[i];
    }

}
