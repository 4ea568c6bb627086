/*
 * Lists bank names for an IFSC lookup and reports taps through an optional OnBankClickListener.
 * setFilter swaps in a copy of a new list and redraws every row.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.IFSCCodeBankListModel;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class IFSCBankListAdapter extends RecyclerView.Adapter<IFSCBankListAdapter.ViewHolder>{
    private ArrayList<IFSCCodeBankListModel>ifscCodeBankList;
    private Context context;
    /**
     * Can stay null, in which case rows ignore taps. It can be set or replaced at any time,
     * because each click reads the current value.
     */
    private OnBankClickListener onBankClickListener;

    /** Told which bank a row shows when the row is tapped. */
    public interface OnBankClickListener {
        void onBankClick(IFSCCodeBankListModel bank);
    }

    public void setOnBankClickListener(OnBankClickListener onBankClickListener) {
        this.onBankClickListener = onBankClickListener;
    }

    public IFSCBankListAdapter(Context context, ArrayList<IFSCCodeBankListModel> ifscCodeBankList) {
        this.context = context;
        this.ifscCodeBankList = ifscCodeBankList;
    }
    /**
     * Copying into a new ArrayList detaches the adapter from the caller's list.
     * notifyDataSetChanged then rebinds every row, and an empty list leaves none.
     */
    public void setFilter(List<IFSCCodeBankListModel> list){
        ifscCodeBankList = new ArrayList<>();
        ifscCodeBankList.addAll(list);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_item_bank_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click handler captures this model, so a tap reports the bank this holder was last
        // bound to.
        final IFSCCodeBankListModel ifscCodeBankListModel  = ifscCodeBankList.get(position);
        holder.text_view_bank_name.setText(ifscCodeBankListModel.getBank_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBankClickListener != null) {
                    onBankClickListener.onBankClick(ifscCodeBankListModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ifscCodeBankList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView text_view_bank_name;
        public ViewHolder(View itemView) {
            super(itemView);
            text_view_bank_name = itemView.findViewById(R.id.text_view_bank_name);
        }
    }
}
