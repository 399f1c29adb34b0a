package com.fenterex;

import android.support.annotation.NonNull;

public interface IdProvider {
    void onResult(@NonNull IdCallback result);
    public boolean isCancelled();
}
