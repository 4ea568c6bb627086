/*
 * Builds one card per service from a list of RechargeCommissionModels. Each card shows the
 * service's icon, loaded by Glide from Apiclass.ImageBaseUrl, and its name with the provider
 * count. Each card's Data entries become operator lines, inflated into the card's layout_operators
 * container at bind time. The line text is decided per entry by the ispercent and isslab flags,
 * both compared to "true" without regard to letter case.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.Data;
import com.bravetec.mobileapp.Models.RechargeCommissionModels;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * One card per service (providertype) with a line per operator and the user's commission: a
 * percentage when ispercent is "true", else a flat amount; slab commissions name their slab count.
 */
public class CommissionAdapter extends RecyclerView.Adapter<CommissionAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so the cards follow the caller's list.
     */
    private ArrayList<RechargeCommissionModels> commissionList;

    public CommissionAdapter(Context context, ArrayList<RechargeCommissionModels> commissionList) {
        this.context = context;
        this.commissionList = commissionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_commission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeCommissionModels model = commissionList.get(position);
        // The service name is followed by the provider count in brackets, as in "Mobile (4)" for a
        // provider type "Mobile" with a count of 4.
        holder.text_view_service_name.setText(model.getProvidertype() + " (" + model.getProviderscount() + ")");
        // The icon URL is the base URL, then the model's icon name, then ".png". The placeholder
        // is shown while the image loads and stays if the load fails.
        Glide.with(context).load(Apiclass.ImageBaseUrl + model.getIcon() + ".png")
                .apply(new RequestOptions().placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder))
                .into(holder.image_view_service_icon);
        // A recycled holder still holds the operator lines of the card it showed before. Without
        // this call, lines from earlier services would pile up under the new one.
        holder.layout_operators.removeAllViews();
        for (Data data : model.getData()) {
            // The line is inflated with attachToRoot false, so it takes its layout params from the
            // container and is added explicitly below.
            View row = LayoutInflater.from(context).inflate(R.layout.row_item_commission_operator, holder.layout_operators, false);
            ((TextView) row.findViewById(R.id.text_view_operator_name)).setText(data.getProvidername());
            // With ispercent "TRUE" and a commission of "2.5", the text is "2.5" followed by the
            // rep_percent string. Any other ispercent value, including null, gives the Rs string
            // followed by " 2.5".
            String commission = "true".equalsIgnoreCase(data.getIspercent())
                    ? data.getCommission() + " " + context.getString(R.string.rep_percent)
                    : context.getString(R.string.Rs) + " " + data.getCommission();
            // Only slab entries get the suffix. For example, a slabcount of 3 adds " (slab 3)"
            // after the percent or amount text.
            if ("true".equalsIgnoreCase(data.getIsslab())) {
                commission = commission + " (slab " + data.getSlabcount() + ")";
            }
            ((TextView) row.findViewById(R.id.text_view_commission)).setText(commission);
            holder.layout_operators.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return commissionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_view_service_icon;
        private TextView text_view_service_name;
        private LinearLayout layout_operators;

        public ViewHolder(View itemView) {
            super(itemView);
            image_view_service_icon = itemView.findViewById(R.id.image_view_service_icon);
            text_view_service_name = itemView.findViewById(R.id.text_view_service_name);
            layout_operators = itemView.findViewById(R.id.layout_operators);
        }
    }
}
