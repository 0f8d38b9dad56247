/*
 * Defines the Binder contract a client uses to start and cancel PIN entry on the pinpad.
 * Stub.asInterface hands back the local Stub when the binder lives in this process; otherwise it
 * wraps the binder in a Proxy. The Proxy packs each call into a Parcel and sends it with transact.
 * On the receiving side, Stub.onTransact checks the interface token, reads the arguments in the
 * order Proxy wrote them and calls the implementation. The callback passed to startInputPin
 * travels as a binder, so PIN progress and results flow back through IPinpadInputCallback.
 */
package com.tordedex.financial.aidl.pinpad;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPinpadBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.pinpad.IPinpadBinder";

    void startInputPin(Bundle param, int dukptKeyIndex, IPinpadInputCallback cb) throws RemoteException;
    void cancelInputPin() throws RemoteException;

    abstract class Stub extends Binder implements IPinpadBinder {
        /**
         * Stub dispatches on these numbers and Proxy sends them, so both ends must agree on each
         * value.
         */
        static final int TRANSACTION_startInputPin = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancelInputPin = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(Stub.this, Stub.this.DESCRIPTOR);
        }

        public static IPinpadBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns the object attached in the Stub constructor only
                // when the binder is in this process, which skips marshalling entirely.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                if (iIn != null && iIn instanceof IPinpadBinder) {
                    return (IPinpadBinder)iIn;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return Stub.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // The token is the first thing in the parcel, so it must be consumed here before any
            // argument is read; enforceInterface throws if the caller wrote a different
            // descriptor.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_startInputPin: {
                        // Java evaluates arguments left to right, so the reads happen as Bundle
                        // (presence flag then contents), key index, then callback binder,
                        // mirroring Proxy.startInputPin.
                        startInputPin(_Parcel.readTypedObject(data, Bundle.CREATOR), data.readInt(), IPinpadInputCallback.Stub.asInterface(data.readStrongBinder()));
                        // This writes the header that the proxy's readException consumes; an
                        // exception thrown by startInputPin skips it and is reported by Binder
                        // instead.
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_cancelInputPin: {
                        cancelInputPin();
                        reply.writeNoException();
                        return true;
                    }
                }

                // Codes not matched above go to Binder's default handling.
                return super.onTransact(code, data, reply, flag);
            }
        }

        public static class Proxy implements IPinpadBinder {
            private IBinder mRemote;

            public Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startInputPin(Bundle param, int dukptKeyIndex, IPinpadInputCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    _Parcel.writeTypedObject(_data, param, 0);
                    _data.writeInt(dukptKeyIndex);
                    _data.writeStrongInterface(cb);
                    // Flag 0 makes this a blocking two-way call that waits for the remote
                    // onTransact to finish.
                    mRemote.transact(Stub.TRANSACTION_startInputPin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelInputPin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.this.getInterfaceDescriptor());
                    mRemote.transact(Stub.TRANSACTION_cancelInputPin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Encodes a nullable Parcelable as a presence int followed by its contents: a Bundle is
     * written as 1 then its data, and null as just 0, which readTypedObject turns back into null.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
            return p.readInt() != 0 ? c.createFromParcel(p) : null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel p, T v, int f) {
            if (v != null) {
                p.writeInt(1);
                v.writeToParcel(p, f);
            } else {
                p.writeInt(0);
            }

        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it cannot be sent across processes.
     */
    public static class Default implements IPinpadBinder {
        @Override
        public void startInputPin(Bundle param, int dukptKeyIndex, IPinpadInputCallback cb) throws RemoteException {

        }

        @Override
        public void cancelInputPin() throws RemoteException{

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
