/*
 * Defines the callback through which the pinpad side reports PIN entry back to the client: key
 * presses, confirmation with PIN data and card number, errors, screen rotation, and a calculation
 * request that must return bytes. It uses the same Stub/Proxy scheme as IPinpadBinder: the Proxy
 * writes the interface token and arguments, calls transact synchronously and reads the reply
 * header, while Stub.onTransact reads the values in the same order and invokes the implementation.
 * Only calculation carries data back in the reply; every other method returns nothing beyond the
 * exception header.
 */
package com.tordedex.financial.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPinpadInputCallback extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.pinpad.IPinpadInputCallback";

    void onInput(int pinLen, int keyCode) throws RemoteException;
    void onConfirm(int pinLen, byte[] pinData, String cardNo) throws RemoteException;
    void onError(int err, int errResId) throws RemoteException;
    void onScreenRotation() throws RemoteException;
    /**
     * The caller blocks until the receiving side returns the byte array, which is then read from
     * the reply parcel.
     */
    byte[] calculation(boolean isOnline, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IPinpadInputCallback {
        static final int TRANSACTION_onInput = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onConfirm = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * These values do not follow declaration order (calculation is +2, onError +3); only the
         * numbers matter, and Stub and Proxy must keep using the same constants.
         */
        static final int TRANSACTION_calculation = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onScreenRotation = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPinpadInputCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                if (iIn != null && iIn instanceof IPinpadInputCallback) {
                    return (IPinpadInputCallback) iIn;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // The token must be checked before arguments because Proxy writes it first.
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_onInput: {
                        // Both ints are read left to right, so the first becomes pinLen and the
                        // second keyCode, matching the write order in Proxy.onInput.
                        onInput(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_onConfirm: {
                        // createByteArray reads a length-prefixed array and returns null when a
                        // null array was written, so a null pinData or cardNo arrives as null.
                        onConfirm(data.readInt(), data.createByteArray(), data.readString());
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_onError: {
                        onError(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_onScreenRotation: {
                        onScreenRotation();
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_calculation: {
                        byte[] _result;
                        // The boolean travels as an int: Proxy writes 1 for true and 0 for false,
                        // and any non-zero value is read here as true.
                        _result = calculation(0 != data.readInt(), data.createByteArray());
                        reply.writeNoException();
                        // The result goes after the no-exception header because the proxy reads
                        // the header first and only then the array; a null result reaches the
                        // caller as null.
                        reply.writeByteArray(_result);
                        return true;
                    }
                }

                // Any code not handled above is passed to Binder's default handling.
                return super.onTransact(code, data, reply, flag);
            }
        }

        public static class Proxy implements IPinpadInputCallback {
            private IBinder mRemote;

            public Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInput(int pinLen, int keyCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Every proxy method writes the descriptor first so the Stub's
                    // enforceInterface accepts the call.
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    _data.writeInt(pinLen);
                    _data.writeInt(keyCode);
                    mRemote.transact(Stub.TRANSACTION_onInput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConfirm(int pinLen, byte[] pinData, String cardNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    _data.writeInt(pinLen);
                    // A null array is written as a length of -1, which the Stub reads back as
                    // null.
                    _data.writeByteArray(pinData);
                    _data.writeString(cardNo);
                    mRemote.transact(Stub.TRANSACTION_onConfirm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int error, int errorResId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    _data.writeInt(error);
                    _data.writeInt(errorResId);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScreenRotation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    mRemote.transact(Stub.TRANSACTION_onScreenRotation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] calculation(boolean isDUKPT, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside the try so the value read from the reply can be returned after
                // finally has recycled both parcels.
                byte[] _result = null;
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    _data.writeInt(isDUKPT ? 1 : 0);
                    _data.writeByteArray(data);
                    // Flag 0 makes this a blocking two-way call, which calculation needs in order
                    // to receive its result.
                    mRemote.transact(Stub.TRANSACTION_calculation, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException, since the reply holds the exception header first
                    // and the array after it.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // createByteArray builds a new array, so it stays valid after the reply parcel is
                // recycled.
                return _result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation: calculation returns null and asBinder returns null, so it cannot be
     * passed over Binder.
     */
    class Default implements IPinpadInputCallback {

        @Override
        public void onInput(int pinLen, int keyCode) throws RemoteException {

        }

        @Override
        public void onConfirm(int pinLen, byte[] pinData, String cardNo) throws RemoteException {

        }

        @Override
        public void onError(int error, int errorResId) throws RemoteException {

        }

        @Override
        public void onScreenRotation() throws RemoteException {

        }

        @Override
        public byte[] calculation(boolean isOnline, byte[] data) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
