/*
 * Turns a stored language code into a context whose resources use that language. onAttach picks
 * the code from the default shared preferences, falling back to a given code or to the current
 * default language. setLocale then stores the code back, makes it the JVM default and returns a
 * new context built from a configuration that carries it.
 */
package com.bravetec.mobileapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language ("en" or "hi") and applies it to a context. It reads and writes
 * storage through the context it is given, so it also works before MyApplication.onCreate.
 */
public class LanguageHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context) {
        return setLocale(context, getLanguage(context));
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedData(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    /**
     * Callers must use the returned context, since only a copy of the passed context's
     * configuration is changed. Locale.setDefault also means later getLanguage calls fall back to
     * this language.
     */
    private static Context setLocale(Context context, String language) {
        persist(context, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    public static void persist(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }
}
