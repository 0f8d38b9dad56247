// Stand-in for a binder interface of the Tordedex device service (EMV transaction events), which is not on this
// host; written from the client library's calls and listener. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IEmvListenerBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.emv.IEmvListenerBinder";

    void onKernelType(int type) throws RemoteException;
    void onSelectApplication(List<String> appList, boolean isFirstSelect) throws RemoteException;
    void onSecondTapCard() throws RemoteException;
    void onRequestOnlineProcess(Bundle info) throws RemoteException;
    void onRequestInputPin(Bundle info) throws RemoteException;
    void onConfirmCardInfo(int mode, Bundle info) throws RemoteException;
    void onEmvProcess(int type, Bundle info) throws RemoteException;
    void onTransactionResult(int retCode, Bundle info) throws RemoteException;

    abstract class Stub extends Binder implements IEmvListenerBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEmvListenerBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEmvListenerBinder ? (IEmvListenerBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
