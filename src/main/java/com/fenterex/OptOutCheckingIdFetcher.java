/*
 * Reads an id from a vendor service by binding to a fixed component through ServiceBinder.
 * IdentityUtils picks this provider when the vendor package is installed. The bound binder is
 * wrapped by IdInterface.Stub, and an opted-out device yields an exception instead of an id.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.example.nativeloader.NativeLoader;

class OptOutCheckingIdFetcher implements IdProvider {

    private final Context context;

    public OptOutCheckingIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void requestId(@NonNull IdCallback callback) {
        Intent intent = new Intent();
        intent.setClassName(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

        ServiceBinder.bind(context, intent, callback, new ServiceBinder.ServiceCallback() {
            @Override
            public String readId(IBinder service) throws RemoteException {
                IdInterface idInterface = IdInterface.Stub.asInterface(service);
                // An exception is thrown when the binder cannot be wrapped, so a null interface is
                // never used.
                if (idInterface == null) {
                    throw new SdkException(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }

                // Opt-out is checked before the id is read, so an opted-out device gets an
                // exception and no id.
                if (idInterface.isOptedOut()) {
                    throw new SdkException(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }

                return idInterface.getId();
            }
        });
    }

    @Override
    public boolean isSupported() {
        // Any failure, including a missing package, counts as not supported.
        try {
            return context.getPackageManager().getPackageInfo(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

}
