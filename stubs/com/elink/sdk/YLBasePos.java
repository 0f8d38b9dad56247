// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// The card-reader interface a device implementation provides.
package com.elink.sdk;

import android.content.Context;

import com.elink.sdk.callback.AddAidListener;
import com.elink.sdk.callback.AddPubKeyListener;
import com.elink.sdk.callback.CalcMacListener;
import com.elink.sdk.callback.CancelCMDListener;
import com.elink.sdk.callback.ClearAidsListener;
import com.elink.sdk.callback.ClearPubKeysListener;
import com.elink.sdk.callback.DeviceSearchListener;
import com.elink.sdk.callback.DownloadCallback;
import com.elink.sdk.callback.EnterFirmwareUpdateModeListener;
import com.elink.sdk.callback.GetBatchSerialSnListener;
import com.elink.sdk.callback.GetDateTimeListener;
import com.elink.sdk.callback.GetDeviceElectricityListener;
import com.elink.sdk.callback.GetDeviceInfoListener;
import com.elink.sdk.callback.InputPinListener;
import com.elink.sdk.callback.LoadMainKeyListener;
import com.elink.sdk.callback.LoadWorkKeyListener;
import com.elink.sdk.callback.OpenDeviceListener;
import com.elink.sdk.callback.QueryMKeyListener;
import com.elink.sdk.callback.SetBatchSerialSnListener;
import com.elink.sdk.callback.StopPBOCListener;
import com.elink.sdk.callback.WaitingCardListener;
import com.elink.sdk.entity.YLBatchSerialSn;
import com.elink.sdk.entity.YLDeviceBaseInfo;
import com.elink.sdk.entity.YLInputPin;
import com.elink.sdk.entity.YLKeyData;
import com.elink.sdk.entity.YLSwipCardInfo;
import com.elink.sdk.enums.YLLogState;

public interface YLBasePos {
    void addAid(String AidParam, AddAidListener addAidListener);

    void addPubKey(String RidPubKeyParam, AddPubKeyListener addPubKeyListener);

    void calculateMac(String data, CalcMacListener calcMacListener);

    void cancelCMD(CancelCMDListener cancelCMDListener);

    void clearAids(ClearAidsListener clearAidsListener);

    void clearPubKey(ClearPubKeysListener clearPubKeysListener);

    void closeDevice();

    void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener);

    void getBatchSerialAndSn(GetBatchSerialSnListener getBatchSerialSnListener);

    void getDateTime(GetDateTimeListener getDateTimeListener);

    void getDeviceElectricity(GetDeviceElectricityListener getDeviceElectricityListener);

    void getDeviceInfo(GetDeviceInfoListener getDeviceInfoListener);

    YLBasePos getInstance(Context context);

    String getLibVersion();

    void inputPin(YLInputPin pinParam, InputPinListener inputPinListener);

    boolean isConnectToDevice();

    void loadMainKey(String keyData, LoadMainKeyListener loadMainKeyListener);

    void loadWorkKeyMacKey(YLKeyData ylKeyData, LoadWorkKeyListener loadWorkKeyListener);

    void openDevice(YLDeviceBaseInfo deviceBaseInfo, OpenDeviceListener openDeviceListener);

    void querryMainKeyInfo(QueryMKeyListener queryMKeyListener);

    void setBatchNoAndSerialNo(YLBatchSerialSn batchSerialSn, SetBatchSerialSnListener setBatchSerialSnListener);

    void startSearchDevice(DeviceSearchListener deviceSearchListener, long timeout);

    void stopPBOC(StopPBOCListener stopPBOCListener);

    void stopSearchDevice();

    void switchLog(YLLogState ylLogState);

    void updateFirmware(String updateFirmwareParam, DownloadCallback downloadCallback);

    void waitingCard(YLSwipCardInfo swipCardInfoParam, WaitingCardListener waitingCardListener);
}
