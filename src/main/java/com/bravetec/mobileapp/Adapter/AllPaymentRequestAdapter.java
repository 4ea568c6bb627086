/*
 * Shows the user's payment requests as RecyclerView rows inflated from
 * row_item_all_payment_request. The adapter reads its current list for both the count and the
 * binding, and setFilter replaces that list with a copy. Each row's delete button is visible only
 * for pending requests. A tap on it calls back into the owning AllPaymentRequestFragment with that
 * row's prid, and the fragment decides what happens next. The adapter itself never removes a row.
 */
package com.bravetec.mobileapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravetec.mobileapp.Fragments.AllPaymentRequestFragment;
import com.bravetec.mobileapp.Models.AllPaymentRequestModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's own payment requests. A pending request can be deleted: the tap goes back to
 * the fragment's showDialog with the row's prid.
 */
public class AllPaymentRequestAdapter extends RecyclerView.Adapter<AllPaymentRequestAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AllPaymentRequestModel> allPaymentRequestList;
    /**
     * The fragment that receives delete taps through showDialog. The adapter holds no other link
     * back to the screen.
     */
    private AllPaymentRequestFragment allPaymentRequestFragment;

    public AllPaymentRequestAdapter(Context context, ArrayList<AllPaymentRequestModel> allPaymentRequestList, AllPaymentRequestFragment allPaymentRequestFragment) {
        this.context = context;
        this.allPaymentRequestList = allPaymentRequestList;
        this.allPaymentRequestFragment = allPaymentRequestFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_all_payment_request, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shows a copy of newList; the fragment keeps its full list for the next search.
     */
    public void setFilter(List<AllPaymentRequestModel> newList) {
        // A new list is filled rather than the old one cleared, because the old one may be the
        // fragment's full list passed in the constructor.
        allPaymentRequestList = new ArrayList<>();
        allPaymentRequestList.addAll(newList);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final AllPaymentRequestModel model = allPaymentRequestList.get(position);
        // The amount is shown after the Rs string and a space, with the value exactly as the model
        // returns it.
        holder.text_view_amount_val.setText(context.getString(R.string.Rs) + " " + model.getAmt());
        holder.text_view_payment_mode_val.setText(model.getPaymentmode());
        holder.text_view_payment_info_val.setText(model.getPaymentinfo());
        holder.text_view_wallet_type_val.setText(model.getWallettype());
        holder.text_view_status_val.setText(model.getStatus());
        holder.text_view_time_val.setText(model.getTimestamp().replace('T', ' '));
        // The button is visible only when the status equals "Pending" in any letter case. The GONE
        // branch is needed because holders are recycled: without it, a row that once showed a
        // pending request would keep its button. getStatus must not be null here.
        holder.button_delete.setVisibility(model.getStatus().equalsIgnoreCase("Pending") ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind and replaces the one from the holder's previous
        // position.
        holder.button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up at tap time through getAdapterPosition instead of the
                // captured bind position. This keeps the prid tied to the row's current place in
                // the list. The fragment receives only the prid.
                allPaymentRequestFragment.showDialog(allPaymentRequestList.get(holder.getAdapterPosition()).getPrid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return allPaymentRequestList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_amount_val, text_view_payment_mode_val, text_view_payment_info_val,
                text_view_wallet_type_val, text_view_status_val, text_view_time_val;
        private Button button_delete;

        public ViewHolder(View v) {
            super(v);
            text_view_amount_val = v.findViewById(R.id.text_view_amount_val);
            text_view_payment_mode_val = v.findViewById(R.id.text_view_payment_mode_val);
            text_view_payment_info_val = v.findViewById(R.id.text_view_payment_info_val);
            text_view_wallet_type_val = v.findViewById(R.id.text_view_wallet_type_val);
            text_view_status_val = v.findViewById(R.id.text_view_status_val);
            text_view_time_val = v.findViewById(R.id.text_view_time_val);
            button_delete = v.findViewById(R.id.button_delete);
        }
    }
}
