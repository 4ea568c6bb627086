/*
 * Shows a fixed list of DTH operators with their phone numbers in a RecyclerView and places calls
 * for the adapter. The list is rebuilt each time the view is created, and the adapter gets this
 * fragment so it can call callAction with a number. On Android M and later, the call only goes
 * through when CALL_PHONE is already granted. Otherwise the permission is requested and the number
 * is not kept, so the user must tap again after granting.
 */
package com.bravetec.mobileapp.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetec.mobileapp.Adapter.DthTollfreeAdapter;
import com.bravetec.mobileapp.Models.DTHTollfreeModel;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.ParamConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DTHTollfreeFragment extends Fragment {

    private RecyclerView recyler_view_dth_tollfree;
    private ArrayList<DTHTollfreeModel> dthTollfreeList = new ArrayList<>();
    private LinearLayoutManager layoutManager_transaction;
    private DthTollfreeAdapter dthTollfreeAdapter;

    /**
     * Written by checkPermissions and read by requestPermissions, so the check must run before a
     * request.
     */
    private int hasExtCallPermission;
    private List<String> permissions = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dthtollfree, container, false);

        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.dth_tollfree));

        recyler_view_dth_tollfree = view.findViewById(R.id.recyler_view_dth_tollfree);

        // Cleared so recreating the view does not duplicate the six entries.
        dthTollfreeList.clear();
        dthTollfreeList.add(new DTHTollfreeModel("Airtel DTH","12150","18605006500",getString(R.string.airtel_message)));
        dthTollfreeList.add(new DTHTollfreeModel("Big TV ","18002009001","08030332249",""));
        dthTollfreeList.add(new DTHTollfreeModel("Dish TV ","18602583474","18002583474",""));
        dthTollfreeList.add(new DTHTollfreeModel("Videocon D2h","18001370444","09115691156",getString(R.string.videocon_message)));
        dthTollfreeList.add(new DTHTollfreeModel("Sun Direct","18001037575","08213940757",""));
        dthTollfreeList.add(new DTHTollfreeModel("Tata Sky","18002086633","18601206633",""));

        layoutManager_transaction = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The fragment is passed so the adapter can reach callAction.
        dthTollfreeAdapter = new DthTollfreeAdapter(getActivity(), dthTollfreeList, DTHTollfreeFragment.this);
        setAdapter();

        return view;
    }

    private void setAdapter() {
        recyler_view_dth_tollfree.setLayoutManager(layoutManager_transaction);
        recyler_view_dth_tollfree.setAdapter(dthTollfreeAdapter);

    }

    /**
     * Any exception, such as no activity handling ACTION_CALL, is caught and only logged.
     */
    public void callAction(String num) {
        try {
            // Below M, permissions are granted at install, so the call is placed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    actionCall(num);

                } else {
                    requestPermissions();

                }
            } else {
                actionCall(num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void actionCall(String num) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is used as-is in a tel: URI.
        intent.setData(Uri.parse("tel:" + num));
        startActivity(intent);
    }

    private boolean checkPermissions() {
        hasExtCallPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        return hasExtCallPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {

        if (hasExtCallPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }

        if (!permissions.isEmpty()) {

            // The outcome comes back to onRequestPermissionsResult under CALL_PERMISSION_CODE.
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.CALL_PERMISSION_CODE);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        switch (requestCode) {

            case ParamConstants.CALL_PERMISSION_CODE:
                // Denials are only logged; a grant does not place the pending call.
                for (int i = 0; i < permission.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        String permissionString = permission[i];
                        Log.d("Permissions", "Permission Denied: " + permissionString);
                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }
}
