// Stand-in for the xcheng printer service AIDL (com.xcheng.printerservice; served only by the device,
// not by any registry), written from its callers. Only an in-process service is reachable through
// Stub.asInterface; a remote binder, which only the device has, gives null.
package com.xcheng.printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException;

    void printWrapPaper(int lines, IPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {
        private static final String DESCRIPTOR = "com.xcheng.printerservice.IPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder binder) {
            return binder == null ? null : (IPrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
