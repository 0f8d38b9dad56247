// Stand-in for a binder interface of the Tordedex device service (card search results), which is not on this
// host; written from the client library's calls and listener. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.cardreader;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICardReaderListenerBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.cardreader.ICardReaderListenerBinder";

    void findMagstripeCard(Bundle info) throws RemoteException;
    void findContactCard(Bundle info) throws RemoteException;
    void findContactlessCard(Bundle info) throws RemoteException;
    void findFelicaCard(Bundle info) throws RemoteException;
    void onError(int code, String message) throws RemoteException;
    void onTimeout() throws RemoteException;

    abstract class Stub extends Binder implements ICardReaderListenerBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICardReaderListenerBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICardReaderListenerBinder ? (ICardReaderListenerBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
