/*
 * Obtains an identifier from a separately installed app by binding to its service. isSupported
 * asks the package manager whether the decoded package exists, and requestId builds an explicit
 * intent for the decoded component and hands it to ServiceBinder along with a reader that queries
 * the bound binder.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.example.nativeloader.NativeLoader;

class RemoteServiceProvider implements IdProvider {
    private final Context context;

    @Override
    public boolean isSupported() {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(NativeLoader.decodeString(new byte[]{}, new byte[]{}), 0);
            return pkgInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    public RemoteServiceProvider(Context context) {
        this.context = context;
    }

    @Override
    public void requestId(@NonNull final IdCallback callback) {
        Intent intent = new Intent(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        intent.setComponent(new ComponentName(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        ServiceBinder.bind(this.context, intent, callback, new ServiceBinder.ServiceCallback() {
            @Override // com.fenterex.ServiceBinder.ServiceCallback
            public String readId(IBinder service) throws RemoteException {
                // asInterface returns null for a null binder; that case and a disabled service
                // both raise SdkException, so getId is reached only on an enabled service.
                ISwitchableIdService remoteService = ISwitchableIdService.Stub.asInterface(service);
                if (remoteService == null) {
                    throw new SdkException(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                }
                if (!remoteService.isEnabled()) {
                    throw new SdkException(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                }
                return remoteService.getId();
            }
        });
    }
}
