/*
 * Defines the cross-process contract of a financial engine service that hands out sub-interfaces
 * such as IGeneralBinder, IPinpadBinder and IEmvBinder, reports a version number and accepts a
 * client callback. A client turns a raw IBinder into this interface through Stub.asInterface. That
 * call yields the service object itself when both sides share a process, and a Proxy otherwise.
 * Each Proxy method packs the interface token into a Parcel, sends it under a fixed transaction
 * code and unpacks the reply. On the service side, Stub.onTransact checks the token, dispatches on
 * that same code to the concrete implementation and writes the result back, so both sides must
 * agree on codes and parcel layout.
 */
package com.tordedex.financial.aidl.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tordedex.financial.aidl.cardreader.ICardReaderBinder;
import com.tordedex.financial.aidl.ecr.IEcrBinder;
import com.tordedex.financial.aidl.emv.IEmvBinder;
import com.tordedex.financial.aidl.general.IGeneralBinder;
import com.tordedex.financial.aidl.pinpad.IPinpadBinder;
import com.tordedex.financial.aidl.printer.IPrinterBinder;
import com.tordedex.financial.aidl.scanner.IScannerBinder;
import com.tordedex.financial.aidl.security.ISecurityBinder;

/**
 * Every method here maps to exactly one transaction code in Stub, and the Proxy and Stub halves
 * must read and write each call's arguments and result in the same order.
 */
public interface IFinancialEngineBinder extends IInterface
{
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface in
     * onTransact, where a mismatch throws SecurityException; it is also the key under which Stub
     * registers itself for the in-process lookup in asInterface.
     */
    public static final String DESCRIPTOR = "com.tordedex.financial.aidl.engine.IFinancialEngineBinder";
    
    public IGeneralBinder getGeneralBinder()  throws RemoteException; 
    public IPinpadBinder getPinpadBinder()  throws RemoteException; 
    public ICardReaderBinder getCardReaderBinder()  throws RemoteException; 
    public ISecurityBinder getSecurityBinder()  throws RemoteException; 
    public IEmvBinder getEmvBinder()  throws RemoteException ;
    /**
     * The callback travels as a binder, which gives the service a handle it can use to call back
     * into the client.
     */
    public void registerCallback(IClientCallback cb) throws RemoteException;
    public IScannerBinder getScannerBinder()  throws RemoteException;
    /**
     * Declared without RemoteException, so callers are not forced to catch one, yet the Proxy
     * below can still let a RemoteException escape.
     */
    public IPrinterBinder getPrinterBinder();
    public IEcrBinder getEcrBinder()  throws RemoteException;
    public long getFinancialServiceVersion()  throws RemoteException;
    
    /**
     * Answers every call with null, 0 or nothing and touches no binder; asBinder returns null, so
     * this object has no binder to marshal.
     */
    public static class Default implements IFinancialEngineBinder
    {
        @Override public IBinder asBinder() { return null; }
        public IGeneralBinder getGeneralBinder() { return null; };
        public IPinpadBinder getPinpadBinder() { return null; };
        public ICardReaderBinder getCardReaderBinder(){ return null; }
        public ISecurityBinder getSecurityBinder(){ return null; };
        public IEmvBinder getEmvBinder() { return null; };
        public void registerCallback(IClientCallback cb) { };
        public IScannerBinder getScannerBinder() { return null; };
        public IPrinterBinder getPrinterBinder() { return null; };
        public IEcrBinder getEcrBinder() { return null; };
        public long getFinancialServiceVersion() { return 0; };
    }
    
