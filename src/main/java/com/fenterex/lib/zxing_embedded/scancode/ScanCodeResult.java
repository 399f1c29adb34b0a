/*
 * Wraps a DecodeResult and exposes only its text, which ScanCaptureController's callback returns
 * as the activity result.
 */
package com.fenterex.lib.zxing_embedded.scancode;

import com.fenterex.DecodeResult;

/**
 * A code read from a camera frame, handed to the scan callback.
 */
public class ScanCodeResult {

    private final DecodeResult result;

    public ScanCodeResult(DecodeResult result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }
}

