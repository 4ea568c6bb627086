/*
 * Exercises the profile, password and KYC screens through Container_Activity. Each test checks a
 * form's validation toasts or dialogs, then what the stub backend and the app's prefs hold after a
 * successful submit. Photo fields are filled through photo, which grants permissions up front and
 * answers the started picker with an in-memory bitmap. The permission test instead uses choose,
 * answer and pickers to walk the prompt by hand. pickers drains the activity's started-for-result
 * queue, so each call sees only intents started since the previous one.
 */
package com.bravetec.mobileapp.reports;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ReportsApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, change password and KYC update. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ReportsSupport {

    /**
     * Takes a root view rather than an activity, because the screens here are read through screen.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps a photo, picks Camera or Gallery in the chooser and answers the started picker with an image. */
    private static void photo(Container_Activity a, View root, int id, boolean camera) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the tap, so no runtime prompt appears and the
        // chooser leads straight to a picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        root.findViewById(id).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser's positive button picks the camera and the negative one the gallery.
        chooser.getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's posted work start the picker before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Intent result = new Intent();
        // A camera result carries the 8x8 bitmap as the "data" extra; a gallery result points at a
        // content URI that serves the same bitmap as PNG bytes.
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            result.putExtra("data", bitmap);
        } else {
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            // The view id is part of the URI, so each photo field gets its own registered stream.
            Uri uri = Uri.parse("content://com.example.gallery/images/" + id);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            result.setData(uri);
        }
        // Delivers the picker's answer to the activity as RESULT_OK.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void editProfileChecksTheFormAndSavesItWithACameraPhoto() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the camera intent something to
        // resolve to in the test's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        login("9000000004", "vendor123");
        Container_Activity a = open("user_details_fragment");
        View root = screen(a);
        assertEquals("9000000004", text(root, R.id.edit_text_user_id));
        assertEquals("Ravi", text(root, R.id.edit_text_first_name));
        assertEquals("Ravi Mobile Shop", text(root, R.id.edit_text_outlet_name));

        // A lone space must count as an empty first name.
        type(root, R.id.edit_text_first_name, " ");
        root.findViewById(R.id.button_save_profile).performClick();
        assertEquals(a.getString(R.string.enter_your_first_name), ShadowToast.getTextOfLatestToast());
        type(root, R.id.edit_text_first_name, "Ravindra");
        // An email without an @ is refused with a toast before anything is sent.
        type(root, R.id.edit_text_email, "ravi.example.com");
        root.findViewById(R.id.button_save_profile).performClick();
        assertEquals(a.getString(R.string.enter_valid_email_id), ShadowToast.getTextOfLatestToast());
        type(root, R.id.edit_text_email, "ravindra@example.com");

        photo(a, root, R.id.iv_clare_infotech, true);
        root.findViewById(R.id.button_save_profile).performClick();
        // The save goes to the backend asynchronously, so the test waits for the success toast
        // before reading the stored user.
        idleUntil(toast(a.getString(R.string.profile_updated)));
        User u = backend.store.user("9000000004");
        assertEquals("Ravindra", u.firstname);
        assertEquals("ravindra@example.com", u.email);
        // The camera bitmap reaches the backend as a Base64 string that decodes to at least one
        // byte.
        assertTrue(Base64.getDecoder().decode(u.profileimage).length > 0);
        assertEquals("Ravindra", MyApplication.getInstance().getFromPrefs("first_name"));
    }

    @Test
    public void changePasswordChecksTheFieldsRefusesAWrongOldOneAndTheNewOneLogsIn() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("change_password_fragment");
        View root = screen(a);
        // With every field empty, the old-password toast comes first.
        root.findViewById(R.id.button_submit_password).performClick();
        assertEquals(a.getString(R.string.enter_old_password), ShadowToast.getTextOfLatestToast());
        type(root, R.id.edit_text_old_password, "vendor123");
        type(root, R.id.edit_text_new_password, "newpass1");
        type(root, R.id.edit_text_confirm_password, "newpass2");
        root.findViewById(R.id.button_submit_password).performClick();
        assertEquals(a.getString(R.string.password_must_be_same), ShadowToast.getTextOfLatestToast());

        type(root, R.id.edit_text_old_password, "wrong");
        type(root, R.id.edit_text_confirm_password, "newpass1");
        root.findViewById(R.id.button_submit_password).performClick();
        // A wrong old password brings the failure dialog, clears the old password field and leaves
        // the stored password unchanged.
        assertEquals(a.getString(R.string.update_password_failed), message());
        assertEquals("", text(root, R.id.edit_text_old_password));
        assertEquals("vendor123", backend.store.user("9000000004").password);

        type(root, R.id.edit_text_old_password, "vendor123");
        type(root, R.id.edit_text_new_password, "newpass1");
        type(root, R.id.edit_text_confirm_password, "newpass1");
        root.findViewById(R.id.button_submit_password).performClick();
        // The password saved in prefs changes only after the backend has accepted it, so the test
        // waits on it as the completion signal.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "newpass1".equals(MyApplication.getInstance().getFromPrefs("password"));
            }
        });
        // The old password must now fail at the backend's Login call, while the new one logs in.
        assertEquals("FAILED", post("Login", "uid", "9000000004", "pwd", "vendor123").getAsJsonObject().get("statuscode").getAsString());
        login("9000000004", "newpass1");
    }

    @Test
    public void kycUpdateChecksTheNumbersAndPhotosAndUploadsThem() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("kyc_update_fragment");
        View root = screen(a);
        // A number with a space and eight digits is refused. The 16-digit number typed next passes
        // this check, since the toast that follows is about the PAN.
        type(root, R.id.et_aadhaar_no, "1234 5678");
        root.findViewById(R.id.tv_upload).performClick();
        assertEquals(a.getString(R.string.enter_valid_aadhaar_no), ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_aadhaar_no, "1234567890123456");
        type(root, R.id.edit_text_pan_no, "abcde1234");
        root.findViewById(R.id.tv_upload).performClick();
        assertEquals(a.getString(R.string.enter_valid_pan_no), ShadowToast.getTextOfLatestToast());
        // The PAN field reads back upper-cased, e.g. abcde1234f shows as ABCDE1234F.
        type(root, R.id.edit_text_pan_no, "abcde1234f");
        assertEquals("ABCDE1234F", text(root, R.id.edit_text_pan_no));
        root.findViewById(R.id.tv_upload).performClick();
        // Once the numbers are valid, the photos are checked in turn: the Aadhaar front first.
        // After front, back and profile picture are set, the shop front is still missing.
        assertEquals(a.getString(R.string.upload_aadhar_front_image), ShadowToast.getTextOfLatestToast());

        photo(a, root, R.id.iv_aadhaar_card, false);
        photo(a, root, R.id.iv_aadhaar_card_back, false);
        photo(a, root, R.id.iv_profile_picture, false);
        root.findViewById(R.id.tv_upload).performClick();
        assertEquals(a.getString(R.string.upload_store_image), ShadowToast.getTextOfLatestToast());
        photo(a, root, R.id.iv_outlet_front, false);
        type(root, R.id.et_gstin_no, "27ABCDE1234F1Z5");
        root.findViewById(R.id.tv_upload).performClick();
        idleUntil(toast("KYC documents submitted for verification"));
        // A successful upload empties the form, seen here in the PAN field, and the backend stores
        // the PAN, the GSTIN and the image bytes under the user id.
        assertEquals("", text(root, R.id.edit_text_pan_no));
        ReportsApi.Kyc kyc = ReportsApi.of(backend.store).kyc.get("9000000004");
        assertEquals("ABCDE1234F", kyc.pancard);
        assertEquals("27ABCDE1234F1Z5", kyc.gstin);
        assertTrue(kyc.aadhaarfront.length > 0 && kyc.shop.length > 0);
    }

    /** Answers the screen's permission prompt with what the user has allowed. */
    private static void answer(Activity a) {
        // The runtime permission request shows up as a for-result intent with this action; the
        // first one found is taken as the prompt.
        Intent prompt = pickers(a, "android.content.pm.action.REQUEST_PERMISSIONS").get(0);
        // Each requested permission is answered with what the application grants at this moment.
        // Granting before calling answer therefore means allowed, and not granting means refused.
        String[] names = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] grants = new int[names.length];
        for (int i = 0; i < grants.length; i++) {
            grants[i] = a.checkSelfPermission(names[i]);
        }
        // The result carries the extras used for a permission answer: the names and a matching
        // array of grant codes.
        shadowOf(a).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    /** The pickers with this action the screen started since the last look. */
    private static List<Intent> pickers(Activity a, String action) {
        List<Intent> found = new ArrayList<>();
        // Reading the next started intent removes it from the queue, so intents with other actions
        // are dropped here as well.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(r.intent.getAction())) {
                found.add(r.intent);
            }
        }
        return found;
    }

    private static void choose(View root, int id, boolean camera) {
        // Taps the photo and picks camera or gallery without granting anything, leaving any
        // permission prompt for answer.
        root.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGrantOpensOnlyTheAskedPickerOnceAndAPickedPictureIsClosed() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Container_Activity a = open("user_details_fragment");
        View root = screen(a);
        // Storage is granted only after the gallery was asked for, so the prompt is answered as
        // allowed and the gallery picker opens.
        choose(root, R.id.iv_clare_infotech, false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(a);
        Intent gallery = pickers(a, Intent.ACTION_PICK).get(0);
        // open counts streams handed out minus streams closed: every supplier call makes a new
        // stream, and its close lowers the count.
        final int[] open = {0};
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            open[0]++;
            return new ByteArrayInputStream(png.toByteArray()) {
                @Override
                public void close() {
                    open[0]--;
                }
            };
        });
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // Zero here means the app closed every stream it opened for the picked picture.
        assertEquals(0, open[0]);
        // the camera refused: no camera opens
        choose(root, R.id.iv_clare_infotech, true);
        // The camera is not granted, so answer reports a refusal and no capture intent may start.
        answer(a);
        assertEquals(0, pickers(a, MediaStore.ACTION_IMAGE_CAPTURE).size());

        // KYC: the camera refused once, then allowed, opens once
        Container_Activity kyc = open("kyc_update_fragment");
        choose(screen(kyc), R.id.iv_aadhaar_card, true);
        answer(kyc);
        choose(screen(kyc), R.id.iv_aadhaar_card, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(kyc);
        assertEquals(1, pickers(kyc, MediaStore.ACTION_IMAGE_CAPTURE).size());
        // Storage is already granted, so the gallery picker starts without a prompt. The same URI
        // is delivered again, and all of its streams must be closed.
        choose(screen(kyc), R.id.iv_aadhaar_card, false);
        shadowOf(kyc).receiveResult(pickers(kyc, Intent.ACTION_PICK).get(0), Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(0, open[0]);
    }

    @Test
    public void kycTakesATwelveDigitAadhaarNumber() throws Exception {
        // Runs without a login step. A 12-digit Aadhaar number and a valid PAN get past the number
        // checks to the first photo check.
        Container_Activity a = open("kyc_update_fragment");
        View root = screen(a);
        type(root, R.id.et_aadhaar_no, "123456789012");
        type(root, R.id.edit_text_pan_no, "ABCDE1234F");
        root.findViewById(R.id.tv_upload).performClick();
        assertEquals(a.getString(R.string.upload_aadhar_front_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusesAConfirmationInAnotherCase() throws Exception {
        // The confirmation is compared case-sensitively: Newpass1 and newpass1 do not match.
        Container_Activity a = open("change_password_fragment");
        View root = screen(a);
        type(root, R.id.edit_text_old_password, "vendor123");
        type(root, R.id.edit_text_new_password, "Newpass1");
        type(root, R.id.edit_text_confirm_password, "newpass1");
        root.findViewById(R.id.button_submit_password).performClick();
        assertEquals(a.getString(R.string.password_must_be_same), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensLeftBeforeTheAnswerKeepTheAppRunning() throws Exception {
        login("9000000004", "vendor123");
        for (String route : new String[] {"user_details_fragment", "change_password_fragment"}) {
            ActivityController<Container_Activity> c = container(route).setup();
            View root = screen(c.get());
            // The password route sends a wrong old password so its reply is a failure; the profile
            // route saves the loaded data unchanged.
            if (route.startsWith("change")) {
                type(root, R.id.edit_text_old_password, "wrong");
                type(root, R.id.edit_text_new_password, "newpass1");
                type(root, R.id.edit_text_confirm_password, "newpass1");
            }
            click(root, route.startsWith("change") ? R.id.button_submit_password : R.id.button_save_profile);
            // The screen is destroyed before the reply. The looper then runs for 1000 ms so the
            // reply lands on a dead screen; the test passes if nothing throws.
            c.pause().stop().destroy();
            idleFor(1000);
        }
    }
}
