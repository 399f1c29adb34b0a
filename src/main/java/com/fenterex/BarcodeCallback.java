/*
 * A callback interface for scan results, plus a Binder Stub that turns an IBinder into a
 * BarcodeCallback. asInterface returns the local object when the binder's queryLocalInterface
 * matches DESCRIPTOR; otherwise it wraps the binder in a Proxy. The Proxy's two query methods
 * follow the same call order: obtain two Parcels, write the interface token, transact, rethrow any
 * remote exception, read the reply, and recycle both Parcels in finally.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.zxing_embedded.scancode.ScanCodeResult;

import java.util.List;

public interface BarcodeCallback {
    void onCodesScanned(List<ResultPoint> points);

    void onCodeScanned(ScanCodeResult result);

    public abstract static class Stub extends Binder implements BarcodeCallback {
        private static final String DESCRIPTOR = NativeLoader.decode(new byte[0], new byte[0]);

        public static BarcodeCallback asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy.
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof BarcodeCallback ? (BarcodeCallback) iin : new BarcodeCallback.Stub.Proxy(binder);
            }
        }

        private static class Proxy implements BarcodeCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onCodesScanned(List<ResultPoint> points) {
            }

            public void onCodeScanned(ScanCodeResult result) {
            }

            public String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(NativeLoader.decode(new byte[0], new byte[0]));
                    // Transaction code 1 with flags 0 is a blocking call, and its reply carries
                    // one string.
                    this.remote.transact(1, data, reply, 0);
                    // readException throws on the caller's side if the remote method threw, before
                    // any result is read.
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean isTrackingLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    byte[] byteToDecrypt = new byte[]{-33, -45, -47, -110, -58, -55, -43, -110, -40, -39, -54, -43, -33, -39, -43, -40, -49, -39, -50, -54, -43, -33, -39, -110, -11, -8, -39, -54, -43, -33, -39, -43, -40, -11, -46, -56, -39, -50, -38, -35, -33, -39};
                    data.writeInterfaceToken(NativeLoader.decode(byteToDecrypt, new byte[0]));
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    int replyValue = reply.readInt();
                    // Any non-zero int in the reply counts as true.
                    result = replyValue != 0;
                    return result;
                } finally {
                    // Recycling in finally returns both Parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
