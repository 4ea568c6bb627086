/*
 * Placeholder screen that only inflates the coming-soon layout and sets the action bar title to
 * the coming-soon string.
 */
package com.bravetec.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.RechargeContainerActivity;

import java.util.Objects;

public class ComingSoonFragment extends Fragment
{
    private View view;

    public ComingSoonFragment()
    {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate( R.layout.fragment_coming_soon, container, false );

        // Assumes the host is a RechargeContainerActivity with a support action bar; another host
        // fails the cast, and a missing action bar fails requireNonNull.
        Objects.requireNonNull( ((RechargeContainerActivity) Objects.requireNonNull( getActivity() )).getSupportActionBar() ).setTitle( R.string.coming_soon );

        return view;
    }

}
