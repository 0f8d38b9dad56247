// Stand-in for a binder interface of the Tordedex device service (key store and crypto), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISecurityBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.security.ISecurityBinder";

    int eraseAllKey() throws RemoteException;
    int writeKey(int keyType, int keyIndex, int flag, int authKeyInfo, byte[] key, byte[] kcv) throws RemoteException;
    int writeKeyMKSK(int keyType, int keyIndex, int flag, int authKeyInfo, int calcAlg, byte[] key, byte[] kcv) throws RemoteException;
    int readRsaKey(int keyIndex, byte[] modBuf, byte[] expBuf, byte[] outLen) throws RemoteException;
    int writeRsaKey(int keyIndex, byte[] modBuf, byte[] expBuf) throws RemoteException;
    int generateRsaKey(int keyIndex, int modBits, int expVal) throws RemoteException;
    int getRandom(int len, byte[] out) throws RemoteException;
    int calcRsa(int rsaKeyIndex, int flag, byte[] dataIn, byte[] dataOut) throws RemoteException;
    int calcDes(int desKeyIndex, int flag, byte[] dataIn, byte[] dataOut) throws RemoteException;
    int calcMac(int calcAlg, int flag, byte[] dataIn, byte[] iv, byte[] mac) throws RemoteException;
    int writeKeyDukpt(int index, byte[] bdk, byte[] ksn, byte[] kcv) throws RemoteException;
    int writeKeyDukptDes(int keyType, int index, byte[] bdk, byte[] ksn, byte[] kcv) throws RemoteException;
    int increaseKsnDukpt(int index) throws RemoteException;
    int getKsnDukpt(int index, byte[] ksn) throws RemoteException;
    int calcDukpt(int algMode, int index, int keyType, int read, byte[] dataIn, byte[] dataOut, byte[] ksn) throws RemoteException;
    int calcMacDukpt(int algMode, int index, int keyType, byte[] dataIn, byte[] ksn) throws RemoteException;
    int calcDukptDes(int keyType, int index, int algMode, int keyId, int encDec, byte[] dataIn, byte[] dataOut, byte[] iv, byte[] ksn) throws RemoteException;
    int calcMacDukptDes(int keyType, int index, int algMode, int keyId, byte[] dataIn, byte[] cal, byte[] ksn) throws RemoteException;
    int getKCV(int index, int keyType, byte[] kcv) throws RemoteException;
    String getFactor(int seed) throws RemoteException;
    String getTusn() throws RemoteException;
    String getEncTusn(String key, String input) throws RemoteException;

    abstract class Stub extends Binder implements ISecurityBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISecurityBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISecurityBinder ? (ISecurityBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
