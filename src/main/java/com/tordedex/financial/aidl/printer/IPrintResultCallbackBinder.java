/*
 * Defines the callback through which a print job reports its result: onFinish on success, or
 * onError with a code and message. Stub.asInterface returns the local Stub in the same process, or
 * else a Proxy that writes the interface token and arguments and calls transact synchronously.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * implementation.
 */
package com.tordedex.financial.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrintResultCallbackBinder extends IInterface {

    String DESCRIPTOR = "com.tordedex.financial.aidl.printer.IPrintResultCallbackBinder";

    void onFinish() throws RemoteException;
    void onError(int err, String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements IPrintResultCallbackBinder{
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPrintResultCallbackBinder asInterface(IBinder obj) {
            if(obj == null){
                return null;
            }else{
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                // The test is written the other way round from the pinpad interfaces but has the
                // same effect: a Proxy is created unless the local object implements this
                // interface.
                if(iIn == null || !(iIn instanceof IPrintResultCallbackBinder)){
                    return new Proxy(obj);
                }else{
                    return (IPrintResultCallbackBinder)iIn;
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // The token is checked first because Proxy writes it before any argument.
                data.enforceInterface(DESCRIPTOR);
            }
            if(code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }else {
                switch (code) {
                    case TRANSACTION_onFinish: {
                        onFinish();
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_onError: {
                        // The int is read before the string, matching the order Proxy.onError
                        // writes them.
                        onError(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                }
                // Codes other than the two above go to Binder's default handling.
                return super.onTransact(code, data, reply, flag);
            }
        }

        public static class Proxy implements IPrintResultCallbackBinder {
            private IBinder mRemote;

            public Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    // Flag 0 means the caller blocks until the receiver's onFinish returns, and
                    // readException then rethrows any exception it reported.
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even if the
                    // call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int err, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    _data.writeInt(err);
                    _data.writeString(errMsg);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it cannot be sent to another process.
     */
    public static class Default implements IPrintResultCallbackBinder {

        @Override
        public void onFinish() throws RemoteException {

        }

        @Override
        public void onError(int err, String errMsg) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
