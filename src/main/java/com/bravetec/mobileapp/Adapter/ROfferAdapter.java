/*
 * Shows a list of offer records, each with a currency-prefixed amount and a description, and
 * reports the raw amount of a tapped offer to the owning ROfferFragment through sendData. Binding
 * reads the RecordsModel at the position. The click handler looks the record up again at tap time
 * and does not capture it at bind time.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Fragments.ROfferFragment;
import com.bravetec.mobileapp.Models.RecordsModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

public class ROfferAdapter extends RecyclerView.Adapter<ROfferAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RecordsModel> rOfferList;
    private ROfferFragment rOfferFragment;

    public ROfferAdapter(Context context, ArrayList<RecordsModel> rOfferList, ROfferFragment rof) {
        this.context = context;
        this.rOfferList = rOfferList;
        this.rOfferFragment = rof;
    }

    @NonNull
    @Override
    public ROfferAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_r_offer, parent, false);
        return new ROfferAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        RecordsModel recordsModel = rOfferList.get(position);

        // The display text is R.string.Rs, a space, then getRs; the click below sends getRs alone,
        // without the prefix.
        holder.text_view_rs.setText(String.valueOf(context.getString(R.string.Rs) + " " + recordsModel.getRs()));
        holder.text_view_desc.setText(recordsModel.getDesc());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time so the record matches the row's current
                // place after items are inserted or removed above it.
                rOfferFragment.sendData(rOfferList.get(holder.getAdapterPosition()).getRs());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rOfferList.size();
    }

    //ViewHolder class to hold view of each list item
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both labels are found once in the constructor and reused on every bind.
         */
        private TextView text_view_rs,text_view_desc;

        public ViewHolder(View itemView) {
            super(itemView);

            text_view_rs = itemView.findViewById(R.id.text_view_rs);
            text_view_desc = itemView.findViewById(R.id.text_view_desc);
        }
    }
}
