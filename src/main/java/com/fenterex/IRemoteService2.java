/*
 * Client-side Binder plumbing for a remote service that offers a readiness check and a token
 * getter. asInterface returns the same-process implementation when the binder has one; otherwise
 * it wraps the binder in Proxy. Proxy turns each call into a Parcel transaction on that binder.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

public interface IRemoteService2 extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IRemoteService2 {
        private static final String DESCRIPTOR = NativeLoader.decode(new byte[]{}, new byte[]{});

        /**
         * A null binder gives null. queryLocalInterface with the descriptor finds an object in
         * this process, which is returned directly so no marshalling happens.
         */
        public static IRemoteService2 asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IRemoteService2)) {
                return (IRemoteService2) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IRemoteService2 {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote2) {
                this.remote = remote2;
            }

            @Override // android.os.IInterface
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override // com.fenterex.IRemoteService2
            public boolean isReady() throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    // Transaction code 1 selects isReady. Flags 0 make the call synchronous, so it
                    // waits for the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    _reply.readException();
                    // The boolean arrives as an int, and any nonzero value means true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.fenterex.IRemoteService2
            public String getToken() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    // Code 3 selects getToken, and the reply carries a single string.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getToken() throws android.os.RemoteException;

    boolean isReady() throws android.os.RemoteException;
}
