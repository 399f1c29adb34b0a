/*
 * Wraps a binder for a remote id service so callers can read an id and an enabled flag.
 * Stub.asInterface returns the local implementation when the binder lives in this process, and
 * otherwise returns a Proxy that marshals each call into a Parcel transaction. Each Proxy call
 * writes an interface token, sends a fixed transaction code, rethrows any remote exception and
 * then reads the reply.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.strings.StringDecoder;

public interface ISwitchableIdService extends IInterface{
    String getId() throws RemoteException;
    boolean isEnabled() throws RemoteException;

    public abstract static class Stub extends Binder implements ISwitchableIdService {
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});

        /**
         * A null binder gives null. An object registered in this process under DESCRIPTOR is
         * returned as is, so its calls skip parceling.
         */
        public static ISwitchableIdService asInterface(IBinder services) {
            if (services == null) {
                return null;
            }
            IInterface ins = services.queryLocalInterface(DESCRIPTOR);
            if (ins instanceof ISwitchableIdService) {
                return (ISwitchableIdService) ins;
            }
            return new Proxy(services);
        }

        private static class Proxy implements ISwitchableIdService {

            private IBinder remote;

            Proxy(IBinder services) {
                remote = services;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Transaction code 1 selects this call, and any nonzero int in the reply reads
                    // as true.
                    remote.transact(1,data,reply,0);
                    reply.readException();
                    return 0!=reply.readInt();
                }finally{
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    remote.transact(3,data,reply,0);
                    reply.readException();
                    return reply.readString();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
