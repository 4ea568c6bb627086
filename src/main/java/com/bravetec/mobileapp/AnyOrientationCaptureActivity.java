package com.bravetec.mobileapp;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanner screen of zxing-android-embedded, declared without a fixed screen orientation, so
 * that the scan (IntentIntegrator.setOrientationLocked(false)) follows the device.
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
