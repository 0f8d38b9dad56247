// Stand-in for a binder interface of the Tordedex device service (key events), which is not on this
// host; written from the client library's calls and callback. Stub only wraps a binder of this process.
package com.tordedex.component_client.keyboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInputCallbackBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.component_client.keyboard.IInputCallbackBinder";

    void onKey(int keyCode, int keyAction) throws RemoteException;

    abstract class Stub extends Binder implements IInputCallbackBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInputCallbackBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInputCallbackBinder ? (IInputCallbackBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
