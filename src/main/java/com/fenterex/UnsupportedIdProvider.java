/*
 * Stands in for an id provider on devices without support: isSupported is always false, and
 * requestId always fails.
 */
package com.fenterex;

import android.support.annotation.NonNull;

import com.strings.RxUtils;

class UnsupportedIdProvider implements IdProvider {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void requestId(@NonNull IdCallback callback) {
        // Reports failure through the callback at once, on the calling thread, instead of
        // throwing.
        callback.onError(new SdkException(RxUtils.decode(new byte[]{}, new byte[]{})));
    }
}
