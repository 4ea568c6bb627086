/*
 * Shows recharge shortcuts from a list of RechargeModel, each row with a title and a local
 * drawable icon. Tapping a row passes that item's default tile value to
 * NewHomeActivity.sendIntent.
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

import com.bravetec.mobileapp.Models.RechargeModel;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;

public class FabRecylerAdapter extends RecyclerView.Adapter<FabRecylerAdapter.ViewHolder> {

    private ArrayList<RechargeModel> fabArrayList;
    private Context context;
    /**
     * Reassigned on every bind and read only during that bind.
     */
    private RechargeModel rechargeModel;
    private NewHomeActivity newHomeActivity;

    public FabRecylerAdapter(Context context, ArrayList<RechargeModel> FabArrayList, NewHomeActivity newHomeActivity ) {
        this.context = context;
        this.fabArrayList = FabArrayList;
        this.newHomeActivity = newHomeActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_fab_recharge_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        rechargeModel = fabArrayList.get(position);
        holder.title.setText(rechargeModel.getTitle());
        // getImage is used as a drawable resource id, so it must name a resource in this app.
        holder.icon.setImageResource(rechargeModel.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up with getAdapterPosition at tap time, not with the bound
                // position parameter. The click therefore follows the row's current place in the
                // list.
                newHomeActivity.sendIntent(fabArrayList.get(holder.getAdapterPosition()).getDefaultTile());

            }
        });
    }

    @Override
    public int getItemCount() {
        return fabArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView title;


        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
