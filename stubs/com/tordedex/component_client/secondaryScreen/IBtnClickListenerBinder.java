// Stand-in for a binder interface of the Tordedex device service (clicks on a shown view), which is not on this
// host; written from the client library's calls and listener. Stub only wraps a binder of this process.
package com.tordedex.component_client.secondaryScreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBtnClickListenerBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.component_client.secondaryScreen.IBtnClickListenerBinder";

    void onClick(int clickViewHashCode) throws RemoteException;

    abstract class Stub extends Binder implements IBtnClickListenerBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBtnClickListenerBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBtnClickListenerBinder ? (IBtnClickListenerBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
