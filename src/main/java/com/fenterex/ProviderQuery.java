/*
 * Implements IdProvider by reading one string value from a content provider. isSupported compares
 * a string obtained through ReflectionHelper with a fixed constant. requestId queries the URI,
 * takes a named column from the first row and passes it to the callback, and any exception along
 * the way is passed to onError.
 */
package com.fenterex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.example.nativeloader.NativeLoader;

class ProviderQuery implements IdProvider {
    /**
     * Used only to obtain the ContentResolver for the query.
     */
    private final Context context;

    public ProviderQuery(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return ReflectionHelper.invokeStaticString(
                        NativeLoader.oOoOo00Oo0Oo(new byte[]{},
                                new byte[]{}),NativeLoader.oOoOo00Oo0Oo(
                                new byte[]{},
                                new byte[]{}))
                .equals(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));
    }

    @Override
    public void requestId(@NonNull IdCallback callback) {
        //通过contentProvider查询值
        String cpAuth = NativeLoader.oOoOo00Oo0Oo(
                new byte[]{},
                new byte[]{});
        Uri uri = Uri.parse(cpAuth);
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            try {
                // Assertions are normally disabled at run time, so a null cursor usually fails at
                // moveToFirst with a NullPointerException, which the outer catch reports through
                // onError.
                assert cursor != null;
                cursor.moveToFirst();
                // If the column is absent, getColumnIndex returns -1 and getString throws, which
                // also ends in onError.
                String value = cursor.getString(cursor.getColumnIndex(
                        NativeLoader.oOoOo00Oo0Oo(new byte[]{},
                                new byte[]{})));
                // A null or empty value is turned into an SdkException so that it reaches the same
                // onError path as other failures.
                if (value == null || value.length() == 0) {
                    throw new SdkException(NativeLoader.oOoOo00Oo0Oo(
                            new byte[]{},
                            new byte[]{}));
                } else {
                    callback.onSuccess(value);
                }
            } finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
