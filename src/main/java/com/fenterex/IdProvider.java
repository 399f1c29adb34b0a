/*
 * A device id source. requestId answers through the callback, and isSupported decides whether it
 * is used.
 */
package com.fenterex;

import android.support.annotation.NonNull;

public interface IdProvider {
    void requestId(@NonNull IdCallback callback);
    public boolean isSupported();
}
