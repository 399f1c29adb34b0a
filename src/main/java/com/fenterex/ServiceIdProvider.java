/*
 * Gets an id from a service that lives in another package. isSupported checks whether that package
 * is installed. requestId builds an intent aimed at that package and passes it with the caller's
 * IdCallback to ServiceBinder.bind, along with a ServiceCallback that reads the id through
 * IdentityService once a binder is available.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.example.nativeloader.NativeLoader;

public class ServiceIdProvider implements IdProvider {

    private final Context context;

    public ServiceIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that,
            // or any other exception, into false.
            return context.getPackageManager().getPackageInfo(
                    NativeLoader.decodeString(new byte[]{},
                            new byte[]{}), 0
            ) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void requestId(@NonNull IdCallback callback) {
        Intent intent = new Intent(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        // setPackage limits the intent to the single package checked in isSupported.
        intent.setPackage(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        ServiceBinder.bind(context, intent, callback, new ServiceBinder.ServiceCallback() {
            @Override
            public String readId(IBinder service) throws RemoteException {
                IdentityService identityService = IdentityService.IdentityServiceStub.asInterface(service);
                // setEnabled(true) is called on the service before the id is read.
                if (identityService.setEnabled(true)) {
                    NativeLoader.decodeString(new byte[]{},
                            new byte[]{});
                }
                String id = identityService.getId();
                // The comparison is called on the constant, so a null id does not throw here and
                // is returned as is, while an id equal to that constant is rejected with
                // SdkException.
                if (NativeLoader.decodeString(new byte[]{}, new byte[]{}).equals(id)) {
                    throw new SdkException(NativeLoader.decodeString(new byte[]{},
                            new byte[]{}));
                } else {
                    return id;
                }
            }
        });
    }
}
