/*
 * Implements IdProvider by checking that a package named by a C0892.oOoOo00Oo0Oo string is
 * installed, then binding to a service in that package and reading an ID over a Binder interface.
 * isSupported is the presence check. requestId hands an intent and a reader to ServiceBinder.bind,
 * which passes the result on to the caller's callback.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.example.nativeloader.C0892;

class RemoteIdFetcher implements IdProvider {

    private final Context context;

    public RemoteIdFetcher(Context context) {
        this.context = context;
    }


    @Override
    public boolean isSupported() {
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 0);
            return packageInfo != null;
        } catch (Exception th) {
            return false;
        }
    }

    @Override
    public void requestId(@NonNull final IdCallback callback) {
        Intent intent = new Intent();


        // An explicit package and class name target exactly one service component.
        intent.setClassName(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        ServiceBinder.ServiceCallback listener = new ServiceBinder.ServiceCallback() {
            @Override
            public String readId(IBinder service) throws RemoteException {
                IdInterface provider = IdInterface.Stub.asInterface(service);
                // A binder that cannot be turned into IdInterface becomes an SdkException rather
                // than a NullPointerException at getId.
                if (provider == null) {
                    throw new SdkException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
                return provider.getId();
            }
        };
        ServiceBinder.bind(this.context, intent, callback, listener);
    }


}
