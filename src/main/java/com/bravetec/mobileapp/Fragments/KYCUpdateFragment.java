/*
 * Collects KYC details for upload: an Aadhaar number, a PAN and a GSTIN typed by the user, plus
 * four image slots (Aadhaar front, Aadhaar back, profile, outlet front) filled from the camera or
 * the gallery. Tapping a slot stores its index in type and opens a chooser. The chosen source may
 * first go through a runtime permission request, and onActivityResult then uses type to show the
 * picture in the right ImageView and keep it as a Base64 PNG string in the matching field. On
 * upload, isDataValid gates updateKyc, which posts the fields and the four strings as form
 * parameters and, on a SUCCESS status, clears the Aadhaar and PAN inputs and resets the slot
 * pictures.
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.ParamConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a Container_Activity that has a support action bar, because onCreateView casts
 * the activity and requires its action bar to set the title.
 */
public class KYCUpdateFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Base64 PNG of each slot. An empty string means no picture has been chosen yet, and
     * isDataValid rejects that. Only onActivityResult fills these.
     */
    private String baseSixtyFourImageAAdhaar = "";
    private String baseSixtyFourImageAAdhaarBack = "";
    private String baseSixtyFourImageProfile = "";
    private String baseSixtyFourImageOutlet = "";

    /**
     * Results of the last permission checks. checkPermissions and checkGalleryPermissions save
     * them here, and the matching request method reads them, so a check must run before its
     * request.
     */
    private int hasExtCameraPermission;
    private int hasExtGalleryPermission;
    /**
     * Shared by both request methods, each of which clears it first, so a request never carries a
     * permission left over from the other one.
     */
    private List<String> permissions = new ArrayList<>();

    private ImageView image_back_kyc, iv_aadhaar_card, iv_aadhaar_card_back, iv_profile_picture, iv_outlet_front;
    private TextView tv_upload;
    private EditText et_aadhaar_no, edit_text_pan_no,et_gstin_no;
    /**
     * Set by isDataValid and read later in getParams, so the values sent are the trimmed text as
     * it was when the data was validated.
     */
    private String aadhaarNo, panNo;

    /**
     * 0 until a slot is tapped; then 1 = Aadhaar front, 2 = Aadhaar back, 3 = profile, 4 = outlet.
     * It is the only link between a tap and its activity result, because neither intent carries
     * the slot. A tap on another slot before a result arrives redirects that result to the new
     * slot.
     */
    private int type = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, rather than popping it up for the
        // first EditText.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_kyc_update, container, false);

        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getString(R.string.update_kyc));

        myApplication = MyApplication.getInstance();

        // One non-cancelable progress dialog is reused for every upload. It is shown in updateKyc
        // and dismissed by both the success and the error listener.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        // initViews must run before onClick, because the listeners are attached to the fields that
        // initViews assigns.
        initViews();
        onClick();

        return view;
    }

    private void onClick() {
        image_back_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

        iv_aadhaar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                showDialog();
            }
        });

        iv_aadhaar_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                showDialog();
            }
        });

        iv_profile_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 3;
                showDialog();
            }
        });

        iv_outlet_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 4;
                showDialog();
            }
        });

        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check passes; a failed check has already shown its
                // own toast.
                if (isDataValid()) {
                    updateKyc();
                }
            }
        });
    }

    private void updateKyc() {
        // Shown before the request is queued; the isShowing guards in both listeners make the
        // dismiss safe to reach more than once.
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_KYC, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);

                if (dialog.isShowing())
                    dialog.dismiss();

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns "" for a missing key, so a missing statuscode counts
                        // as failure. Any status other than SUCCESS (case ignored) leaves the form
                        // as it is, and unparsable JSON is only logged.
                        if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                            myApplication.showToast(jsonObject.optString("status"));

                            edit_text_pan_no.setText("");
                            et_aadhaar_no.setText("");
                            iv_aadhaar_card.setImageResource(R.drawable.adhaar_upload);
                            iv_aadhaar_card_back.setImageResource(R.drawable.adhaar_back_upload);
                            iv_profile_picture.setImageResource(R.drawable.profile_picture_upload);
                            iv_outlet_front.setImageResource(R.drawable.shop_front_upload);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when Volley delivers a null body.
                    myApplication.showToast(getString(R.string.no_data_found));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only log and close the dialog. The form and the stored
                // images stay in place, so tapping upload again resends them.
                Log.d("err_login", String.valueOf(error));

                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("aadhaarnumber", aadhaarNo);
                params.put("aadhaarcopyfront", baseSixtyFourImageAAdhaar);
                params.put("aadhaarcopyback", baseSixtyFourImageAAdhaarBack);
                params.put("profileimage", baseSixtyFourImageProfile);
                params.put("shopimage", baseSixtyFourImageOutlet);
                params.put("pancard", panNo);
                params.put("gstin", et_gstin_no.getText().toString().trim());
                params.put("pancopy", "");

                // Only the keys are logged, never the token or personal data
                Log.d("params_login", String.valueOf(params.keySet()));

                return params;
            }
        };
        // 20-second timeout and zero retries, so a timed-out upload goes once to the error
        // listener instead of being posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each upload creates its own request queue from the host activity.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    /**
     * Replaces all filters on the PAN field with a length cap and AllCaps. Typed letters are
     * upper-cased before isPanNoValid sees them, for example "abcde1234f" becomes "ABCDE1234F". It
     * is called with 10, the exact length the PAN pattern accepts (5 + 4 + 1).
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        FilterArray[1] = new InputFilter.AllCaps();
        edit_text_pan_no.setFilters(FilterArray);
    }

    private void initViews() {
        image_back_kyc = view.findViewById(R.id.image_back_kyc);
        iv_aadhaar_card = view.findViewById(R.id.iv_aadhaar_card);
        iv_aadhaar_card_back = view.findViewById(R.id.iv_aadhaar_card_back);
        iv_profile_picture = view.findViewById(R.id.iv_profile_picture);
        iv_outlet_front = view.findViewById(R.id.iv_outlet_front);

        tv_upload = view.findViewById(R.id.tv_upload);

        et_aadhaar_no = view.findViewById(R.id.et_aadhaar_no);
        edit_text_pan_no = view.findViewById(R.id.edit_text_pan_no);
        et_gstin_no = view.findViewById(R.id.et_gstin_no);
        // Must follow the findViewById for edit_text_pan_no, which it configures.
        setEditTextMaxLength(10);
    }

    private void showDialog() {
        // The dialog is cancelable; dismissing it leaves type set to the tapped slot, but nothing
        // else changes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Choose Your Action");
        builder.setCancelable(true);
        builder.setPositiveButton("Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        myApplication = MyApplication.getInstance();
                        try {
                            // On API 23 and up, a missing CAMERA grant triggers a request, and the
                            // camera then opens from onRequestPermissionsResult instead of here.
                            // Below 23, the permission is granted at install time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Marshmallow+
                                if (!checkPermissions()) {
                                    requestPermissions(); // Code for permission
                                } else {
                                    openCamera();
                                }
                            } else {
                                // Pre-Marshmallow
                                openCamera();
                            }
                        } catch (Exception e) {
                            // Any exception while checking or launching is only logged, and the
                            // dialog closes with no picker shown.
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Same flow as the camera button, but it checks and requests
                            // READ_EXTERNAL_STORAGE before the gallery picker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Marshmallow+
                                if (!checkGalleryPermissions()) {
                                    requestGalleryPermissions(); // Code for permission
                                } else {
                                    openGallery();
                                }
                            } else {
                                // Pre-Marshmallow
                                openGallery();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
            // If no app can handle the capture intent, nothing happens.
            startActivityForResult(takePictureIntent, ParamConstants.MY_CAMERA_CODE);
        }
    }

    /**
     * Stores the raw check result in hasExtCameraPermission for requestPermissions to reuse.
     */
    private boolean checkPermissions() {
        hasExtCameraPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CAMERA);
        return hasExtCameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        permissions.clear();
        // At most one permission, CAMERA, is ever added here, so the request array holds a single
        // entry.
        if (hasExtCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.MY_CAMERA_PERMISSION_CODE);
        }
    }

    private boolean checkGalleryPermissions() {
        // Stores the raw check result in hasExtGalleryPermission for requestGalleryPermissions to
        // reuse.
        hasExtGalleryPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE);
        return hasExtGalleryPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestGalleryPermissions() {
        permissions.clear();
        if (hasExtGalleryPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.MY_GALLERY_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request carries one permission, so a grant opens its picker exactly once. A denial
        // is only logged, and the user has to tap the slot again to retry. Other request codes go
        // to the superclass.
        switch (requestCode) {
            case ParamConstants.MY_GALLERY_PERMISSION_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            case ParamConstants.MY_CAMERA_PERMISSION_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ParamConstants.MY_CAMERA_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small thumbnail Bitmap
                // under the "data" extra; that thumbnail is what gets shown and encoded.
                Bitmap bitmap = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");
                if (type == 1)
                    iv_aadhaar_card.setImageBitmap(bitmap);
                else if (type == 2)
                    iv_aadhaar_card_back.setImageBitmap(bitmap);
                else if (type == 3)
                    iv_profile_picture.setImageBitmap(bitmap);
                else if (type == 4)
                    iv_outlet_front.setImageBitmap(bitmap);

                // The bitmap is written as PNG into memory and then Base64-encoded with DEFAULT
                // flags, which insert line breaks into the string. With type 0 nothing is stored.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Objects.requireNonNull(bitmap).compress(Bitmap.CompressFormat.PNG, 30, baos);
                byte[] imageBytes = baos.toByteArray();
                if (type == 1)
                    baseSixtyFourImageAAdhaar = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                else if (type == 2)
                    baseSixtyFourImageAAdhaarBack = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                else if (type == 3)
                    baseSixtyFourImageProfile = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                else if (type == 4)
                    baseSixtyFourImageOutlet = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
        } else if (requestCode == ParamConstants.MY_GALLERY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A content URI for the picked image; it is shown at once and then decoded below.
                Uri selectedImage = data.getData();
                if (type == 1)
                    iv_aadhaar_card.setImageURI(selectedImage);
                else if (type == 2)
                    iv_aadhaar_card_back.setImageURI(selectedImage);
                else if (type == 3)
                    iv_profile_picture.setImageURI(selectedImage);
                else if (type == 4)
                    iv_outlet_front.setImageURI(selectedImage);

                Bitmap bitmap = null;
                try {
                    // Decodes the full image through the content resolver. Only an IOException
                    // from opening or closing the stream is caught; in that case the slot's string
                    // keeps its previous value.
                    InputStream imageStream = Objects.requireNonNull(getActivity()).getContentResolver().openInputStream(Objects.requireNonNull(selectedImage));
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();

                    // Replaces the URI-loaded picture with the decoded bitmap, so the view shows
                    // the same image that is encoded.
                    if (type == 1)
                        iv_aadhaar_card.setImageBitmap(bitmap);
                    else if (type == 2)
                        iv_aadhaar_card_back.setImageBitmap(bitmap);
                    else if (type == 3)
                        iv_profile_picture.setImageBitmap(bitmap);
                    else if (type == 4)
                        iv_outlet_front.setImageBitmap(bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Objects.requireNonNull(bitmap).compress(Bitmap.CompressFormat.PNG, 30, baos);
                    byte[] imageBytes = baos.toByteArray();
                    if (type == 1)
                        baseSixtyFourImageAAdhaar = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    else if (type == 2)
                        baseSixtyFourImageAAdhaarBack = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    else if (type == 3)
                        baseSixtyFourImageProfile = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    else if (type == 4)
                        baseSixtyFourImageOutlet = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void openGallery() {
        //use an intent to launch the gallery app, the result is returned in onActivityResult
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Uses MY_GALLERY_CODE so onActivityResult can tell this result apart from a camera
        // capture.
        startActivityForResult(i, ParamConstants.MY_GALLERY_CODE);
    }

    private boolean isPanNoValid(String pan_no) {
        // Five uppercase letters, four digits, one uppercase letter. matches() needs the whole
        // string to fit, so "ABCDE1234F" passes, while "ABCDE1234" or "ABCDE1234FG" fails.
        String expression = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(pan_no);
        return matcher.matches();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false, so the
     * user sees one message at a time. The Aadhaar check only requires at least 12 characters
     * after trimming: "12345678901" (11) fails, while 12 or more pass.
     */
    private boolean isDataValid() {
        aadhaarNo = et_aadhaar_no.getText().toString().trim();
        panNo = edit_text_pan_no.getText().toString().trim();

        if (TextUtils.isEmpty(aadhaarNo) || aadhaarNo.length() < 12) {
            myApplication.showToast(getString(R.string.enter_valid_aadhaar_no));
            return false;
        } else if (!isPanNoValid(panNo)) {
            myApplication.showToast(getString(R.string.enter_valid_pan_no));
            return false;
        } else if (TextUtils.isEmpty(baseSixtyFourImageAAdhaar)) {
            myApplication.showToast(getString(R.string.upload_aadhar_front_image));
            return false;
        } else if (TextUtils.isEmpty(baseSixtyFourImageAAdhaarBack)) {
            myApplication.showToast(getString(R.string.upload_aadhar_back_image));
            return false;
        } else if (TextUtils.isEmpty(baseSixtyFourImageProfile)) {
            myApplication.showToast(getString(R.string.upload_profile_image));
            return false;
        } else if (TextUtils.isEmpty(baseSixtyFourImageOutlet)) {
            myApplication.showToast(getString(R.string.upload_store_image));
            return false;
        }
        return true;
    }
}
