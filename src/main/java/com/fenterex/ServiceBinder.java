/*
 * Reads one id from another app's bound service. bind starts the bind; the connection's
 * onServiceConnected calls the supplied reader, reports success or error to the IdCallback, and
 * always unbinds. A failed bind reports an error straight away, so each bind attempt ends in at
 * most one onSuccess or onError.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binds another app's id service, reads the id through a {@link ServiceCallback}, hands it (or the
 * failure) to the {@link IdCallback} and unbinds.
 */
final class ServiceBinder {

    /**
     * Implementations turn the raw binder into an id and may throw RemoteException, which bind
     * passes on as an error.
     */
    interface ServiceCallback {
        String readId(IBinder service) throws RemoteException;
    }

    static void bind(final Context context, Intent intent, final IdCallback callback,
                     final ServiceCallback reader) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // A null id counts as a failure and is reported with the component name as the
                    // message, so callers never receive null in onSuccess.
                    String id = reader.readId(service);
                    if (id == null) {
                        throw new SdkException(String.valueOf(name));
                    }
                    callback.onSuccess(id);
                } catch (Exception e) {
                    callback.onError(e);
                } finally {
                    try {
                        // The unbind runs in finally so the connection is released after both
                        // success and error. Its own failure is ignored so that it cannot replace
                        // the result already delivered.
                        context.unbindService(this);
                    } catch (Exception ignored) {
                    }
                }
            }

            // A later disconnect is ignored because the result was already delivered and the
            // connection unbound.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            // An exception from bindService, such as a SecurityException, is treated like a false
            // return.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        if (!bound) {
            // When the bind fails, the connection never fires, so this is the only callback for
            // the attempt.
            callback.onError(new SdkException(String.valueOf(intent)));
        }
    }
}
