// Stand-in for a binder interface of the Tordedex device service (scanner connection state), which is not on this
// host; written from the client library's calls and listener. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectionStatusListenerBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.scanner.IConnectionStatusListenerBinder";

    void onConnected() throws RemoteException;
    void onDisconnected() throws RemoteException;
    void onError(int error, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IConnectionStatusListenerBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionStatusListenerBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectionStatusListenerBinder ? (IConnectionStatusListenerBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
