/*
 * Shows the signed-in user's name and mobile number beside a QR code of that number, and lets the
 * user share the code as an image. On the first visit, when nothing is stored under the preference
 * key "barcode_image", the share menu stays hidden and the button gets a click handler. That
 * handler encodes the number, shows the image and saves it in preferences as a Base64 PNG. Later
 * visits decode that stored string straight into the ImageView, so the code is encoded once and
 * then reused. Sharing goes through the options menu: on Android 6 and later it first checks or
 * requests the storage permission, then inserts the bitmap into the media store and sends its URI
 * in a send intent.
 */
package com.bravetec.mobileapp.Fragments;

import android.Manifest;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.ParamConstants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BarcodeGeneratorFragment extends Fragment
{
    private MyApplication myApplication;
    private ImageView barcode_image;
    private TextView username;
    private TextView tv_mobile_no;
    private Button barcode_generator_button;
    private View view;
    private String mobile_no;
    private String barcodeImage;
    /**
     * The bitmap currently on screen, either just encoded or decoded from preferences; shareImage
     * reads this field rather than the ImageView.
     */
    private Bitmap bitmap;
    /**
     * Result of the most recent permission check, saved so requestGalleryPermissions can decide
     * whether the storage permission must be added to the request list.
     */
    private int hasExtGalleryPermission;
    /**
     * Permissions waiting to be requested; the contains check in requestGalleryPermissions keeps
     * repeated share taps from adding the same entry twice.
     */
    private List<String> permissions = new ArrayList<>();
    // Up to Android 9 inserting the shared image into the media store needs the write permission.
    private final String storagePermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;

    public BarcodeGeneratorFragment()
    {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Inflated without attaching (false), because the fragment manager adds the returned view
        // to the container itself.
        view = inflater.inflate( R.layout.fragment_barcode_generator, container, false );

        // Assumes the host is a Container_Activity with a support action bar; any other host, or a
        // missing action bar, throws at this point.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle( getString( R.string.accept_payment ) );

        myApplication = MyApplication.getInstance();

        // initViews must run first, because setView and onClick both use the view fields it looks
        // up.
        initViews();
        setView();
        onClick();

        return view;
    }

    private void setView() 
    {
        // Both labels come from values stored in preferences under "first_name" and "mobile_no".
        username.setText( myApplication.getFromPrefs( "first_name" ) );
        tv_mobile_no.setText( myApplication.getFromPrefs( "mobile_no" ) );
    }

    private void onClick() 
    {
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty stored
        // value both count as never generated.
        if (TextUtils.isEmpty( myApplication.getFromPrefs( "barcode_image" ) ))
        {
            setHasOptionsMenu( false );
            generateBarcode();
        }
        else 
        {
            setImageBitmap();
        }
    }

    private void setImageBitmap() 
    {
        // Turning the options menu on makes the framework call onCreateOptionsMenu, which adds the
        // share item.
        setHasOptionsMenu( true );
        barcode_generator_button.setVisibility( View.GONE );

        // Flag 0 is Base64.DEFAULT, the same flag used by encodeToString when the image was saved,
        // so the round trip gives back the PNG bytes.
        final byte[] decodedBytes = Base64.decode( myApplication.getFromPrefs( "barcode_image" ), 0 );
        bitmap = BitmapFactory.decodeByteArray( decodedBytes, 0, decodedBytes.length );

        barcode_image.setImageBitmap( bitmap );
    }

    private void generateBarcode() 
    {

        barcode_generator_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The number is read when the button is tapped rather than when the view is
                // created, so the code uses whatever is stored at that moment.
                mobile_no = myApplication.getFromPrefs( "mobile_no" );

                setHasOptionsMenu( true );

                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

                try
                {
                    // Encodes the number as a 500 by 500 pixel QR matrix; WriterException is
                    // thrown when the content cannot be encoded.
                    BitMatrix bitMatrix = multiFormatWriter.encode( mobile_no, BarcodeFormat.QR_CODE, 500, 500 );
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    bitmap = barcodeEncoder.createBitmap( bitMatrix );

                    barcode_image.setImageBitmap( bitmap );

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // PNG is lossless and ignores the quality value of 100, so the stored image
                    // keeps every module of the code exact.
                    Objects.requireNonNull (bitmap).compress( Bitmap.CompressFormat.PNG, 100, stream);
                    final byte[] imageArray = stream.toByteArray();

                    barcodeImage = Base64.encodeToString( imageArray, 0 );

                    // Once this is saved, every later onCreateView takes the setImageBitmap branch
                    // and never encodes again.
                    myApplication.saveIntoPrefs( "barcode_image", barcodeImage );

                    // The button is hidden so the code is not generated again on this screen.
                    barcode_generator_button.setVisibility( View.GONE );
                }
                catch (WriterException e)
                {
                    e.printStackTrace();
                }
            }
        } );

    }

    private void initViews()
    {
        barcode_image = view.findViewById(R.id.barcode_image);
        barcode_generator_button = view.findViewById(R.id.barcode_generator_button);
        username = view.findViewById( R.id.username );
        tv_mobile_no = view.findViewById( R.id.tv_mobile_no );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu( menu, inflater );

        // Clears items added by the activity, so this screen's menu holds only the share entry.
        menu.clear();

        inflater.inflate( R.menu.share_image, menu );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_share:
                try
                {
                    // Runtime permissions exist from Android 6; older versions grant them at
                    // install time, so sharing can start directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // Marshmallow+
                        if (checkGalleryPermissions())
                        {
                            shareImage();
                        }
                        else
                        {
                            requestGalleryPermissions();
                        }
                    }
                    else
                    {
                        shareImage();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Returning true marks the share item as handled; any exception from sharing is
                // only printed.
                return true;
        }

        // Items other than share fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public Uri getImageUri(Context inContext, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The compressed bytes are not used afterwards; insertImage below writes the bitmap
        // itself.
        inImage.compress( Bitmap.CompressFormat.JPEG, 100, bytes );
        // Saves the bitmap to the device's image collection under the title "Barcode" and returns
        // its content URI as a string, which is null if the insert fails.
        String path = MediaStore.Images.Media.insertImage( inContext.getContentResolver(), inImage, "Barcode", null );
        return Uri.parse( path );
    }

    private boolean checkGalleryPermissions()
    {
        // Which permission is checked depends on storagePermission, which is chosen once from the
        // OS version.
        hasExtGalleryPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),storagePermission);
        return hasExtGalleryPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestGalleryPermissions()
    {
        // Relies on hasExtGalleryPermission having been set by checkGalleryPermissions, which
        // onOptionsItemSelected always calls just before this.
        if (hasExtGalleryPermission != PackageManager.PERMISSION_GRANTED
                && !permissions.contains( storagePermission ))
        {
            permissions.add( storagePermission );
        }

        if (!permissions.isEmpty())
        {
            // Using the fragment's requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult under the same request code.
            requestPermissions( permissions.toArray( new String[permissions.size()] ), ParamConstants.MY_GALLERY_PERMISSION_CODE );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case ParamConstants.MY_GALLERY_PERMISSION_CODE:
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < permissions.length; i++)
                {
                    // Each granted entry starts one share; because the list never holds more than
                    // the one storage permission, a grant leads to a single share.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        shareImage();
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        Log.d( "Permissions", "Permission Denied: " + permissions[i] );
                    }
                }
                break;
            default:
                // Codes this fragment did not issue are passed on unchanged.
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    private void shareImage()
    {
        Intent i = new Intent();
        i.setAction( Intent.ACTION_SEND );
        // The URI from the media store insert is what the receiving app reads the image from.
        i.putExtra( Intent.EXTRA_STREAM, getImageUri( getActivity(), bitmap ) );
        // A text message from resources goes with the image, for apps that accept both.
        i.putExtra( Intent.EXTRA_TEXT, getString( R.string.accept_payment_message ) );
        i.setType( "image/jpeg" );
        // The chooser always lets the user pick the target app, with the title "Share Via".
        startActivity( Intent.createChooser( i, "Share Via" ) );
    }
    
}
