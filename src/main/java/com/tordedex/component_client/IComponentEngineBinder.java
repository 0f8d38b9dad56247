/*
 * Defines a Binder interface with two calls, each returning a further Binder interface, one for
 * the vice screen and one for the keyboard. Stub is the service side: onTransact checks the
 * interface token, dispatches on the code and writes the result back as a strong binder. Proxy is
 * the client side: it writes the token, sends the matching code, rethrows remote exceptions and
 * wraps the returned binder. asInterface picks between the local object and a Proxy.
 */
package com.tordedex.component_client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tordedex.component_client.keyboard.IKeyboardBinder;
import com.tordedex.component_client.secondaryScreen.IViceScreenBinder;

public interface IComponentEngineBinder extends IInterface {
    IKeyboardBinder getKeyboardBinder() throws RemoteException;

    IViceScreenBinder getViceScreenBinder() throws RemoteException;

    /**
     * Answers every call, including asBinder, with null.
     */
    class Default implements IComponentEngineBinder {
        @Override
        public IKeyboardBinder getKeyboardBinder() {
            return null;
        }

        @Override
        public IViceScreenBinder getViceScreenBinder() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IComponentEngineBinder {
        /**
         * The codes are 1 and 2. Stub and Proxy must agree on them and on DESCRIPTOR, because the
         * remote side matches calls by these values alone.
         */
        static final int TRANSACTION_getViceScreenBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getKeyboardBinder = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface return this object in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IComponentEngineBinder asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this finds the Stub itself, so calls skip Parcels entirely;
            // across processes it returns null and a Proxy is built.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IComponentEngineBinder))) {
                return ((IComponentEngineBinder) iin);
            }
            return new IComponentEngineBinder.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Codes 1 to 16777215 are the user call range (FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION). For these codes the data must start with DESCRIPTOR, or
            // enforceInterface throws SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }

            // Lets a caller ask which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_getViceScreenBinder: {
                    IViceScreenBinder _result = this.getViceScreenBinder();
                    // The no-exception marker goes ahead of the result so that the Proxy's
                    // readException finds a clean status.
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    break;
                }
                case TRANSACTION_getKeyboardBinder: {
                    IKeyboardBinder _result = this.getKeyboardBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    break;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }

        /**
         * Turns each method into one synchronous transact call on the remote binder, since the
         * flags are 0.
         */
        public static class Proxy implements IComponentEngineBinder {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IViceScreenBinder getViceScreenBinder() throws RemoteException {
                // The Parcels are recycled in finally, so they are returned even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.tordedex.component_client.secondaryScreen.IViceScreenBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getViceScreenBinder, _data, _reply, 0);
                    // Rethrows an exception the service reported, before any result is read.
                    _reply.readException();
                    _result = com.tordedex.component_client.secondaryScreen.IViceScreenBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IKeyboardBinder getKeyboardBinder() throws RemoteException {
                // Same sequence as getViceScreenBinder, but it sends code 2 and wraps the reply as
                // the keyboard interface.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.tordedex.component_client.keyboard.IKeyboardBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getKeyboardBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = com.tordedex.component_client.keyboard.IKeyboardBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * The Proxy writes this token and the Stub checks it, so both ends must use the exact same
     * string.
     */
    static final String DESCRIPTOR = "com.tordedex.component_client.IComponentEngineBinder";
}
