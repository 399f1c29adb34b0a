/*
 * Implemented by callers that want each ResultPoint as soon as it is found.
 */
package com.fenterex;

/**
 * Told of each point a reader finds while it looks for a barcode.
 */
public interface ResultCallback {
    void onResult(ResultPoint result);
}
