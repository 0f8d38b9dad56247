// Stand-in for the xcheng printer service AIDL (com.xcheng.printerservice; served only by the device,
// not by any registry), written from its callers: progress of a paper feed.
package com.xcheng.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterCallback extends IInterface {
    void onLength(long current, long total) throws RemoteException;

    void onComplete() throws RemoteException;

    void onException(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
