/*
 * Shows a settings screen whose reset card opens a confirmation dialog that cannot be dismissed by
 * back press or outside touch. Confirming clears the app's stored preferences and starts
 * LoginActivity. Each step is reached only from the button of the step before it: the card
 * listener set in onCreateView, then the dialog, then the reset method.
 */
package com.bravetec.mobileapp.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.bravetec.mobileapp.LoginActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import java.util.Objects;

public class SettingFragment extends Fragment {
    CardView layout_card_reset;
    private Animation animSlideUp;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Assumes the host is Container_Activity with a support action bar. Any other host throws
        // ClassCastException, and a detached fragment or a missing bar throws NullPointerException
        // from requireNonNull.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                .setTitle(getString(R.string.settings));
        layout_card_reset = view.findViewById(R.id.layout_card_reset);

        animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        layout_card_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDynamicSuccessErrorDialog();
            }
        });

        return view;
    }

    private void showDynamicSuccessErrorDialog() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the dialog supplies its own window. The buttons and
        // texts below are looked up in this view, not in the fragment's layout.
        View dialogView = inflater.inflate(R.layout.are_you_sure_layout, null);
        alertDialog.setView(dialogView);

        final AlertDialog dialogBox = alertDialog.create();
        // With cancelable off, back presses and outside touches leave the dialog open, so its two
        // buttons are the only way out.
        dialogBox.setCancelable(false);
        dialogBox.show();

        Button button_ok = (Button) dialogView.findViewById(R.id.button_ok);
        Button button_cancel = (Button) dialogView.findViewById(R.id.button_cancel);
        TextView text_view_error = dialogView.findViewById(R.id.text_view_error);
        TextView text_view_message = dialogView.findViewById(R.id.text_view_message);

        text_view_error.setText(R.string.are_you_sure_message);
        text_view_message.setText(R.string.are_you_sure);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAppAndData();
            }
        });

    }

    private void resetAppAndData() {
        SharedPreferences preferences;
        preferences =
                Objects.requireNonNull(getActivity()).getSharedPreferences("ClareInfotech", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() followed by apply() removes every key in this preferences file. apply() updates
        // the in-memory copy at once and writes to disk in the background, so later reads in this
        // process already see it empty.
        editor.clear();
        editor.apply();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // If LoginActivity is already in the task, CLEAR_TOP finishes the activities above it
        // instead of stacking a second login screen. The EXIT extra is passed along for
        // LoginActivity to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }


}
