/*
 * Shows a list of OperatorListModel rows in a RecyclerView, each with the provider name and an
 * image loaded with Glide from a URL built from that name, and turns a tap on a row into a launch
 * of Container_Activity. The context, list and tag are fixed at construction and read again on
 * every bind and every tap. The tag alone decides which "frag_transfer" key and which extras are
 * sent. Prepaid and DTH send four operator extras and DTH_CONNECTION sends two, while every
 * bill-pay tag sends the same larger set of extras, all as strings.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.OperatorListModel;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.List;

/**
 * Rows follow stringArrayList by position, and the list reference is kept as given, so changes to
 * it appear only after the owner notifies the adapter.
 */
public class RecylerviewOperatorAdapter extends RecyclerView.Adapter<RecylerviewOperatorAdapter.ViewHolder> {

    /**
     * Used to inflate rows, to give Glide its lifecycle scope and to start Container_Activity on a
     * tap.
     */
    private Context context;
    /**
     * Must not be null, since getItemCount and onBindViewHolder read it directly.
     */
    List<OperatorListModel> stringArrayList;
    /**
     * Compared without regard to case against the fixed names in onClick; a tag that matches none
     * leaves taps with no effect, and a null tag throws when a row is tapped.
     */
    private String tag;

    public RecylerviewOperatorAdapter(Context context,List<OperatorListModel> stringArrayList,String tag){
        this.context=context;
        this.stringArrayList=stringArrayList;
        this.tag=tag;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while RecyclerView
        // itself decides when to add the view.
        View view= LayoutInflater.from(context).inflate(R.layout.row_item_operator,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        // Held final so the click listener created below keeps this position's model; rebinding
        // the holder sets a new listener, so a recycled row never launches with a stale model.
        final OperatorListModel operatorListModel=stringArrayList.get(position);

        holder.text_view_operator_name.setText(operatorListModel.getProvidername());
        // The URL is the base plus the raw provider name plus ".png", so a name "Alpha" loads
        // ImageBaseUrl + "Alpha.png"; the name is not encoded, so any spaces or symbols in it go
        // into the URL unchanged. Loading into the holder's ImageView lets Glide drop an earlier
        // request for the same recycled view.
        Glide.with(context).load(Apiclass.ImageBaseUrl +operatorListModel.getProvidername()+".png").into(holder.image_view_operator);
        // Set on every bind, replacing the listener left by the previous position this holder
        // showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Branches are tested top to bottom and the first match wins; equalsIgnoreCase
               // means "prepaid" or "PREPAID" take this branch too.
               if(tag.equalsIgnoreCase("Prepaid")){
                   Intent intent=new Intent(context,Container_Activity.class);
                   // "frag_transfer" is the only extra whose value depends on the branch rather
                   // than on the model.
                   intent.putExtra("frag_transfer","prepaid_recharge");
                   // Name and code are passed exactly as the getters return them, without
                   // String.valueOf.
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   // Numeric values are sent as strings, so a maximum length of 10 arrives as
                   // "10"; for an object value that is null, String.valueOf yields the text "null"
                   // rather than leaving the extra out.
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("Postpaid")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","postpaid_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   // Each of these values passes through String.valueOf, so the receiving screen
                   // gets text and must parse flags or numbers itself.
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   // Field 1 and field 2 are each described by four extras: whether to show it,
                   // its type, its constant content and its label.
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   // The "constant_field" keys carry the model's field content values.
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("gas_payment")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   // The key follows the tag name plus "_recharge", as in the electricity, data
                   // card, broadband, insurance and landline branches.
                   intent.putExtra("frag_transfer","gas_payment_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("electricity_payment")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","electricity_payment_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("data_card")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","data_card_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("broad_band")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","broad_band_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("insurance")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","insurance_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("land_line")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","land_line_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("water")){
                   Intent intent = new Intent(context, Container_Activity.class);
                   intent.putExtra("frag_transfer","water_bill_pay");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   intent.putExtra("enable_fetch_bill",String.valueOf(operatorListModel.getEnablefetchbill()));
                   intent.putExtra("mn_label",String.valueOf(operatorListModel.getMnlabel()));
                   intent.putExtra("show_field1",String.valueOf(operatorListModel.getShowfield1()));
                   intent.putExtra("type_field1",String.valueOf(operatorListModel.getField1type()));
                   intent.putExtra("show_field2",String.valueOf(operatorListModel.getShowfield2()));
                   intent.putExtra("type_field2",String.valueOf(operatorListModel.getField2type()));
                   intent.putExtra("constant_field1",String.valueOf(operatorListModel.getField1content()));
                   intent.putExtra("constant_field2",String.valueOf(operatorListModel.getField2content()));
                   intent.putExtra("field1_label",String.valueOf(operatorListModel.getField1label()));
                   intent.putExtra("field2_label",String.valueOf(operatorListModel.getField2label()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("DTH")){
                   Intent intent=new Intent(context,Container_Activity.class);
                   intent.putExtra("frag_transfer","dth_recharge");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   intent.putExtra("max_length",String.valueOf(operatorListModel.getMnlengthmax()));
                   intent.putExtra("max_amount",String.valueOf(operatorListModel.getMaxamt()));
                   context.startActivity(intent);
               }else if(tag.equalsIgnoreCase("DTH_CONNECTION")){
                   Intent intent=new Intent(context,Container_Activity.class);
                   intent.putExtra("frag_transfer","dth_connection");
                   intent.putExtra("op_name",operatorListModel.getProvidername());
                   intent.putExtra("op_code",operatorListModel.getProvidercode());
                   context.startActivity(intent);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is read live from the list, so it grows or shrinks with it.
        return stringArrayList.size();
    }

    /**
     * Non-static inner class; it looks up the two views once so that each bind only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


       private TextView text_view_operator_name;
       private ImageView image_view_operator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in row_item_operator, or the fields stay null and binding
            // throws.
            text_view_operator_name=itemView.findViewById(R.id.text_view_operator_name);
            image_view_operator=itemView.findViewById(R.id.image_view_operator);

        }
    }
}
