/*
 * Shows a scrollable list of recharge plans, with each card showing a name, a description,
 * last-update text and up to four duration prices. Each plan's price field is a JSON object string
 * keyed by duration labels. onBindViewHolder parses it and shows only the durations that are
 * present. Tapping a duration card passes the price text shown on that card to the owning
 * PlanFragment through sendData, so the fragment gets a string that begins with the R.string.Rs
 * text. A null fragment would make any click throw.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Fragments.PlanFragment;
import com.bravetec.mobileapp.Models.Plan;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanRecylerAdapter extends RecyclerView.Adapter<PlanRecylerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Plan> planList;
    /**
     * Gets the chosen price string; it is kept for the click listeners attached in
     * onBindViewHolder.
     */
    private PlanFragment planFragment;

    public PlanRecylerAdapter(Context context, ArrayList<Plan> planList, PlanFragment pf) {
        this.context = context;
        this.planList = planList;
        this.planFragment = pf;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent but not attached, so RecyclerView can add it
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_plan_offer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // These text fields are set straight from the plan; TextView shows empty text for a null
        // value.
        Plan plan = planList.get(position);

        holder.text_view_plan_name.setText(plan.getPlan_name());
        holder.text_view_desc.setText(plan.getDesc());
        holder.text_view_date.setText(plan.getLast_update());

        Log.d("Fvfd", String.valueOf(planList));

        for (int i = 0; i < planList.size(); i++) {

            //get json plan Rs..
            try {
                // getRs must hold a JSON object such as {"1 MONTHS":"199","3 MONTHS":"549"}. With
                // that input, the one-month and three-month cards show the R.string.Rs text, a
                // space and 199 or 549. The six-month and one-year cards are hidden.
                JSONObject jsonObj = new JSONObject(plan.getRs());
                if (jsonObj.has("1 MONTHS")) {
                    holder.linear_layout_one_month.setVisibility(View.VISIBLE);
                    holder.tv_one_month.setText("1 MONTHS");
                    holder.tv_one_month_price.setText(String.valueOf(context.getString(R.string.Rs) + " " + jsonObj.getString("1 MONTHS")));
                } else {
                    // Hidden cards also get blank text so that a recycled holder does not keep a
                    // previous plan's price for that duration.
                    holder.linear_layout_one_month.setVisibility(View.GONE);
                    holder.tv_one_month.setText("");
                    holder.tv_one_month_price.setText("");
                }

                if (jsonObj.has("3 MONTHS")) {
                    holder.linear_layout_three_month.setVisibility(View.VISIBLE);
                    holder.tv_three_month.setText("3 MONTHS");
                    holder.tv_three_month_price.setText(String.valueOf(context.getString(R.string.Rs) + " " + jsonObj.getString("3 MONTHS")));
                } else {
                    holder.linear_layout_three_month.setVisibility(View.GONE);
                    holder.tv_three_month.setText("");
                    holder.tv_three_month_price.setText("");
                }

                if (jsonObj.has("6 MONTHS")) {
                    holder.linear_layout_six_month.setVisibility(View.VISIBLE);
                    holder.tv_six_month.setText("6 MONTHS");
                    holder.tv_six_month_price.setText(String.valueOf(context.getString(R.string.Rs) + " " + jsonObj.getString("6 MONTHS")));
                } else {
                    holder.linear_layout_six_month.setVisibility(View.GONE);
                    holder.tv_six_month.setText("");
                    holder.tv_six_month_price.setText("");
                }

                if (jsonObj.has("1 YEAR")) {
                    holder.linear_layout_one_year.setVisibility(View.VISIBLE);
                    holder.tv_one_year.setText("1 YEAR");
                    holder.tv_one_year_price.setText(String.valueOf(context.getString(R.string.Rs) + " " + jsonObj.getString("1 YEAR")));
                } else {
                    holder.linear_layout_one_year.setVisibility(View.GONE);
                    holder.tv_one_year.setText("");
                    holder.tv_one_year_price.setText("");
                }


            } catch (JSONException e) {
                // If the string is not a JSON object, the exception is only printed, and the cards
                // keep the visibility and text left from the holder's previous binding.
                e.printStackTrace();
            }
        }


        // Listeners are set again on every bind and replace the ones from the holder's previous
        // plan. Each listener reads the price TextView at click time, so it sends exactly the text
        // shown, including the currency prefix and the space.
        holder.linear_layout_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                planFragment.sendData(holder.tv_one_month_price.getText().toString());
            }
        });

        holder.linear_layout_three_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_three_month_price.getText().toString());
            }
        });

        holder.linear_layout_six_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_six_month_price.getText().toString());
            }
        });

        holder.linear_layout_one_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_one_year_price.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    //ViewHolder class to hold view of each list item
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each duration has a label TextView and a price TextView inside a CardView, and the card
         * is what takes the click.
         */
        private TextView tv_one_month, tv_one_month_price;
        private TextView tv_three_month, tv_three_month_price;
        private TextView tv_six_month, tv_six_month_price;
        private TextView tv_one_year, tv_one_year_price;
        private CardView linear_layout_one_month;
        private CardView linear_layout_three_month;
        private CardView linear_layout_six_month;
        private CardView linear_layout_one_year;
        private TextView text_view_plan_name, text_view_desc, text_view_date;

        /**
         * Looks up every child view once, when the holder is created, so each bind only sets text,
         * visibility and listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            text_view_plan_name = itemView.findViewById(R.id.text_view_plan_name);
            text_view_desc = itemView.findViewById(R.id.text_view_desc);
            text_view_date = itemView.findViewById(R.id.text_view_date);
            tv_one_month = itemView.findViewById(R.id.tv_one_month);
            tv_one_month_price = itemView.findViewById(R.id.tv_one_month_price);
            tv_three_month= itemView.findViewById(R.id.tv_three_month);
            tv_three_month_price= itemView.findViewById(R.id.tv_three_month_price);
            tv_six_month= itemView.findViewById(R.id.tv_six_month);
            tv_six_month_price= itemView.findViewById(R.id.tv_six_month_price);
            tv_one_year= itemView.findViewById(R.id.tv_one_year);
            tv_one_year_price= itemView.findViewById(R.id.tv_one_year_price);

            linear_layout_one_month = itemView.findViewById(R.id.linear_layout_one_month);
            linear_layout_three_month = itemView.findViewById(R.id.linear_layout_three_month);
            linear_layout_six_month = itemView.findViewById(R.id.linear_layout_six_month);
            linear_layout_one_year = itemView.findViewById(R.id.linear_layout_one_year);
        }
    }
}
