// Stand-in for a binder interface of the Tordedex device service (asks the client to bind again), which is not on this
// host; written from the client library's calls, and the callback it registers. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IClientCallback extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.engine.IClientCallback";

    void reBindService() throws RemoteException;

    abstract class Stub extends Binder implements IClientCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClientCallback asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IClientCallback ? (IClientCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
