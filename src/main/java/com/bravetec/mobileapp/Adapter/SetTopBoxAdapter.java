/*
 * Shows a list of strings in an adapter-backed picker, using one row layout for both the closed
 * view and the drop-down, since getDropDownView hands off to getView. Rows are reused through
 * convertView, with a ViewHolder stored in the view's tag so that a reused row skips the view
 * lookup.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravetec.mobileapp.R;

import java.util.List;
import java.util.Objects;

public class SetTopBoxAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> operatorListModels;

    /**
     * The base class gets no list, so the item count comes from the getCount override reading
     * operatorListModels.
     */
    public SetTopBoxAdapter(@NonNull Context context, List<String> list) {
        super(context, R.layout.operator_list_item);

        mContext = context;
        operatorListModels = list;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return operatorListModels.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // This fresh holder is kept only when a new row is inflated; for a reused row it is
        // replaced by the one stored in the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows inflate operator_list_recharge_offer, not the layout passed to super.
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.operator_list_recharge_offer, parent, false);

            holder.mName = (TextView) convertView.findViewById(R.id.operator_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mName.setText(operatorListModels.get(position));
        // The size unit is sp, so rows show 13sp text whatever the layout sets.
        holder.mName.setTextSize(13);
        return convertView;
    }

    private static class ViewHolder {
        TextView mName;
    }
}
