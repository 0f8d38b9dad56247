// Stand-in for a binder interface of the Tordedex device service (physical keyboard), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.component_client.keyboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyboardBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.component_client.keyboard.IKeyboardBinder";

    int switchKeyButtonVoiceEnable(boolean enable) throws RemoteException;
    int isKeyButtonVoiceEnable() throws RemoteException;
    int startPhysicalKeyboard(IInputCallbackBinder callback) throws RemoteException;
    int stopPhysicalKeyboard() throws RemoteException;

    abstract class Stub extends Binder implements IKeyboardBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeyboardBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKeyboardBinder ? (IKeyboardBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