    /**
     * Base class for the service side: a subclass supplies the ten methods, and Binder delivers
     * incoming calls to onTransact below.
     */
    public static abstract class Stub extends Binder implements IFinancialEngineBinder {

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when the caller lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object for an in-process binder, and otherwise
         * a new Proxy on each call.
         */
        public static IFinancialEngineBinder asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Taking the local object directly skips parceling entirely, so in-process calls run
            // as plain method calls on the caller's thread.
            if (iin != null && iin instanceof IFinancialEngineBinder) {
                return (IFinancialEngineBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION (1), so getGeneralBinder is 1,
         * getEmvBinder is 1 + 5 = 6 and registerCallback is 1 + 9 = 10. They do not follow the
         * declaration order above; only these numbers must match between client and service.
         */
        static final int TRANSACTION_getGeneralBinder = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getPinpadBinder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCardReaderBinder = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSecurityBinder = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getScannerBinder = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getEmvBinder = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPrinterBinder = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getEcrBinder = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getFinancialServiceVersion = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 9;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only application call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are sent without one, so enforcing there would fail.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR, so a caller can learn
                // which interface the binder speaks without a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getGeneralBinder: {
                    IGeneralBinder _result = this.getGeneralBinder();
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException first and only then reads the payload.
                    reply.writeNoException();
                    // Writes the sub-interface's binder, or a null binder when the implementation
                    // returned null; the Proxy reads it back with readStrongBinder.
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getPinpadBinder: {
                    IPinpadBinder _result = this.getPinpadBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getCardReaderBinder: {
                    ICardReaderBinder _result = this.getCardReaderBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getSecurityBinder: {
                    ISecurityBinder _result = this.getSecurityBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getScannerBinder: {
                    IScannerBinder _result = this.getScannerBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getEmvBinder: {
                    IEmvBinder _result = this.getEmvBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getPrinterBinder: {
                    IPrinterBinder _result = this.getPrinterBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getEcrBinder: {
                    IEcrBinder _result = this.getEcrBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getFinancialServiceVersion: {
                    long _result = this.getFinancialServiceVersion();
                    reply.writeNoException();
                    // The long goes out as a fixed 8-byte field and is read back with readLong in
                    // the Proxy, so a version value such as 0 from Default still round-trips
                    // exactly.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Reading order mirrors the Proxy's writes: the token was consumed by
                    // enforceInterface, leaving the callback binder as the next item.
                    IClientCallback _arg0=IClientCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above, including unknown ones, are left to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each method into one synchronous transaction on
         * mRemote.
         */
        public static class Proxy implements IFinancialEngineBinder {

            /**
             * Binder of the remote service; every call goes through it, and asBinder hands it out
             * unchanged.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IGeneralBinder getGeneralBinder() throws RemoteException {
                // Parcels come from a pool, so both are recycled in the finally block even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IGeneralBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call: the thread blocks until the service has
                    // written the reply.
                    mRemote.transact(Stub.TRANSACTION_getGeneralBinder, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply header, before the
                    // payload is touched.
                    _reply.readException();
                    // Wraps the returned binder the same way as the top-level asInterface, so a
                    // same-process sub-service comes back as its local object.
                    _result = IGeneralBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPinpadBinder getPinpadBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPinpadBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPinpadBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IPinpadBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ICardReaderBinder getCardReaderBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ICardReaderBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCardReaderBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = ICardReaderBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ISecurityBinder getSecurityBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ISecurityBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSecurityBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = ISecurityBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IScannerBinder getScannerBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IScannerBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getScannerBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IScannerBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IEmvBinder getEmvBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IEmvBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEmvBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IEmvBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPrinterBinder getPrinterBinder() {
                // The interface declares no RemoteException, so checked failures are rethrown unchecked
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    IPrinterBinder _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_getPrinterBinder, _data, _reply, 0);
                        _reply.readException();
                        _result = IPrinterBinder.Stub.asInterface(_reply.readStrongBinder());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    // Lets a RemoteException or any other checked exception from transact leave
                    // this method unchanged without being wrapped, despite the missing throws
                    // clause.
                    throw sneakyThrow(e);
                }
            }

            @Override
            public IEcrBinder getEcrBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IEcrBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEcrBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IEcrBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getFinancialServiceVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFinancialServiceVersion, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException succeeds, so a failed call never yields a
                    // stale or default version.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(IClientCallback cb) throws RemoteException {
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback's binder, or a null binder if cb is null, follows the token;
                    // onTransact reads them in that order.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public IBinder asBinder(){
                // Passing this Proxy on to another process sends the original remote binder, not a
                // wrapper around it.
                return mRemote;
            }

            /**
             * Answered locally from the constant, so no transaction is made.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
