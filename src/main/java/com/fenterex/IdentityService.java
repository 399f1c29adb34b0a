/*
 * Binder interface for a remote identity service that returns an id and switches the service on or
 * off. IdentityServiceStub.asInterface picks the in-process implementation when one is registered
 * under DESCRIPTOR, and otherwise wraps the binder in a Proxy. The Proxy turns each call into a
 * Parcel transaction in a fixed order: interface token, then arguments, then the remote exception
 * check, then the result.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.example.nativeloader.NativeLoader;

public interface IdentityService extends IInterface {
    String getId() throws RemoteException;

    boolean setEnabled(boolean enabled) throws RemoteException;

    abstract class IdentityServiceStub extends Binder implements IdentityService {
        private static final String DESCRIPTOR = NativeLoader.decodeString(new byte[]{}, new byte[]{});

        /**
         * A null binder yields null, so callers must check the result before use.
         */
        public static IdentityService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IdentityService) {
                return (IdentityService) iin;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IdentityService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes the same DESCRIPTOR that asInterface looks up as the interface token.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Parcels carry booleans as ints: true goes out as 1 and false as 0. Any
                    // nonzero int in the reply reads back as true.
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // The parcels are recycled in finally, so a RemoteException does not leak
                    // them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
