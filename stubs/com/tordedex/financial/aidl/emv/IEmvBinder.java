// Stand-in for a binder interface of the Tordedex device service (EMV kernel), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.financial.aidl.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IEmvBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.financial.aidl.emv.IEmvBinder";

    int deleteAid() throws RemoteException;
    int deleteAppleMerchant() throws RemoteException;
    int deleteCapk() throws RemoteException;
    int deleteDRL(int type) throws RemoteException;
    int deleteExceptionFile() throws RemoteException;
    int deleteRevocationIPK() throws RemoteException;
    int deleteService() throws RemoteException;
    List<EmvAid> getAid() throws RemoteException;
    int getAppleMerchant(Bundle appleMer) throws RemoteException;
    int getAppleTerminal(Bundle appleTer) throws RemoteException;
    List<EmvCapk> getCapk() throws RemoteException;
    int getDRL(int type, Bundle drlParam) throws RemoteException;
    List<EmvExceptionFile> getExceptionFile() throws RemoteException;
    byte[] getKernel(String[] kernelName) throws RemoteException;
    List<EmvRevocationIPK> getRevocationIPK() throws RemoteException;
    int getService(Bundle service) throws RemoteException;
    int getTerminal(int cid, Bundle param) throws RemoteException;
    String getVersion(int type) throws RemoteException;
    int setAid(EmvAid emvAid) throws RemoteException;
    int setAppleMerchant(Bundle bundle) throws RemoteException;
    int setAppleTerminal(Bundle bundle) throws RemoteException;
    int setCapk(EmvCapk emvCapk) throws RemoteException;
    int setCardInfoResponse(Bundle cardInfo) throws RemoteException;
    int setDRL(int type, Bundle bundle) throws RemoteException;
    int setExceptionFile(EmvExceptionFile exceptionFile) throws RemoteException;
    int setKernel(byte[] kernel) throws RemoteException;
    int setOnlineResponse(Bundle response) throws RemoteException;
    int setPinResponse(Bundle pinResponse) throws RemoteException;
    int setRevocationIPK(EmvRevocationIPK revocationIPK) throws RemoteException;
    int setSelectApplicationResponse(int selectApplication) throws RemoteException;
    int setService(Bundle service) throws RemoteException;
    int setTerminal(int cid, Bundle bundle) throws RemoteException;
    int startTransaction(Bundle transData, IEmvListenerBinder listener) throws RemoteException;
    int stopTransaction() throws RemoteException;

    abstract class Stub extends Binder implements IEmvBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEmvBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEmvBinder ? (IEmvBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
