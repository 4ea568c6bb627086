/*
 * Supplies operator rows, each a name and a Glide-loaded logo, to an AdapterView such as a
 * Spinner. The list is kept in its own field instead of being passed to ArrayAdapter. getCount and
 * getView therefore read from that field directly. getDropDownView reuses getView, so the open
 * dropdown and the selected item use the same row layout.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.OperatorListModel;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.List;
import java.util.Objects;

public class OperatorAdapter extends ArrayAdapter<OperatorListModel> {

    private Context mContext;
    private List<OperatorListModel> operatorListModels;

    public OperatorAdapter(@NonNull Context context, List<OperatorListModel> list) {
        // Only the layout id goes to the superclass. The items stay in operatorListModels, which
        // the overridden methods read.
        super(context, R.layout.operator_list_item);
        mContext = context;
        operatorListModels = list;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, @NonNull ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    @Override
    public int getCount() {
        return operatorListModels.size();
    }

    @Override
    @NonNull
    public View getView(int pos, View cnvtView, @NonNull ViewGroup prnt) {
        // A fresh holder is replaced by the one stored in the view's tag when a view is recycled.
        // The tag is set whenever a view is inflated, so every recycled view carries a holder.
        ViewHolder holder = new ViewHolder();

        if (cnvtView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cnvtView = Objects.requireNonNull(mInflater).inflate(R.layout.operator_list_item, prnt, false);

            holder.mName = cnvtView.findViewById(R.id.operator_name);
            holder.operator_icon = cnvtView.findViewById(R.id.operator_icon);
            cnvtView.setTag(holder);
        } else {
            holder = (ViewHolder) cnvtView.getTag();
        }

        holder.mName.setText(operatorListModels.get(pos).getProvidername());

        // override makes Glide decode the logo at 100 by 100 pixels. ic_placeholder shows while
        // the image loads and when it fails.
        RequestOptions requestOptions = new RequestOptions()
                .override(100, 100)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);

        // The logo URL is Apiclass.ImageBaseUrl plus the provider name plus ".png", which is the
        // same naming the other operator adapters use.
        Glide.with(mContext)
                .load(Apiclass.ImageBaseUrl + operatorListModels.get(pos).getProvidername() + ".png")
                .apply(requestOptions)
                .into(holder.operator_icon);
        return cnvtView;
    }

    private static class ViewHolder {
        TextView mName;
        ImageView operator_icon;
    }
}
