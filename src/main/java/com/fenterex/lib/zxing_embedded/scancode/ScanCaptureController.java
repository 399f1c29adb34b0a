/*
 * Runs a barcode scan screen from the owning activity's lifecycle. initialize reads the request
 * extras from the intent, locks the orientation, sets the sound, builds the list of readers and
 * may start a timeout. onResume opens the camera once the CAMERA permission is held, and asks for
 * it at most once otherwise. startScanning then hands the readers and the callback to the barcode
 * view for a single decode. Every way out (a read code, the timeout, a refused permission or a
 * camera failure) goes through finishWith, which cancels the pending timeout before it sets the
 * result and finishes. initialize must run before startScanning, because it is what fills readers.
 */
package com.fenterex.lib.zxing_embedded.scancode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.fenterex.BarcodeFormat;
import com.fenterex.Pdf417Reader;
import com.fenterex.DecodeHintType;
import com.fenterex.BarcodeCallback;
import com.fenterex.Reader;
import com.fenterex.ReaderChain;
import com.fenterex.ResultPoint;
import com.fenterex.ScanIntegrator;
import com.fenterex.VibrationHelper;
import com.fenterex.ZxingReader;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan screen: reads what {@link ScanIntegrator} asked for from the intent, asks for the
 * camera, scans with the {@link DecoratedBarcodeView} and answers with the code read as the
 * activity result.
 */
public class ScanCaptureController {

    /**
     * Bundle key under which onSaveInstanceState keeps the chosen lock, so a recreated activity
     * keeps the same orientation instead of taking the one it is recreated in.
     */
    private static final String SAVED_ORIENTATION_LOCK = "SAVED_ORIENTATION_LOCK";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores answers that
     * carry any other code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private final VibrationHelper vibrationHelper;
    /**
     * Created on the constructing thread, so the timeout runs on that thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * UNSPECIFIED marks that no lock has been chosen or restored yet.
     */
    private int orientationLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Set after the first permission request, so later onResume calls, such as the one after the
     * permission dialog closes, don't ask again.
     */
    private boolean askedPermission;
    private Reader[] readers;

