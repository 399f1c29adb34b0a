package com.fenterex;

import android.support.annotation.NonNull;

import com.strings.RxUtils;

class StubAuthChecker implements IdProvider {
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onResult(@NonNull IdCallback callback) {
        callback.onError(new SdkException(RxUtils.decode(new byte[]{}, new byte[]{})));
    }
}
