/*
 * Receives each camera preview frame as a YuvFrame, or the error instead.
 */
package com.fenterex;

public interface PreviewCallback {
    void onError(Exception exc);

    void onResult(YuvFrame yuvFrame);
}
