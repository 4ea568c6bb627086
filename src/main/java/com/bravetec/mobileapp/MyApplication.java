/*
 * Keeps one application-wide object that activities reach through a static reference. It also
 * offers a shared Volley request queue, toast helpers and typed access to a single private
 * preferences file. The static instance is set in onCreate, so getInstance and getContext return
 * null if they are called before the application has been created. Each save writes one key with
 * commit, and each read falls back to a fixed default.
 */
package com.bravetec.mobileapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.utils.LanguageHelper;

public class MyApplication extends Application {
    public static final String TAG = "MyApplication";
    private RequestQueue mRequestQueue;
    /**
     * Set once in onCreate; both static getters return this same reference.
     */
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Reads the stored language from the base context and passes it to
        // LanguageHelper.onAttach, so the application context is wrapped before anything uses it.
        super.attachBaseContext(LanguageHelper.onAttach(base,LanguageHelper.getLanguage(base)));
    }

    public static MyApplication getContext() {
        return mInstance;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /** One request queue for the whole app, started on first use. */
    public synchronized RequestQueue getRequestQueue() {
        // The method is synchronized, so two threads calling at the same moment cannot each create
        // a queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }


    public void showToast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    public void showToastAtCenter(Activity activity, String msg){
        // Uses the given activity instead of the application context and centres the toast on the
        // screen.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void saveIntoPrefs(String key, String value){
        SharedPreferences.Editor editor = getSharedPreferences("ClareInfotech", MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }
    public void saveIntoPrefs(String key, int value){
        SharedPreferences.Editor editor = getSharedPreferences("ClareInfotech", MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public void saveIntoPrefs(String key, boolean value){
        SharedPreferences.Editor editor = getSharedPreferences("ClareInfotech", MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public String getFromPrefs(String key){
        SharedPreferences prefs = getSharedPreferences("ClareInfotech", MODE_PRIVATE);
        // A missing key gives an empty string here, -1 from getIntFromPrefs and false from
        // getBooleanFromPrefs.
        return prefs.getString(key, "");
    }
    public int getIntFromPrefs(String key){
        SharedPreferences prefs = getSharedPreferences("ClareInfotech", MODE_PRIVATE);
        return prefs.getInt(key, -1);
    }
    public boolean getBooleanFromPrefs(String key){
        SharedPreferences prefs = getSharedPreferences("ClareInfotech", MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }
}
