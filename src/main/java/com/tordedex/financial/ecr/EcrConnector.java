/*
 * Byte channel returned by IEcrManager.openOrConnect: write sends raw bytes, read returns received
 * bytes, getConnectInfo describes the link.
 */
package com.tordedex.financial.ecr;

import android.os.RemoteException;

public interface EcrConnector {
    void write(byte[] bytes) throws RemoteException;

    byte[] read() throws RemoteException;

    String getConnectInfo() throws RemoteException;
}
