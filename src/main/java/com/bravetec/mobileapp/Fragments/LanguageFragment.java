/*
 * Lets the user choose between English and Hindi and applies the choice by restarting the app's
 * screens. Tapping a language moves the check mark and relabels this screen's title, prompt and
 * button in that language at once. The button then passes "en" or "hi" to relaunch, which sets the
 * default Locale, persists the code through LanguageHelper, starts NewHomeActivity and finishes
 * the task's current activities.
 */
package com.bravetec.mobileapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.LanguageHelper;

import java.util.Locale;
import java.util.Objects;

public class LanguageFragment extends Fragment {

    private View view;
    private TextView tv_english, tv_hindi, please_select_language;
    private ImageView iv_check_hindi, iv_check_english;
    private Button button_change;

    /**
     * Both flags start true, and the button reads only enableEnglish, so pressing it before
     * tapping either language picks "en".
     */
    private boolean enableEnglish = true, enableHindi = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_language, container, false);

        // This title comes from the resources of the language currently in use, unlike the fixed
        // strings in setViewEnglish and setViewHindi.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.change_language));

        initViews();
        onClick();

        return view;
    }

    private void onClick() {
        tv_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableHindi = false;
                enableEnglish = true;
                iv_check_english.setVisibility(View.VISIBLE);
                iv_check_hindi.setVisibility(View.GONE);
                setViewEnglish();
            }
        });

        tv_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableEnglish = false;
                enableHindi = true;
                iv_check_hindi.setVisibility(View.VISIBLE);
                iv_check_english.setVisibility(View.GONE);
                setViewHindi();
            }
        });

        button_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enableEnglish) {
                    relaunch("en");
                } else {
                    relaunch("hi");
                }
            }
        });
    }

    /**
     * finishAffinity closes the host activity and those below it in the task, so no screen drawn
     * in the old language stays on the back stack behind the new NewHomeActivity.
     */
    public void relaunch(String languageToLoad) {
        Log.e("languageToLoad", languageToLoad);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        // The resources in use are left as they are (they are shared with other screens of the
        // old language); the relaunch below is what redraws every screen in the stored language.
        LanguageHelper.persist(Objects.requireNonNull(getActivity()), languageToLoad);
        startActivity(new Intent(getActivity(), NewHomeActivity.class));
        getActivity().finishAffinity();
    }

    private void initViews() {
        tv_english = view.findViewById(R.id.tv_english);
        tv_hindi = view.findViewById(R.id.tv_hindi);

        iv_check_hindi = view.findViewById(R.id.iv_check_hindi);
        iv_check_english = view.findViewById(R.id.iv_check_english);

        button_change = view.findViewById(R.id.button_change);

        please_select_language = view.findViewById(R.id.please_select_language);
    }

    /**
     * Uses fixed strings rather than resources, so the preview shows in English whatever language
     * the current resources are in.
     */
    private void setViewEnglish() {
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Change Language");
        button_change.setText("Done");
        please_select_language.setText("Please select your preferred language");
    }

    /**
     * The Hindi counterpart of setViewEnglish: same three views, fixed Hindi text.
     */
    private void setViewHindi() {
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("भाषा बदलें");
        button_change.setText("पूर्ण");
        please_select_language.setText("कृपया अपनी पसंदीदा भाषा चुनें।");
    }
}
