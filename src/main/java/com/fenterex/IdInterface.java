/*
 * Client side of a Binder IPC interface through which a service supplies an id string and an
 * opt-out flag. Stub.asInterface returns an in-process IdInterface when the binder has one
 * registered under descriptor, and otherwise wraps the binder in Proxy. Proxy turns each call into
 * a synchronous Parcel transaction: it writes an interface token, sends a transaction code,
 * rethrows any exception the other side reported, then reads the result.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.example.nativeloader.NativeLoader;

public interface IdInterface extends IInterface {

    String getId() throws RemoteException;
    boolean isOptedOut() throws RemoteException;

    abstract class Stub extends Binder implements IdInterface {

        /**
         * Key that asInterface passes to queryLocalInterface to look for an implementation in the
         * same process.
         */
        private static final String descriptor = NativeLoader.decodeString(new byte[]{},
                new byte[]{});

        private static class Proxy implements IdInterface {

            private IBinder remote;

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
                    data.writeInterfaceToken(NativeLoader.decodeString(new byte[]{},
                            new byte[]{}));
                    // Code 1 selects getId and code 3 selects isOptedOut, so these numbers must
                    // match the receiving side's dispatch; flag 0 makes the call block until reply
                    // is filled.
                    remote.transact(1, data, reply, 0);
                    // If the other side wrote an exception into reply, it is thrown here before
                    // any payload is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Releasing both parcels in finally returns them to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOptedOut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(NativeLoader.decodeString(new byte[]{},
                            new byte[]{}));
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The flag arrives as an int, and any nonzero value counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {}

        public static IdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(descriptor);
            // queryLocalInterface gives null for a binder in another process, and the instanceof
            // check rejects a local object of some other interface type; both cases fall through
            // to Proxy.
            if (iInterface != null && iInterface instanceof IdInterface) {
                return (IdInterface) iInterface;
            }
            return new Proxy(binder);
        }
    }
}
