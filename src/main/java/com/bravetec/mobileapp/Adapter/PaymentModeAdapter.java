/*
 * Fills a dropdown of payment modes with one row per PaymentModeModel, each row showing its
 * payment mode text in a bank list row layout. The class is typed as an ArrayAdapter of
 * OperatorListModel, but getCount and getView read only the list passed to the constructor, so the
 * rows mirror that list by reference. The dropdown and the collapsed view share one binding path.
 * Inflated rows keep their ViewHolder in the view tag for reuse.
 */
package com.bravetec.mobileapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravetec.mobileapp.Models.PaymentModeModel;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.model.OperatorListModel;

import java.util.List;
import java.util.Objects;

public class PaymentModeAdapter extends ArrayAdapter<OperatorListModel> {

    private Context mContext;
    private static class ViewHolder {
        TextView mName;
    }

    /**
     * Held by reference and read on every getCount and getView call; a null list would fail in
     * getCount.
     */
    private List<PaymentModeModel> paymentModeList;

    public PaymentModeAdapter(@NonNull Context context, List<PaymentModeModel> paymentModeList) {
        super(context, R.layout.operator_list_item);
        mContext = context;
        this.paymentModeList = paymentModeList;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return paymentModeList.size();
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        PaymentModeAdapter.ViewHolder holder = new PaymentModeAdapter.ViewHolder();
        // Only a new row is inflated and searched for the bank_name label; a recycled row gets the
        // same holder back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.bank_list_row_item, parent, false);
            holder.mName = (TextView) convertView.findViewById(R.id.bank_name);
            convertView.setTag(holder);
        } else {
            holder = (PaymentModeAdapter.ViewHolder) convertView.getTag();
        }
        holder.mName.setText(paymentModeList.get(position).getPaymentmode());
        return convertView;
    }
}