    /**
     * Point updates are ignored; only a full read ends the screen.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void onCodesScanned(List<ResultPoint> points) {
        }

        @Override
        public void onCodeScanned(ScanCodeResult result) {
            // Vibrates, returns the decoded text under ScanIntegrator.RESULT with RESULT_OK and
            // finishes the activity.
            vibrationHelper.vibrate();
            Intent intent = new Intent();
            intent.putExtra(ScanIntegrator.RESULT, result.getText());
            finishWith(Activity.RESULT_OK, intent);
        }
    };

    /**
     * Posted by initialize only when a positive timeout is given; it ends the screen with
     * RESULT_CANCELED and no extras.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finishWith(Activity.RESULT_CANCELED, new Intent());
        }
    };

    public ScanCaptureController(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.vibrationHelper = new VibrationHelper(activity);
    }

    public void initialize(Intent intent, Bundle savedInstanceState) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            // Restoring first means that after a rotation the earlier lock wins over the current
            // configuration.
            orientationLock = savedInstanceState.getInt(SAVED_ORIENTATION_LOCK, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The lock is on unless the caller passes false.
        if (intent.getBooleanExtra(ScanIntegrator.ORIENTATION_LOCKED, true)) {
            if (orientationLock == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                // Any configuration other than landscape, including an undefined one, locks to
                // portrait.
                orientationLock = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            activity.setRequestedOrientation(orientationLock);
        }
        vibrationHelper.setSoundEnabled(intent.getBooleanExtra(ScanIntegrator.BEEP_ENABLED, true));
        // A missing FORMATS extra gives null, which readersFor treats as every supported format.
        readers = readersFor(intent.getStringExtra(ScanIntegrator.FORMATS));
        // Zero, the default, or a negative value leaves the scan without a timeout.
        long timeoutMillis = intent.getLongExtra(ScanIntegrator.TIMEOUT, 0L);
        if (timeoutMillis > 0) {
            handler.postDelayed(timeout, timeoutMillis);
        }
    }

    // QR codes through zxing's reader, UPC/EAN and PDF417 through the package's own, the rest through zxing's
    private static Reader[] readersFor(String formatNames) {
        // null stands for all formats through the rest of the method. Otherwise the
        // comma-separated list is parsed with each name trimmed, and an unknown name makes valueOf
        // throw IllegalArgumentException out of initialize. Example: "QR_CODE, EAN_8" gives
        // {QR_CODE, EAN_8}. That adds the QR reader and a ReaderChain hinted with both formats,
        // but no PDF417 reader, and since none of the ten others is asked for, no
        // MultiFormatReader: two readers in all.
        EnumSet<BarcodeFormat> formats = null;
        if (formatNames != null) {
            formats = EnumSet.noneOf(BarcodeFormat.class);
            for (String name : formatNames.split(",")) {
                formats.add(BarcodeFormat.valueOf(name.trim()));
            }
        }
        List<Reader> readers = new ArrayList<>();
        if (formats == null || formats.contains(BarcodeFormat.QR_CODE)) {
            readers.add(new ZxingReader(new QRCodeReader()));
        }
        if (formats == null) {
            readers.add(new ReaderChain(null));
        } else if (!Collections.disjoint(formats, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.EAN_8, BarcodeFormat.UPC_E))) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            readers.add(new ReaderChain(hints));
        }
        if (formats == null || formats.contains(BarcodeFormat.PDF_417)) {
            readers.add(new Pdf417Reader());
        }
        // A fresh mutable set on each call, trimmed to the requested formats when a list was
        // given.
        EnumSet<BarcodeFormat> others = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.MAXICODE);
        if (formats != null) {
            others.retainAll(formats);
        }
        EnumSet<com.google.zxing.BarcodeFormat> zxingFormats = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
        for (BarcodeFormat format : others) {
            // Converted by name into zxing's own enum, so each of these names must exist there too
            // or valueOf throws.
            zxingFormats.add(com.google.zxing.BarcodeFormat.valueOf(format.name()));
        }
        // If no format of this group is wanted, no MultiFormatReader is added; a list naming none
        // of the supported formats yields an empty array.
        if (!zxingFormats.isEmpty()) {
            readers.add(new ZxingReader(new MultiFormatReader(),
                    Collections.singletonMap(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, zxingFormats)));
        }
        // The array keeps the order QR, UPC/EAN, PDF417, then the rest.
        return readers.toArray(new Reader[0]);
    }

    public void startScanning() {
        // Uses the readers built in initialize; before that call they are null.
        barcodeView.decodeSingle(readers, callback);
    }

    public void onResume() {
        // Before API 23 the camera permission is granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!askedPermission) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            askedPermission = true;
        }
    }

    private void openCamera() {
        try {
            // A RuntimeException while opening the camera ends the screen as cancelled instead of
            // crashing it.
            barcodeView.resume();
        } catch (RuntimeException e) {
            Log.w("ScanCaptureController", "camera failed", e);
            finishWith(Activity.RESULT_CANCELED, new Intent());
        }
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        // Keeps a pending timeout from finishing the activity after it has been destroyed.
        handler.removeCallbacks(timeout);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_ORIENTATION_LOCK, orientationLock);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Intent intent = new Intent();
                // The extra lets the caller tell a refused permission apart from a plain cancel or
                // a timeout.
                intent.putExtra(ScanIntegrator.MISSING_CAMERA_PERMISSION, true);
                finishWith(Activity.RESULT_CANCELED, intent);
            }
        }
    }

    private void finishWith(int resultCode, Intent intent) {
        // Removing the timeout first keeps it from calling finishWith a second time after a result
        // has already been set.
        handler.removeCallbacks(timeout);
        activity.setResult(resultCode, intent);
        activity.finish();
    }
}
