// Stand-in for a binder interface of the Tordedex device service (scan results), which is not on this
// host; written from the client library's calls and callback. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScannerResultCallbackBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.scanner.IScannerResultCallbackBinder";

    void onResult(String sym, String barcode) throws RemoteException;

    abstract class Stub extends Binder implements IScannerResultCallbackBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScannerResultCallbackBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScannerResultCallbackBinder ? (IScannerResultCallbackBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
