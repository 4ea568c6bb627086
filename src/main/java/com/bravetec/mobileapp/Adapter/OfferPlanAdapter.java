/*
 * Lists recharge offer plans and passes the amount of the chosen plan back to the OfferFragment
 * that owns the list. Each row shows the price with its validity, a description and a last-update
 * text. Tapping a row calls sendData on the fragment with that plan's Rs value. Both the list and
 * the fragment are held from construction.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Fragments.OfferFragment;
import com.bravetec.mobileapp.Fragments.OfferPlanModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

public class OfferPlanAdapter extends RecyclerView.Adapter<OfferPlanAdapter.ViewHolder> {
    private Context context;
    private ArrayList<OfferPlanModel> rOfferList;
    private OfferFragment rOfferFragment;

    public OfferPlanAdapter(Context context, ArrayList<OfferPlanModel> rOfferList, OfferFragment rOfferFragment) {
        this.context = context;
        this.rOfferList = rOfferList;
        this.rOfferFragment = rOfferFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_browse_plan_offer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OfferPlanModel rOfferFragmentList = rOfferList.get(position);
        // A validity of "N/A", in any case, gets no " Validity" suffix. A price of 199 with "28
        // Days" shows "<Rs> 199/ 28 Days Validity", while with "N/A" it shows "<Rs> 199/ N/A".
        if (rOfferFragmentList.getValidity().equalsIgnoreCase("N/A")) {
            holder.text_view_amount_validity.setText(String.valueOf(context.getString(R.string.Rs) + " " + rOfferFragmentList.getRs() + "/ " + rOfferFragmentList.getValidity()));
        } else {
            holder.text_view_amount_validity.setText(String.valueOf(context.getString(R.string.Rs) + " " + rOfferFragmentList.getRs() + "/ " + rOfferFragmentList.getValidity() + " Validity"));
        }
        holder.text_view_desc.setText(rOfferFragmentList.getDesc());
        holder.text_view_time.setText(rOfferFragmentList.getLast_update());


        // A new listener replaces the old one on each bind. It reads the position at click time
        // through getAdapterPosition, so the amount sent belongs to the item the row holds when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rOfferFragment.sendData(rOfferList.get(holder.getAdapterPosition()).getRs());
            }
        });

    }


    @Override
    public int getItemCount() {
        return rOfferList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_amount_validity;
        private TextView text_view_desc;
        private TextView text_view_time;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_amount_validity = itemView.findViewById(R.id.text_view_amount_validity);
            text_view_desc = itemView.findViewById(R.id.text_view_desc);
            text_view_time = itemView.findViewById(R.id.text_view_time);

        }
    }
}
