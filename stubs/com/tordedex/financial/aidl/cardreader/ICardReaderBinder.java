// Stand-in for a binder interface of the Tordedex device service (card reader), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICardReaderBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.cardreader.ICardReaderBinder";

    int checkCard(int cardType, int timeout, ICardReaderListenerBinder listener) throws RemoteException;
    int getCardExistStatus(int slot) throws RemoteException;
    int hceWrite(byte[] msg, int slot) throws RemoteException;
    int cardOff(int slot) throws RemoteException;
    int cardOpen(int slot) throws RemoteException;
    int stopCheck() throws RemoteException;
    int transmitApdu(int slot, byte[] command, CustomByteArray responseData, CustomByteArray responseCode) throws RemoteException;

    abstract class Stub extends Binder implements ICardReaderBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICardReaderBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICardReaderBinder ? (ICardReaderBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
