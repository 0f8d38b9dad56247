// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// The card-reader interface a device implementation provides.
package com.cnepay.cnepayinterfacelib;

import android.content.Context;

public interface IMposDevice {
    void calculateMac(String data, CalculateMacListener listener);

    void closeDevice(CloseDeviceListener listener);

    void connectDevice(String devName, String mac, ConnectDeviceListener listener);

    void destorySDK();

    void deviceStatusObserver(DeviceLoseListener listener);

    void displayLines(DisplayLineBean bean, DisplayLinesListener listener);

    void getDeviceInfo(FetchDevInfoListener listener);

    void initSDK(Context context);

    void inputPin(InputPinBean bean, InputPinListener listener);

    void interruptCMD();

    void onLineICProcess(CallbackPBOCData data, OnLineICProcessListener listener);

    void pbocStop(PbocStopListener listener);

    void setDebug(boolean flag);

    void startPBOCReadCipherData(ReadCipherListener listener);

    void startPBOCReadICData(ReadICListener listener);

    void startWaitingCard(SwipeCardBean bean, WaitCardListener listener);

    void updateAid(String[] aid, UpdateICPublicKeyListener listener);

    void updateRid(String[] rid, UpdateICPublicKeyListener listener);

    void updateWorkingKey(WorkKeyData data, UpdateWorkingKeyListener listener);
}
