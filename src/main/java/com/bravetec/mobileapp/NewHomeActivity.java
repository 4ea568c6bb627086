package com.bravetec.mobileapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The home screen that login, splash and OTP open.
 */
public class NewHomeActivity extends AppCompatActivity {

    public static TextView text_view_main_balance;
    public JSONArray jsonArrayoperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        text_view_main_balance = findViewById(R.id.text_view_main_balance);
        MyApplication myApplication = MyApplication.getInstance();
        text_view_main_balance.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
    }
}
