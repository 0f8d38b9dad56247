// Stand-in for a binder interface of the Tordedex device service (system settings), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.general;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGeneralBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.general.IGeneralBinder";

    String getSystemProperty(String key) throws RemoteException;
    long getTime() throws RemoteException;
    String getTimeZone() throws RemoteException;
    int reboot() throws RemoteException;
    int setBeep(boolean on, int times, int freq) throws RemoteException;
    int setNavigationBar(int navigationInfoType, boolean on) throws RemoteException;
    int setScreenRotation(boolean on) throws RemoteException;
    int setStatusBar(boolean on) throws RemoteException;
    int setSystemProperty(String key, String value) throws RemoteException;
    int setTime(long date) throws RemoteException;
    int setTimeZone(String id) throws RemoteException;
    int shutdown() throws RemoteException;

    abstract class Stub extends Binder implements IGeneralBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGeneralBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGeneralBinder ? (IGeneralBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
