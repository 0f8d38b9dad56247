// Stand-in for a binder interface of the Tordedex device service (barcode scanner), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScannerBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.scanner.IScannerBinder";

    void initScannerSdk(int cameraType, IConnectionStatusListenerBinder listener) throws RemoteException;
    void deInit() throws RemoteException;
    int startScan() throws RemoteException;
    int stopScan() throws RemoteException;
    int registerResultCallback(IScannerResultCallbackBinder callback) throws RemoteException;
    boolean isBarcodeEnabled(int type) throws RemoteException;
    int setBarcodeEnable(int[] types, boolean enable) throws RemoteException;
    int switchLight() throws RemoteException;

    abstract class Stub extends Binder implements IScannerBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScannerBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScannerBinder ? (IScannerBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
