/*
 * Binds a list of RechargeModel rows to icon-and-title tiles in a RecyclerView and routes each tap
 * by the row's default title. One title shows a toast, one posts a call-back request, and two open
 * other screens; every other title is forwarded to RechargeContainerActivity as an extra. The
 * call-back path runs callMeRequest, which shows a blocking progress dialog and posts the stored
 * apiToken with Volley. It then dismisses the progress dialog and hands the server's status text
 * to showDialogNew. The constructor's context is used for inflation, intents, both dialogs and the
 * request queue.
 */
package com.bravetec.mobileapp.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Fragments.QRCodeScannerFragment;
import com.bravetec.mobileapp.Models.RechargeModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the recharge tiles; a tap picks its action from the tapped row's default title.
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<RechargeModel> rechargeModelArrayList;
    /**
     * Holds the row most recently bound; the click handler does not use it and re-reads the list
     * at the holder's current position instead.
     */
    private RechargeModel rechargeModel;
    private MyApplication myApplication;
    /**
     * Progress dialog for the pending call-back request; both Volley listeners close it when the
     * request ends.
     */
    private ProgressDialog dialog;
    public RechargeAdapter(Context context, ArrayList<RechargeModel> rechargeModelArrayList) {
        this.context = context;
        this.rechargeModelArrayList = rechargeModelArrayList;
        // The application singleton supplies the apiToken read from preferences when the call-back
        // request is sent.
        myApplication = MyApplication.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_recharge_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        rechargeModel = rechargeModelArrayList.get(position);

        holder.title.setText(rechargeModel.getTitle());
        holder.icon.setImageResource(rechargeModel.getImage());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind call, so a tile
                // maps to its current row after items move. Titles are compared ignoring case, so
                // "apply loan" also matches.
                if (rechargeModelArrayList.get(holder.getAdapterPosition()).getDefaultTile().equalsIgnoreCase("Hotel Ticket")) {
                    Toast.makeText(context, "comming soon...", Toast.LENGTH_LONG).show();
                } else if (rechargeModelArrayList.get(holder.getAdapterPosition()).getDefaultTile().equalsIgnoreCase("Call Me Request")) {
                    callMeRequest();
                } else if (rechargeModelArrayList.get(holder.getAdapterPosition()).getDefaultTile().equalsIgnoreCase("Apply Loan")) {
                    Intent i = new Intent(context, Container_Activity.class);

                    // Passes "apply_loan_fragment" under the frag_transfer key for the receiving
                    // activity to read.
                    i.putExtra("frag_transfer", "apply_loan_fragment");

                    context.startActivity(i);

                } else if (rechargeModelArrayList.get(holder.getAdapterPosition()).getDefaultTile().equalsIgnoreCase("Scan QR Code")) {

                    Intent intent = new Intent(context, QRCodeScannerFragment.class);
                    context.startActivity(intent);

                } else {

                    Intent i = new Intent(context, RechargeContainerActivity.class);

                    // Any title not matched above is passed through as-is under
                    // recharge_frag_transfer, keeping its original case, so the receiving screen
                    // decides what to show.
                    i.putExtra("recharge_frag_transfer", rechargeModelArrayList.get(holder.getAdapterPosition()).getDefaultTile());

                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * The success path shows whatever the server put in status, whichever statuscode came back. A
     * Volley error is only logged and closes the progress dialog, with no message dialog.
     */
    private void callMeRequest() {
        dialog = new ProgressDialog(context);

        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.show();
        // Being non-cancelable stops Back from closing the wait dialog, so it stays until one of
        // the listeners dismisses it.
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.CALL_ME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        // The isShowing check keeps dismiss from running on a dialog that is no
                        // longer shown.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString does not throw on a missing key, so a reply without
                            // statuscode falls through to the else branch.
                            if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")){

                                showDialogNew(context,jsonObject.optString("status"));

                            }else {

                                showDialogNew(context,jsonObject.optString("status"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only printed; the progress dialog was
                            // already closed above, so nothing is shown.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("err_login", String.valueOf(error));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }) {
            // Volley calls getParams while building the POST body, so the token is read from
            // preferences at send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();

                stringStringMap.put("apiToken", myApplication.getFromPrefs("apiToken"));
                stringStringMap.put("format", "json");

                Log.d("params_login", String.valueOf(stringStringMap));

                return stringStringMap;

            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }


    /**
     * Shows msg in a non-cancelable dialog built from new_alert_dialog_green; OK and Cancel both
     * only dismiss it, so those buttons are the only way to close it.
     */
    private void showDialogNew(Context context,String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialog_layout = inflater.inflate(R.layout.new_alert_dialog_green, null);
        builder.setView(dialog_layout);
        builder.setCancelable(false);

        // The dialog is created before the listeners are attached because both buttons close over
        // this local.
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button button_ok = dialog_layout.findViewById(R.id.button_ok);
        Button button_cancel = dialog_layout.findViewById(R.id.button_cancel);

        TextView text_view_error = dialog_layout.findViewById(R.id.text_view_error);
        text_view_error.setText(msg);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return rechargeModelArrayList.size();
    }

    /**
     * Caches the icon and title views, looked up once per inflated row, so rebinding does not
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
