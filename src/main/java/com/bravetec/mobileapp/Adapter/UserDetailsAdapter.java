/*
 * Shows downline users as RecyclerView rows from row_item_user_details. Each row has the username,
 * name, outlet and two balances. The labels of the two balances are read from the app's stored
 * preferences on every bind. setFilter replaces the current list with a copy and redraws every
 * row.
 */
package com.bravetec.mobileapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.UserDetailsModel;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of downline users with both balances, labelled with the wallet names from the login.
 */
public class UserDetailsAdapter extends RecyclerView.Adapter<UserDetailsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<UserDetailsModel> userDetailsList;
    /**
     * Source of the wallet labels. getFromPrefs is called for each bind instead of being read once
     * and cached.
     */
    private MyApplication myApplication;

    public UserDetailsAdapter(Context context, ArrayList<UserDetailsModel> userDetailsList, MyApplication myApplication) {
        this.context = context;
        this.userDetailsList = userDetailsList;
        this.myApplication = myApplication;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_user_details, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shows a copy of newList; the fragment keeps its full list for the next search.
     */
    public void setFilter(List<UserDetailsModel> newList) {
        // The current list is replaced, not cleared, so the fragment's full list passed in the
        // constructor survives for later searches.
        userDetailsList = new ArrayList<>();
        userDetailsList.addAll(newList);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserDetailsModel model = userDetailsList.get(position);
        holder.text_view_user_name_val.setText(model.getUsername());
        holder.text_view_name_val.setText(model.getName());
        holder.text_view_outlet_name_val.setText(model.getOutletname());
        // The line reads as the stored wallet name, ": ", the Rs string, a space, then the
        // balance. For example, a stored name "Main" and a balance of 150 give "Main: " + Rs + "
        // 150".
        holder.text_view_balance_val.setText(myApplication.getFromPrefs("mainwalletname") + ": "
                + context.getString(R.string.Rs) + " " + model.getBalance());
        // Same pattern as the main balance, but uses the "dmrwalletname" preference and
        // getDmrbalance.
        holder.text_view_dmr_balance_val.setText(myApplication.getFromPrefs("dmrwalletname") + ": "
                + context.getString(R.string.Rs) + " " + model.getDmrbalance());
    }

    @Override
    public int getItemCount() {
        return userDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_user_name_val, text_view_name_val, text_view_outlet_name_val,
                text_view_balance_val, text_view_dmr_balance_val;

        public ViewHolder(View v) {
            super(v);
            text_view_user_name_val = v.findViewById(R.id.text_view_user_name_val);
            text_view_name_val = v.findViewById(R.id.text_view_name_val);
            text_view_outlet_name_val = v.findViewById(R.id.text_view_outlet_name_val);
            text_view_balance_val = v.findViewById(R.id.text_view_balance_val);
            text_view_dmr_balance_val = v.findViewById(R.id.text_view_dmr_balance_val);
        }
    }
}
