package cn.dalrivex.shuntongbus.common;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Scans a QR code with the camera: zxing-android-embedded's capture screen. It finishes with
 * RESULT_OK and zxing's result extras, which IntentIntegrator.parseActivityResult reads.
 */
public final class QRScannerActivity extends CaptureActivity {
}
