/*
 * Lists DTH toll-free entries; each row shows two toll-free numbers, a message and an operator
 * icon. Tapping either number passes it to the owning DTHTollfreeFragment through callAction. The
 * icon is fetched with Glide from a URL built on Apiclass.ImageBaseUrl.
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
import com.bravetec.mobileapp.Fragments.DTHTollfreeFragment;
import com.bravetec.mobileapp.Models.DTHTollfreeModel;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.ArrayList;

public class DthTollfreeAdapter extends RecyclerView.Adapter<DthTollfreeAdapter.ViewHolder>{
    private ArrayList<DTHTollfreeModel>dthTollfreeList;
    private Context context;
    /**
     * Overwritten on every bind, so it holds only the last row bound. The click handlers do not
     * read it.
     */
    private DTHTollfreeModel dthTollfreeModel;
    private DTHTollfreeFragment dthTollfreeFragment;
    public DthTollfreeAdapter(Context context, ArrayList<DTHTollfreeModel> DthTollfreeList,DTHTollfreeFragment dthTollfreeFragment) {
        this.context = context;
        this.dthTollfreeList = DthTollfreeList;
        this.dthTollfreeFragment = dthTollfreeFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_dth_tollfree, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        dthTollfreeModel = dthTollfreeList.get(position);
        holder.tv_tollfree_one.setText(dthTollfreeModel.getTollfree1());
        holder.tv_tollfree_two.setText(dthTollfreeModel.getTollfree2());
        holder.text_view_message.setText(dthTollfreeModel.getMessage());

        // Each click looks the item up again with getAdapterPosition at tap time. A holder that
        // has been rebound, or a row that has moved, therefore uses the number it shows now, not
        // the one it was first bound with.
        holder.tv_tollfree_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dthTollfreeFragment.callAction(dthTollfreeList.get(holder.getAdapterPosition()).getTollfree1());

            }
        });

        holder.tv_tollfree_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dthTollfreeFragment.callAction(dthTollfreeList.get(holder.getAdapterPosition()).getTollfree2());

            }
        });



        // The URL is the base URL, then the model's image name, then a .png suffix. Glide loads it
        // asynchronously into operator_icon.
        Glide.with(context).load(Apiclass.ImageBaseUrl+dthTollfreeList.get(position).getImage()+".png").into(holder.operator_icon);

    }

    @Override
    public int getItemCount() {
        return dthTollfreeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_tollfree_one,tv_tollfree_two,text_view_message;
        private ImageView operator_icon;
        public ViewHolder(View itemView) {
            super(itemView);

            operator_icon = itemView.findViewById(R.id.operator_icon);
            tv_tollfree_one = itemView.findViewById(R.id.tv_tollfree_one);
            tv_tollfree_two = itemView.findViewById(R.id.tv_tollfree_two);
            text_view_message = itemView.findViewById(R.id.text_view_message);



        }
    }
}
