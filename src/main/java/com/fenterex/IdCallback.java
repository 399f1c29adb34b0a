/*
 * Receives the outcome of an id request: either the id string or the cause of failure.
 */
package com.fenterex;

import android.support.annotation.NonNull;

/**
 * Answer of an {@link IdProvider}: the id it read, or why it could not read one.
 */
public interface IdCallback {
    void onSuccess(@NonNull String result);

    void onError(@NonNull Exception e);
}
