/*
 * Obtains a device identifier string for an IdCallback. On API 24 and later it first reads a
 * global system setting, and otherwise it binds to a service in one of several candidate packages.
 * isSupported probes the candidates in turn and stores one of them in targetPackage, which
 * requestId then sets as the intent's package. Results reach the callback through onSuccess or
 * onError, either directly or through ServiceBinder using a reader that rejects a limited service
 * or a fixed reply value.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.nativeloader.NativeLoader;

class OaidFetcher implements IdProvider {
    private final Context context;
    /**
     * Filled by isSupported and read by requestId as the package to bind to.
     */
    private String targetPackage;

    public OaidFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void requestId(@NonNull IdCallback callback) {
        // If the setting is empty or reading it throws, control falls through to the service path.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                String value = Settings.Global.getString(context.getContentResolver(),
                        NativeLoader.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(value)) {
                    // A setting equal to this decoded value is reported as an error instead of
                    // being returned.
                    if (NativeLoader.decode(new byte[]{}, new byte[]{}).equals(value)) {
                        callback.onError(new SdkException(NativeLoader.decode(new byte[]{}, new byte[]{})));
                    } else {
                        // Builds the message only; nothing is logged
                        String message = NativeLoader.decode(new byte[]{}, new byte[]{}) + value;
                        message.toString();
                        callback.onSuccess(value);
                    }
                    // Either outcome ends the request here without binding to any service.
                    return;
                }
            } catch (Exception exception) {
            }
        }
        // The probe runs only while targetPackage is empty, and it fills targetPackage even when
        // it fails, so a later call skips this check.
        if (TextUtils.isEmpty(targetPackage) && !isSupported()) {
            callback.onError(new SdkException(NativeLoader.decode(new byte[]{}, new byte[]{})));
            return;
        }
        Intent requestIntent = new Intent(NativeLoader.decode(new byte[]{}, new byte[]{}));
        requestIntent.setPackage(targetPackage);
        // ServiceBinder receives both the callback and this reader, and it handles the reader's
        // return value and any exception it throws.
        ServiceBinder.bind(context, requestIntent, callback, new ServiceBinder.ServiceCallback() {
            @Override
            public String readId(IBinder service) throws RemoteException {
                IRemoteService remoteService = IRemoteService.Stub.asInterface(service);
                // A limited service yields an exception instead of an identifier.
                if (remoteService.isLimited()) {
                    throw new SdkException(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
                String value = remoteService.getId();
                if (NativeLoader.decode(new byte[]{}, new byte[]{}).equals(value)) {
                    throw new SdkException(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
                return value;
            }
        });
    }

    /**
     * Checks up to three packages in a fixed order. The first two set targetPackage only when
     * found. The third is stored before it is checked, so it stays set even when it is missing.
     */
    @Override
    public boolean isSupported() {
        try {
            PackageManager packageManager = context.getPackageManager();
            try {
                if (packageManager.getPackageInfo(NativeLoader.decode(new byte[]{}, new byte[]{}), 0) != null) {
                    targetPackage = NativeLoader.decode(new byte[]{}, new byte[]{-72, -33});
                    return true;
                }
            } catch (PackageManager.NameNotFoundException notInstalled) {
            }
            try {
                if (packageManager.getPackageInfo(NativeLoader.decode(new byte[]{}, new byte[]{}), 0) != null) {
                    targetPackage = NativeLoader.decode(new byte[]{}, new byte[]{-121, -73});
                    return true;
                }
            } catch (PackageManager.NameNotFoundException notInstalled) {
            }
            targetPackage = NativeLoader.decode(new byte[]{}, new byte[]{});
            return packageManager.getPackageInfo(targetPackage, 0) != null;
        } catch (Exception exception) {
            return false;
        }
    }
}
