/*
 * Builds one Intent through chained setters, starts the chosen capture activity with it for a
 * result, and turns the returned Intent into a ScanResult. The same Intent is reused, so settings
 * stay set across repeated initiateScan calls.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

/**
 * Starts the scan screen for a result and reads its answer.
 */
public class ScanIntegrator {

    /**
     * parseActivityResult answers only results that carry this request code.
     */
    public static final int REQUEST_CODE = 0x0000c0de;

    /** Any format the scan screen can read. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    // The extras that the scan screen reads and answers with
    public static final String FORMATS = "SCAN_FORMATS";
    public static final String BEEP_ENABLED = "BEEP_ENABLED";
    public static final String ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
    public static final String TIMEOUT = "TIMEOUT";
    public static final String RESULT = "SCAN_RESULT";
    public static final String MISSING_CAMERA_PERMISSION = "MISSING_CAMERA_PERMISSION";

    private final Activity activity;
    /**
     * Holds the extras until initiateScan adds the target class.
     */
    private final Intent intent = new Intent();
    private Class<?> captureActivity;

    public ScanIntegrator(Activity activity) {
        this.activity = activity;
    }

    public ScanIntegrator setBeepEnabled(boolean enabled) {
        intent.putExtra(BEEP_ENABLED, enabled);
        return this;
    }

    public ScanIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public ScanIntegrator setOrientationLocked(boolean locked) {
        intent.putExtra(ORIENTATION_LOCKED, locked);
        return this;
    }

    /** @param formats names of {@link BarcodeFormat}s, or {@link #ALL_CODE_TYPES} */
    public ScanIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        // ALL_CODE_TYPES is null, so passing it leaves the formats extra unset. Names are joined
        // by commas, so QR_CODE and EAN_13 become "QR_CODE,EAN_13", and an empty collection gives
        // an empty string.
        if (formats != null) {
            StringBuilder joined = new StringBuilder();
            for (String format : formats) {
                joined.append(joined.length() > 0 ? "," : "").append(format);
            }
            intent.putExtra(FORMATS, joined.toString());
        }
        return this;
    }

    /** Gives up after timeout milliseconds without a code. */
    public ScanIntegrator setTimeout(long timeout) {
        intent.putExtra(TIMEOUT, timeout);
        return this;
    }

    public void initiateScan() {
        // setCaptureActivity must have been called first, since its class becomes the intent's
        // target.
        intent.setClass(activity, captureActivity);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @return the answer of the scan screen, or null when the result is of another request
     */
    public static ScanResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        // A cancelled scan, or one that returns no Intent, still gives a ScanResult, with null
        // contents.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new ScanResult(intent.getStringExtra(RESULT));
        }
        return new ScanResult(null);
    }
}
