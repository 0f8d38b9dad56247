/*
 * Carries raw byte arrays to and from one connection across processes: read fetches an array,
 * write sends one, and getConnectInfo returns the connection's descriptive string. It has the same
 * layout as IEcrBinder. asInterface picks the local object or a Proxy. The Proxy writes DESCRIPTOR
 * and the arguments into a Parcel and calls transact. Stub.onTransact reads them back, calls the
 * concrete method, and writes the no-exception header followed by any result. Instances reach
 * callers through IEcrBinder.openOrConnect.
 */
package com.tordedex.financial.aidl.ecr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEcrConnector extends IInterface {

    /**
     * read, getConnectInfo and asBinder return null, and write discards its argument.
     */
    class Default implements IEcrConnector {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public byte[] read() {
            return null;
        }

        @Override
        public void write(byte[] arg) {
        }

        @Override
        public String getConnectInfo() {
            return null;
        }
    }

    final String DESCRIPTOR = "com.tordedex.financial.aidl.ecr.IEcrConnector";

    byte[] read() throws RemoteException;

    void write(byte[] arg) throws RemoteException;

    String getConnectInfo() throws RemoteException;

    abstract class Stub extends Binder implements IEcrConnector {

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object itself instead of a
            // Proxy when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null, a local binder gives the attached object, and any other binder
         * is wrapped in a new Proxy.
         */
        public static IEcrConnector asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEcrConnector) {
                return (IEcrConnector) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the application call range carries an interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_read: {
                    byte[] result = this.read();
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_write: {
                    // createByteArray returns null when the proxy sent a null array, so a write
                    // implementation can receive null as well as an empty array.
                    byte[] arg = data.createByteArray();
                    this.write(arg);
                    // write has no result, but the header is still needed because the proxy calls
                    // readException on every reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectInfo: {
                    String result = this.getConnectInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEcrConnector {
            private IBinder mRemote;

            public Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public byte[] read() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // read takes no arguments, so the request holds only the interface token.
                    this.mRemote.transact(Stub.TRANSACTION_read, _data, _reply, 0);
                    _reply.readException();
                    // A null array from the service arrives as null and a zero-length one as an
                    // empty array; the two stay distinct.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void write(byte[] arg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(arg);
                    this.mRemote.transact(Stub.TRANSACTION_write, _data, _reply, 0);
                    // The reply is read even though there is no return value, so a failure on the
                    // service side surfaces here as an exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getConnectInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getConnectInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * read is FIRST_CALL_TRANSACTION + 0, write + 1 and getConnectInfo + 2; Proxy and Stub
         * must use the same numbering.
         */
        static final int TRANSACTION_read = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_write = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getConnectInfo = (FIRST_CALL_TRANSACTION + 2);
    }
}
