package com.fenterex;

import android.support.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull ResultCallback2 result);
    public boolean isCancelled();
}
