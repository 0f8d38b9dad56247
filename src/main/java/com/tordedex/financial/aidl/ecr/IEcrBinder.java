/*
 * Defines the cross-process interface for opening or connecting to a connector by a local name,
 * closing one by its connect info, and listing local names. Callers turn an IBinder into an
 * IEcrBinder with Stub.asInterface, which returns the service object itself when it lives in the
 * same process and otherwise a Proxy that packs each call into a Parcel. On the service side
 * Stub.onTransact unpacks the Parcel, calls the concrete method and writes the result back. Both
 * ends must agree on DESCRIPTOR and on the three transaction codes. openOrConnect hands back
 * another binder object, an IEcrConnector, which carries the byte traffic.
 */
package com.tordedex.financial.aidl.ecr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IEcrBinder extends IInterface {

    /**
     * Every call returns null or 0, and asBinder gives null, so an instance has no binder that
     * could be sent to another process.
     */
    class Default implements IEcrBinder {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IEcrConnector openOrConnect(String localname) {
            return null;
        }

        @Override
        public int close(String connectInfo) {
            return 0;
        }

        @Override
        public List<String> getLocal() {
            return null;
        }
    }

    /**
     * Written as an interface token before each call's arguments and checked by enforceInterface
     * on the receiving side, so it must be the same string at both ends.
     */
    String DESCRIPTOR = "com.tordedex.financial.aidl.ecr.IEcrBinder";

    IEcrConnector openOrConnect(String localname) throws RemoteException;

    int close(String connectInfo) throws RemoteException;

    List<String> getLocal() throws RemoteException;

    abstract class Stub extends Binder implements IEcrBinder {
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it directly,
            // which is what lets asInterface skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEcrBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEcrBinder) {
                return (IEcrBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so the check is limited to that range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openOrConnect: {
                    String localname = data.readString();
                    IEcrConnector result = this.openOrConnect(localname);
                    // The reply must begin with the no-exception header that the Proxy's
                    // readException consumes before it reads the result.
                    reply.writeNoException();
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_close: {
                    String connectInfo = data.readString();
                    int result = this.close(connectInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLocal: {
                    List<String> localNames = this.getLocal();
                    reply.writeNoException();
                    reply.writeStringList(localNames);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEcrBinder {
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

            public IEcrConnector openOrConnect(String localname) throws RemoteException {
                // Both parcels come from a shared pool and go back in the finally block even when
                // transact or readException throws, so neither may be used after the method
                // returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IEcrConnector _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(localname);
                    this.mRemote.transact(Stub.TRANSACTION_openOrConnect, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply, before the
                    // result is read.
                    _reply.readException();
                    // A null binder yields null, a binder from this process yields the local
                    // connector object, and any other binder yields a Proxy.
                    _result = IEcrConnector.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int close(String connectInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(connectInfo);
                    this.mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public List<String> getLocal() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getLocal, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds the names as an ArrayList; a null list written by the service comes
                    // back as null, not as an empty list.
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: openOrConnect is +0, close +1 and
         * getLocal +2. Changing them on one side only would route calls to the wrong method.
         */
        static final int TRANSACTION_openOrConnect = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_close = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLocal = (FIRST_CALL_TRANSACTION + 2);
    }
}
