/*
 * Builds the app's two styles of modal dialog and checks e-mail syntax. Each dialog method
 * inflates its layout, shows it, fills its text views and wires its buttons to dismiss it, so
 * callers only pass the strings.
 */
package com.bravetec.mobileapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.R;

/**
 * Shared dialogs and checks used by many screens.
 */
public class Utils {

    /**
     * The message dialog on new_alert_dialog; OK and Cancel both close it.
     */
    public static void showDialog(Context context, String error) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.new_alert_dialog, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the back key and outside taps do nothing; the two buttons are the
        // only way to close it.
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        Button btn_ok = dialogView.findViewById(R.id.button_ok);
        Button btn_cancel = dialogView.findViewById(R.id.button_cancel);
        TextView text_view_error = dialogView.findViewById(R.id.text_view_error);
        text_view_error.setText(error);
        // One listener serves both buttons, since both only dismiss.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        };
        btn_ok.setOnClickListener(dismiss);
        btn_cancel.setOnClickListener(dismiss);
    }

    /**
     * The result dialog on server_not_responding: title, message and a status icon; OK closes it.
     */
    public static void showDynamicSuccessErrorDialog(Context context, String msg, String error, int icon) {
        // A plain Dialog stays cancelable, so the back key can close it as well as OK.
        final Dialog dialo_success_error = new Dialog(context);
        dialo_success_error.setContentView(R.layout.server_not_responding);

        Button button_ok = dialo_success_error.findViewById(R.id.button_ok);
        TextView text_view_error = dialo_success_error.findViewById(R.id.text_view_error);
        TextView text_view_message = dialo_success_error.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialo_success_error.findViewById(R.id.image_view_error);

        dialo_success_error.show();
        text_view_error.setText(error);
        text_view_message.setText(msg);
        // icon is a drawable resource id, set as the image of image_view_error.
        image_view_error.setImageResource(icon);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialo_success_error.dismiss();
            }
        });
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
