package com.fenterex;

import android.support.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull IdCallback result);
    public boolean isCancelled();
}
