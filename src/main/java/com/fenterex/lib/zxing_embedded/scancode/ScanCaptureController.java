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
import com.fenterex.DecodeHintType;
import com.fenterex.OaidInterface;
import com.fenterex.Reader;
import com.fenterex.ReaderChain;
import com.fenterex.ResultPoint;
import com.fenterex.ScanIntegrator;
import com.fenterex.VibrationHelper;
import com.fenterex.ZxingReader;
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

    private static final String SAVED_ORIENTATION_LOCK = "SAVED_ORIENTATION_LOCK";
    private static final int CAMERA_PERMISSION_REQUEST = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private final VibrationHelper beepManager;
    private final Handler handler = new Handler();

    private int orientationLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean askedPermission;
    private Reader[] readers;

    private final OaidInterface callback = new OaidInterface() {
        @Override
        public void onCodesScanned(List<ResultPoint> points) {
        }

        @Override
        public void onCodeScanned(ScanCodeResult result) {
            beepManager.vibrate2();
            Intent intent = new Intent();
            intent.putExtra(ScanIntegrator.RESULT, result.getText());
            finishWith(Activity.RESULT_OK, intent);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finishWith(Activity.RESULT_CANCELED, new Intent());
        }
    };

    public ScanCaptureController(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.beepManager = new VibrationHelper(activity);
    }

    public void initialize(Intent intent, Bundle savedInstanceState) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            orientationLock = savedInstanceState.getInt(SAVED_ORIENTATION_LOCK, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (intent.getBooleanExtra(ScanIntegrator.ORIENTATION_LOCKED, true)) {
            if (orientationLock == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                orientationLock = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            activity.setRequestedOrientation(orientationLock);
        }
        beepManager.setSoundEnabled(intent.getBooleanExtra(ScanIntegrator.BEEP_ENABLED, true));
        readers = readersFor(intent.getStringExtra(ScanIntegrator.FORMATS));
        long timeoutMillis = intent.getLongExtra(ScanIntegrator.TIMEOUT, 0L);
        if (timeoutMillis > 0) {
            handler.postDelayed(timeout, timeoutMillis);
        }
    }

    // QR codes through zxing's reader, UPC/EAN through the package's own
    private static Reader[] readersFor(String formatNames) {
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
        return readers.toArray(new Reader[0]);
    }

    public void startScanning() {
        barcodeView.decodeSingle(readers, callback);
    }

    public void onResume() {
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
        handler.removeCallbacks(timeout);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_ORIENTATION_LOCK, orientationLock);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Intent intent = new Intent();
                intent.putExtra(ScanIntegrator.MISSING_CAMERA_PERMISSION, true);
                finishWith(Activity.RESULT_CANCELED, intent);
            }
        }
    }

    private void finishWith(int resultCode, Intent intent) {
        handler.removeCallbacks(timeout);
        activity.setResult(resultCode, intent);
        activity.finish();
    }
}
