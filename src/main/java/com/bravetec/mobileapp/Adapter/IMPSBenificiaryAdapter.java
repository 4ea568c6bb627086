/*
 * Lists saved IMPS beneficiaries with name, bank, IFSC and account number, and gives each row an
 * action button and a delete button. The action button reads Activate when the status is "0" and
 * Transfer otherwise. Transfer opens Container_Activity at once, while Activate first asks for
 * confirmation in a dialog. Both routes send the same six beneficiary extras and differ only in
 * the frag_transfer value. Delete is passed to the IMPSbenifeciary fragment's showDialog with the
 * row's id and mobile.
 */
package com.bravetec.mobileapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.Fragments.IMPSbenifeciary;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.BeneficiaryModel;

import java.util.ArrayList;
import java.util.List;

public class IMPSBenificiaryAdapter extends RecyclerView.Adapter<IMPSBenificiaryAdapter.ViewHolder> {

    private List<BeneficiaryModel> beneficiaryModelList;
    private Context context;
    private IMPSbenifeciary impSbenifeciary;

    public IMPSBenificiaryAdapter(Context context, List<BeneficiaryModel> beneficiaryModelList,IMPSbenifeciary impSbenifeciary) {
        this.context = context;
        this.beneficiaryModelList = beneficiaryModelList;
        this.impSbenifeciary = impSbenifeciary;
    }

    @NonNull
    @Override
    public IMPSBenificiaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imps_benificiary_listdata, parent,false);
        return new ViewHolder(view);
    }

    /**
     * Copies the beneficiaries into a new ArrayList, so the adapter stops following the caller's
     * list, and then rebinds every row.
     */
    public void setFilter(List<BeneficiaryModel> beneficiaryModels) {
        beneficiaryModelList = new ArrayList<>();
        beneficiaryModelList.addAll(beneficiaryModels);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final BeneficiaryModel beneficiaryModel = beneficiaryModelList.get(position);


        holder.beniciary_username.setText(beneficiaryModel.getName());
        holder.beniciary_bank.setText(beneficiaryModel.getBank());
        holder.beniciary_ifcocde.setText(beneficiaryModel.getIfsc());
        holder.beniciary_accnumber.setText(beneficiaryModel.getAccount());

        // Only a status of exactly "0" gives Activate; any other value gives Transfer. getStatus
        // must not return null.
        if (beneficiaryModel.getStatus().equalsIgnoreCase("0")){
            holder.transfer_benificiary.setText("Activate");
        }
        else {
            holder.transfer_benificiary.setText("Transfer");
        }

        holder.transfer_benificiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branch is chosen from the label set during binding. The strings "Transfer"
                // and "Activate" must therefore match in both places, and a label that matches
                // neither does nothing when tapped.
                if (holder.transfer_benificiary.getText().equals("Transfer")){

                    // The extras come from the beneficiary captured at bind time. This path
                    // differs from the Activate path only in its frag_transfer value,
                    // fragmentImpsTransfer.
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("name",beneficiaryModel.getName());
                    intent.putExtra("mobile",beneficiaryModel.getMobile());
                    intent.putExtra("bank",beneficiaryModel.getBank());
                    intent.putExtra("ifsc",beneficiaryModel.getIfsc());
                    intent.putExtra("account",beneficiaryModel.getAccount());
                    intent.putExtra("id",beneficiaryModel.getId());
                    intent.putExtra("frag_transfer","fragmentImpsTransfer");
                    context.startActivity(intent);
                }

                else if (holder.transfer_benificiary.getText().equals("Activate")){
                    showDynamicSuccessErrorDialog(context,R.drawable.ic_error,beneficiaryModel);

                }


            }
        });

        holder.delete_benificiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads id and mobile from the holder's current adapter position, not from the
                // model captured at bind time.
                impSbenifeciary.showDialog(beneficiaryModelList.get(holder.getAdapterPosition()).getId(),beneficiaryModelList.get(holder.getAdapterPosition()).getMobile());

            }
        });



    }
    /**
     * Builds the confirmation dialog from attention_dialog and sets its icon from res. The No
     * button only dismisses the dialog. OK dismisses it and starts Container_Activity with the
     * beneficiary's extras and frag_transfer set to fragmentImpsActivate.
     */
    private void showDynamicSuccessErrorDialog(Context context, int res,BeneficiaryModel beneficiaryModel) {


        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.attention_dialog);

        Button btnOk = dialog.findViewById(R.id.button_ok);
        TextView text_view_error = dialog.findViewById(R.id.text_view_error);
        TextView text_view_message = dialog.findViewById(R.id.text_view_message);
        ImageView iv_error = dialog.findViewById(R.id.image_view_error);
        Button btnNo = dialog.findViewById(R.id.button_no);


        // setContentView has already inflated the layout, so the views were found before show. The
        // texts set after show update those same views while the dialog is visible.
        dialog.show();

        text_view_error.setText("Attention !");
        text_view_message.setText("Are you sure to active this beneficiary account ?");
        iv_error.setImageResource(res);



        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Container_Activity.class);
                intent.putExtra("name",beneficiaryModel.getName());
                intent.putExtra("mobile",beneficiaryModel.getMobile());
                intent.putExtra("bank",beneficiaryModel.getBank());
                intent.putExtra("ifsc",beneficiaryModel.getIfsc());
                intent.putExtra("account",beneficiaryModel.getAccount());
                intent.putExtra("id",beneficiaryModel.getId());
                intent.putExtra("frag_transfer","fragmentImpsActivate");

                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return beneficiaryModelList.size();
    }

    /**
     * Holds the four text fields and two buttons of a beneficiary row, looked up once when the row
     * is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView beniciary_username,beniciary_bank,beniciary_ifcocde,beniciary_accnumber;
        private Button delete_benificiary,transfer_benificiary;


        public ViewHolder(View itemView) {
            super(itemView);

            beniciary_username = itemView.findViewById(R.id.beniciary_username);
            beniciary_bank = itemView.findViewById(R.id.beniciary_bank);
            beniciary_ifcocde = itemView.findViewById(R.id.beniciary_ifcocde);
            beniciary_accnumber = itemView.findViewById(R.id.beniciary_accnumber);
            delete_benificiary = itemView.findViewById(R.id.delete_benificiary);
            transfer_benificiary = itemView.findViewById(R.id.transfer_benificiary);
        }
    }
}
