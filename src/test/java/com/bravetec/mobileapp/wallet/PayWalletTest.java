/*
 * Walks the pay-another-user path. The scanner screen takes a typed or scanned id and looks the
 * user up; on success it starts the "pay_money_fragment" container with that user's JSON in
 * "user_data". The pay screen then moves money, checked both on screen and in the backend store.
 * The last test renders the user's own QR code, decodes it back with ZXing to confirm it holds the
 * mobile number, and checks that the image is kept and can be shared.
 */
package com.bravetec.mobileapp.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravetec.mobileapp.AnyOrientationCaptureActivity;
import com.bravetec.mobileapp.Fragments.QRCodeScannerFragment;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: find a payee by id or QR scan, pay them, and show the user's own QR code. */
@RunWith(RobolectricTestRunner.class)
public class PayWalletTest extends WalletSupport {

    /** The "Scan QR Code" tile's screen, as RechargeAdapter starts it. */
    private static QRCodeScannerFragment scanner(NewHomeActivity home) {
        // Built and run through create, start and resume, as a separate activity from the home
        // screen.
        return Robolectric.buildActivity(QRCodeScannerFragment.class, new Intent(home, QRCodeScannerFragment.class)).setup().get();
    }

    @Test
    public void typedIdOpensThePayScreenAndAnUnknownIdFails() throws Exception {
        QRCodeScannerFragment scan = scanner(login("9000000004", "vendor123"));
        assertEquals("Pay", String.valueOf(scan.getSupportActionBar().getTitle()));
        // An unknown id ends in a result dialog and starts nothing.
        type(scan, R.id.et_mobile_no, "9000000099");
        assertEquals("No user found with id 9000000099", resultDialog());
        assertNull(shadowOf(scan).peekNextStartedActivity());

        type(scan, R.id.et_mobile_no, "9000000005");
        // A known id starts the pay screen once the lookup has returned.
        idleUntil(started(scan));
        Intent pay = shadowOf(scan).peekNextStartedActivity();
        assertEquals("pay_money_fragment", pay.getStringExtra("frag_transfer"));
        JSONObject data = new JSONObject(pay.getStringExtra("user_data"));
        assertEquals("9000000005", data.getString("username"));
        // user_data is a JSON object carrying at least the username and outlet name.
        assertEquals("Anita Telecom", data.getString("outletname"));
    }

    @Test
    public void scannedCodeIsLookedUpAndACancelledScanIsIgnored() throws Exception {
        QRCodeScannerFragment scan = scanner(login("9000000004", "vendor123"));
        // Tapping the image starts the capture activity for a result, with orientation left
        // unlocked.
        click(scan.getWindow().getDecorView(), R.id.barcode_image);
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(AnyOrientationCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertFalse(capture.intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));
        // Drains the plain started-activity list too, so the later peek sees only what the scan
        // result starts.
        shadowOf(scan).getNextStartedActivity();

        // A cancelled scan starts nothing.
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        idleFor(200);
        assertNull(shadowOf(scan).peekNextStartedActivity());

        // the camera's answer, as the library's CaptureActivity returns it
        Intent result = new Intent().putExtra("SCAN_RESULT", "9000000003").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // An OK result fills the id field with the scanned text and runs the same lookup as
        // typing.
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, result);
        assertEquals("9000000003", text(scan.getWindow().getDecorView(), R.id.et_mobile_no));
        idleUntil(started(scan));
        assertEquals("9000000003", new JSONObject(next(scan, Container_Activity.class).getIntent().getStringExtra("user_data")).getString("username"));
    }

    @Test
    public void payMovesTheAmountToThePayeeAndRefusesMoreThanTheBalance() throws Exception {
        QRCodeScannerFragment scan = scanner(login("9000000004", "vendor123"));
        type(scan, R.id.et_mobile_no, "9000000005");
        idleUntil(started(scan));
        Container_Activity pay = next(scan, Container_Activity.class);
        View v = screen(pay);
        assertEquals("Pay", title(pay));
        assertEquals("Anita Singh", text(v, R.id.text_view_full_name));
        assertEquals("Anita Telecom", text(v, R.id.text_view_outlet_name));
        assertEquals("9000000005", text(v, R.id.text_view_mobile_no));

        // An empty amount is refused by a toast before any request is made.
        click(v, R.id.button_pay_balance);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) v.findViewById(R.id.edit_text_amount_val)).setText("250");
        ((android.widget.EditText) v.findViewById(R.id.edit_text_payment_info)).setText("stock");
        click(v, R.id.button_pay_balance);
        // Paying 250 from 1000 leaves the payer 750 and the payee 1000 + 250 = 1250. The amount
        // field is cleared afterwards.
        assertEquals("Rs 250.00 paid to Anita Singh. Your balance is Rs 750.00", resultDialog());
        assertEquals("", text(v, R.id.edit_text_amount_val));
        assertEquals(750.0, backend.store.user("9000000004").balance, 0.001);
        assertEquals(1250.0, backend.store.user("9000000005").balance, 0.001);
        List<Txn> rows = backend.store.txnsOf("9000000005");
        Txn in = rows.get(rows.size() - 1);
        // The payee's latest transaction is typed W2W, carries the payment info, and holds the
        // payee's own opening and closing balances.
        assertEquals("9000000004 9000000005 W2W stock 1000.00 1250.00", in.sender + " " + in.receiver + " " + in.type + " "
                + in.paymentinfo + " " + String.format("%.2f %.2f", in.opbalance, in.balance));

        ((android.widget.EditText) v.findViewById(R.id.edit_text_amount_val)).setText("751");
        click(v, R.id.button_pay_balance);
        // 751 exceeds the 750 balance by one, so it is refused and the balance stays unchanged.
        assertEquals("Insufficient balance", resultDialog());
        assertEquals(750.0, backend.store.user("9000000004").balance, 0.001);

        // the payee's photo: a generated image until one is uploaded
        assertEquals(96, javax.imageio.ImageIO.read(new URL(Apiclass.Image_Base_Url + "/images/9000000005.jpg")).getWidth());
    }

    @Test
    public void acceptPaymentShowsTheUsersQrAndKeepsIt() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity qr = open("barcode_generator");
        View v = screen(qr);
        assertEquals("Accept payment", title(qr));
        // The screen shows the user's name and mobile number.
        assertEquals("Ravi", text(v, R.id.username));
        assertEquals("9000000004", text(v, R.id.tv_mobile_no));
        // Generating hides the button and puts the code into the image view.
        click(v, R.id.barcode_generator_button);
        assertEquals(View.GONE, v.findViewById(R.id.barcode_generator_button).getVisibility());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
        // The pixels are copied out as ARGB ints for RGBLuminanceSource, then binarized and
        // decoded to prove the code carries the mobile number.
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)))).getText();
        assertEquals("9000000004", decoded);
        // The generated image is kept in preferences under "barcode_image".
        assertFalse(MyApplication.getInstance().getFromPrefs("barcode_image").isEmpty());

        // Opening again shows the kept image with the button already hidden, without generating a
        // new one.
        Container_Activity again = open("barcode_generator");
        View v2 = screen(again);
        assertEquals(View.GONE, v2.findViewById(R.id.barcode_generator_button).getVisibility());
        assertNotNull(((ImageView) v2.findViewById(R.id.barcode_image)).getDrawable());
        // share: the picture goes out in a chooser of ACTION_SEND
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(again).clickMenuItem(R.id.action_share);
        // The chooser wraps the real intent in EXTRA_INTENT, so that intent is unpacked and
        // checked for the attached image stream.
        Intent send = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
