/*
 * Lets the user edit their stored profile details and pick a profile picture from the camera or
 * gallery. setView fills the form from app preferences. Save runs isDataValid, which copies the
 * trimmed fields into member strings, and then updateProfileInfo posts them together with the API
 * token and any Base64 image. On a SUCCESS status the same strings are written back to preferences
 * and the form is refreshed. Tapping the image opens a chooser that checks or requests the runtime
 * permission first, and onActivityResult turns the result into the Base64 string sent on the next
 * save.
 */
package com.bravetec.mobileapp.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.Utils;
import com.bravetec.mobileapp.utils.ParamConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for both the save button and the profile image; onClick
 * dispatches on the view id.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView edit_text_user_id, edit_text_mobile_no;
    private EditText edit_text_outlet_name, edit_text_last_name, edit_text_first_name, edit_text_email, edit_text_dob;
    private Button button_save_profile;
    private ImageView iv_clare_infotech;
    /**
     * These are set by isDataValid at save time. getParams sends them and the success listener
     * stores them, so editing the form after tapping save does not change a request already made.
     */
    private String firstName;
    private String lastName;
    private String dob;
    private String emailId;
    private String outletName;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Holds the last result of checkPermissions or checkGalleryPermissions; the matching request
     * method reads it, so the check has to run before the request.
     */
    private int hasExtCameraPermission;
    private int hasExtGalleryPermission;
    /**
     * Stays empty until an image is chosen. It is sent as 'profileimage' on every save, empty or
     * not, and keeps the last picked image across saves.
     */
    private String baseSixtyFourImage = "";
    /**
     * Shared by both permission requests; each request clears it and asks only for its own
     * permission.
     */
    private List<String> permissions = new ArrayList<>();

    public EditProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        myApplication = MyApplication.getInstance();
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.edit_profile);
        initView();
        setView();
        return view;
    }

    private void setView() {
        // Both the user-id field and the mobile-number field show the stored mobile_no value.
        edit_text_user_id.setText(myApplication.getFromPrefs("mobile_no"));
        edit_text_mobile_no.setText(myApplication.getFromPrefs("mobile_no"));

        String lastName = myApplication.getFromPrefs("last_name");
        // The literal text 'null' counts as empty, so a stored 'null' shows as a blank field
        // rather than the word.
        if ((!lastName.equalsIgnoreCase("null")) && (!TextUtils.isEmpty(lastName))) {
            edit_text_last_name.setText(lastName);
        } else {
            edit_text_last_name.setText("");
        }
        String outletName = myApplication.getFromPrefs("outlet_name");
        if ((!outletName.equalsIgnoreCase("null")) && (!TextUtils.isEmpty(outletName))) {
            edit_text_outlet_name.setText(outletName);
        } else {
            // Only the outlet name falls back to 'NA'. Because 'NA' is not empty, it passes
            // isDataValid and is sent as the outlet name if the user leaves it unchanged.
            edit_text_outlet_name.setText("NA");
        }


        String name = myApplication.getFromPrefs("first_name");
        if ((!name.equalsIgnoreCase("null")) && (!TextUtils.isEmpty(name))) {
            edit_text_first_name.setText(name);
        } else {
            edit_text_first_name.setText("");
        }

        String email = myApplication.getFromPrefs("email");
        if ((!email.equalsIgnoreCase("null")) && (!TextUtils.isEmpty(email))) {
            edit_text_email.setText(email);
        } else {
            edit_text_email.setText("");
        }
        String dob = myApplication.getFromPrefs("dob");
        if ((!dob.equalsIgnoreCase("null")) && (!TextUtils.isEmpty(dob))) {
            edit_text_dob.setText(dob);
        } else {
            edit_text_dob.setText("");
        }

    }

    private void initView() {
        edit_text_user_id = (TextView) view.findViewById(R.id.edit_text_user_id);
        edit_text_mobile_no = (TextView) view.findViewById(R.id.edit_text_mobile_no);
        edit_text_outlet_name = (EditText) view.findViewById(R.id.edit_text_outlet_name);
        edit_text_last_name = (EditText) view.findViewById(R.id.edit_text_last_name);
        edit_text_first_name = (EditText) view.findViewById(R.id.edit_text_first_name);
        edit_text_email = (EditText) view.findViewById(R.id.edit_text_email);
        edit_text_dob = (EditText) view.findViewById(R.id.edit_text_dob);
        button_save_profile = (Button) view.findViewById(R.id.button_save_profile);
        iv_clare_infotech = (ImageView) view.findViewById(R.id.iv_clare_infotech);
        button_save_profile.setOnClickListener(this);
        iv_clare_infotech.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_save_profile:
                // The request is sent only when every field passes validation.
                if (isDataValid()) {
                    updateProfileInfo();
                }
                break;

            case R.id.iv_clare_infotech:
                showDialog();
                break;
        }
    }


    private void updateProfileInfo() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        // The POST body consists of the form parameters built by getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the fragment is detached is ignored.
                if (!isAdded()) return;
                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a 'statuscode' of SUCCESS, in any letter case, updates preferences
                        // and shows the confirmation toast; any other code, or none, just closes
                        // the dialog.
                        if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                            myApplication.saveIntoPrefs("first_name", firstName);
                            myApplication.saveIntoPrefs("last_name", lastName);
                            myApplication.saveIntoPrefs("email", emailId);
                            myApplication.saveIntoPrefs("dob", dob);
                            myApplication.saveIntoPrefs("outlet_name", outletName);
                            // Re-reads the values just saved, so the form shows them exactly as
                            // stored.
                            setView();
                            myApplication.showToast(getString(R.string.profile_updated));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else
                    myApplication.showToast(getString(R.string.no_data_found));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // The keys are the server's field names; 'profileimage' carries the Base64 text,
                // or an empty string when no picture was picked.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("fname", firstName);
                params.put("outletname", outletName);
                params.put("lname", lastName);
                params.put("email", emailId);
                params.put("dob", dob);
                params.put("profileimage", baseSixtyFourImage);
                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }


    /**
     * Checks run in the order outlet, first name, last name, email, date of birth and stop at the
     * first failure with a single toast. For example, an empty first name together with a bad
     * email reports only the first name. The email goes through Utils.isValidEmail, while the date
     * of birth is only checked for being non-empty.
     */
    private boolean isDataValid() {
        // The member strings are assigned before any check, so they hold the latest trimmed text
        // even when validation fails.
        outletName = edit_text_outlet_name.getText().toString().trim();
        firstName = edit_text_first_name.getText().toString().trim();
        lastName = edit_text_last_name.getText().toString().trim();
        emailId = edit_text_email.getText().toString().trim();
        dob = edit_text_dob.getText().toString().trim();

        if (TextUtils.isEmpty(outletName)) {
            myApplication.showToast(getString(R.string.please_enter_outlet_name));
            return false;
        }
        if (TextUtils.isEmpty(firstName)) {
            myApplication.showToast(getString(R.string.enter_your_first_name));
            return false;
        }
        if (TextUtils.isEmpty(lastName)) {
            myApplication.showToast(getString(R.string.enter_your_last_name));
            return false;
        }
        if (!Utils.isValidEmail(emailId)) {
            myApplication.showToast(getString(R.string.enter_valid_email_id));
            return false;
        }
        if (TextUtils.isEmpty(dob)) {
            myApplication.showToast(getString(R.string.enter_your_dob));
            return false;
        }

        return true;
    }

    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Choose Your Action");
        alertDialogBuilder.setCancelable(true);
        // Camera is the positive button and Gallery the negative one; the dialog itself is
        // cancelable.
        alertDialogBuilder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                myApplication = MyApplication.getInstance();
                try {

                    // Runtime permission checks apply only from API 23 (M). Below that,
                    // permissions are granted at install, so the camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermissions()) {
                            openCamera();
                        } else {
                            // If the user grants the permission, onRequestPermissionsResult opens
                            // the camera.
                            requestPermissions();
                        }
                    } else {
                        openCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkGalleryPermissions()) {
                            openGallery();
                        } else {
                            // Follows the camera flow: a grant leads to openGallery through
                            // onRequestPermissionsResult.
                            requestGalleryPermissions();
                        }
                    } else {
                        openGallery();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * If no app can handle image capture, the tap does nothing.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, ParamConstants.MY_CAMERA_CODE);
        }
    }

    private boolean checkPermissions() {
        // Stores the result in hasExtCameraPermission for requestPermissions to read.
        hasExtCameraPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CAMERA);
        if (hasExtCameraPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {

        permissions.clear();
        if (hasExtCameraPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.CAMERA);

        if (!permissions.isEmpty()) {
            // This calls the framework's two-argument requestPermissions, not this private
            // no-argument method; the answer arrives in onRequestPermissionsResult under
            // MY_CAMERA_PERMISSION_CODE.
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.MY_CAMERA_PERMISSION_CODE);
        }
    }

    private boolean checkGalleryPermissions() {
        hasExtGalleryPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasExtGalleryPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestGalleryPermissions() {

        permissions.clear();
        if (hasExtGalleryPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (!permissions.isEmpty()) {
            // The answer arrives under MY_GALLERY_PERMISSION_CODE.
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.MY_GALLERY_PERMISSION_CODE);
        }
    }

    /**
     * 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. Each request carries one permission,
     * so a grant opens the camera or gallery once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ParamConstants.MY_CAMERA_PERMISSION_CODE:
                // If the system prompt is cancelled, the arrays can be empty, and then the loop
                // does nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == 0)
                        openCamera();
                    else if (grantResults[i] == -1)
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }
                break;
            case ParamConstants.MY_GALLERY_PERMISSION_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == 0)
                        openGallery();
                    else if (grantResults[i] == -1)
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }
                break;
            default:
                // Any other request code falls through to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ParamConstants.MY_CAMERA_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // When ACTION_IMAGE_CAPTURE is started without an output URI, the camera app
                // returns a small thumbnail bitmap under the 'data' extra; that thumbnail is what
                // gets shown and uploaded.
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) Objects.requireNonNull(extras).get("data");
                iv_clare_infotech.setImageBitmap(bitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. Base64 DEFAULT flags
                // insert line breaks into the text that is later sent as 'profileimage'.
                Objects.requireNonNull(bitmap).compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                baseSixtyFourImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
        } else if (requestCode == ParamConstants.MY_GALLERY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                // The URI is displayed first and then replaced by the decoded bitmap below, which
                // is also the image that gets encoded.
                iv_clare_infotech.setImageURI(imageUri);
                try {
                    // Reads the picked image through the content resolver and decodes it into a
                    // full-size bitmap.
                    InputStream imageStream = Objects.requireNonNull(getActivity()).getContentResolver().openInputStream(Objects.requireNonNull(imageUri));
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    iv_clare_infotech.setImageBitmap(selectedImage);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Objects.requireNonNull(selectedImage).compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    // Uses the same encoding as the camera path; if an IOException occurs, the
                    // previous Base64 value is kept.
                    baseSixtyFourImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openGallery() {
        // Picks from external image media.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ParamConstants.MY_GALLERY_CODE);
    }

}
