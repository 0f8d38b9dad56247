// Stand-in for a binder interface of the Tordedex device service (result of a shown view), which is not on this
// host; written from the client library's calls and callback. Stub only wraps a binder of this process.
package com.tordedex.component_client.secondaryScreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShowCallbackBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.component_client.secondaryScreen.IShowCallbackBinder";

    void onFailure(int errorCode, String msg) throws RemoteException;
    void onSuccess() throws RemoteException;

    abstract class Stub extends Binder implements IShowCallbackBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShowCallbackBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IShowCallbackBinder ? (IShowCallbackBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
