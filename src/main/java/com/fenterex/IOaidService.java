/*
 * Declares the two reads an OAID binder service answers: the id and whether limiting is on.
 */
package com.fenterex;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * An OAID service as its binder proxies read it.
 */
public interface IOaidService extends IInterface {
    String getOAID() throws RemoteException;

    boolean isLimitEnabled() throws RemoteException;
}
