/*
 * Adapts the IMposDevice payment-terminal interface onto the Controler API for an MF60 reader.
 * Most operations pass their arguments to apr, an ApiExecutorService built around an
 * MF60DeviceImplLongTask. The value apr later hands to an IApiReturn is cast to the matching
 * long-task return type and turned into the caller's success or error callback. closeDevice,
 * destorySDK, initSDK, setDebug and displayLines act directly. The class is a lazily built
 * singleton, and plug-out events reach a registered DeviceLoseListener through the static
 * Controler.listener field.
 */
package com.mf.mpos.zhzf;

import android.content.Context;
import android.util.Log;

import com.cnepay.cnepayinterfacelib.CalculateMacListener;
import com.cnepay.cnepayinterfacelib.CallbackPBOCData;
import com.cnepay.cnepayinterfacelib.CardInfo;
import com.cnepay.cnepayinterfacelib.CloseDeviceListener;
import com.cnepay.cnepayinterfacelib.ConnectDeviceListener;
import com.cnepay.cnepayinterfacelib.DeviceLoseListener;
import com.cnepay.cnepayinterfacelib.DisplayLineBean;
import com.cnepay.cnepayinterfacelib.DisplayLinesListener;
import com.cnepay.cnepayinterfacelib.FetchDevInfo;
import com.cnepay.cnepayinterfacelib.FetchDevInfoListener;
import com.cnepay.cnepayinterfacelib.IMposDevice;
import com.cnepay.cnepayinterfacelib.InputPinBean;
import com.cnepay.cnepayinterfacelib.InputPinListener;
import com.cnepay.cnepayinterfacelib.NotifyPBOCData;
import com.cnepay.cnepayinterfacelib.OnLineICProcessListener;
import com.cnepay.cnepayinterfacelib.PbocStopListener;
import com.cnepay.cnepayinterfacelib.ReadCipherListener;
import com.cnepay.cnepayinterfacelib.ReadICListener;
import com.cnepay.cnepayinterfacelib.SwipeCardBean;
import com.cnepay.cnepayinterfacelib.UpdateICPublicKeyListener;
import com.cnepay.cnepayinterfacelib.UpdateWorkingKeyListener;
import com.cnepay.cnepayinterfacelib.WaitCardListener;
import com.cnepay.cnepayinterfacelib.WorkKeyData;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.result.ConnectPosResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.yj.ApiExecutorService;
import com.mf.mpos.yj.IApiReturn;

public class MF60DeviceImpl implements IMposDevice {
    private static final String TAG = "MF60DeviceImpl";
    /**
     * Shared instance; getInstance builds it on the first call, and later calls return it and
     * ignore their context argument.
     */
    private static MF60DeviceImpl simpleDeviceImpl;
    /**
     * Listener that only logs; closeDevice installs it while disconnecting, so the plug-out caused
     * by the disconnect is not reported as a lost device.
     */
    Controler.IControlerListener emptylistener = new Controler.IControlerListener() {

        @Override
        public void device_Plugin(String devicename) {
            Log.i(TAG, "listener device_Plugin "+devicename);
        }

        @Override
        public void device_Plugout(String devicename) {
            Log.i(TAG, "listener device_Plugout "+devicename);
        }
    };
    private Context cxt;
    private String curretName = "";
    private String curretMac = "";
    DeviceLoseListener deviceLoseListener = null;
    /**
     * Receives the arguments of most operations and delivers their results to IApiReturn
     * callbacks; it is built once in the constructor with the same context.
     */
    private final ApiExecutorService apr;
    /**
     * Installed by deviceStatusObserver and reinstalled by closeDevice; a plug-out calls
     * deviceLose, and the null check covers closeDevice installing it before any listener was
     * registered.
     */
    Controler.IControlerListener deviceStatusObserverlistener = new Controler.IControlerListener() {

        @Override
        public void device_Plugin(String devicename) {
            Log.i(TAG, "deviceStatusObserverlistener device_Plugin "+devicename);
        }

        @Override
        public void device_Plugout(String devicename) {
            Log.i(TAG, "deviceStatusObserverlistener device_Plugout "+devicename);

            if(deviceLoseListener!=null){
                deviceLoseListener.deviceLose();
            }
        }
    };
    private SwipeCardBean last = null;

    private MF60DeviceImpl(Context cxt) {
        this.cxt = cxt;
        apr = new ApiExecutorService(new MF60DeviceImplLongTask(this.cxt), this.cxt);
    }

    public static MF60DeviceImpl getInstance(Context cxt) {
        if (null == simpleDeviceImpl) {
            simpleDeviceImpl = new MF60DeviceImpl(cxt);
        }
        return simpleDeviceImpl;
    }

    /**
     * A null value, which the long-task calculateMac returns on a communication error, becomes
     * onError(-1, ...); otherwise the MAC bytes go to onSuccess.
     */
    @Override
    public void calculateMac(final String macKeyNo, final CalculateMacListener calculateMacListener) {
        apr.run(macKeyNo, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                byte[] stRet = (byte[]) value;
                if (stRet != null) {
                    calculateMacListener.onSuccess(stRet);
                } else {
                    calculateMacListener.onError(-1, "calculateMac error");
                }
            }
        });

    }

    // Close  device
    @Override
    public void closeDevice(CloseDeviceListener callback) {
        // Success is reported as soon as disconnectPos returns, and the observer listener is then
        // installed even if deviceStatusObserver was never called.
        Controler.listener = emptylistener;
        Controler.disconnectPos();
        callback.onSuccess();
        Controler.listener = deviceStatusObserverlistener;
    }

    @Override
    public void connectDevice(final String devName, final String mac, final ConnectDeviceListener connectDeviceListener) {

        // Both name and MAC are passed on, but the long-task connectDevice connects by MAC only;
        // any result with bConnected false reports openFail with code 0.
        apr.run(devName,mac, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                ConnectPosResult stRet = (ConnectPosResult) value;
                if (stRet.bConnected) {
                    connectDeviceListener.openSucc();
                } else {
                    connectDeviceListener.openFail(0, "connect error");
                }
            }
        });
    }

    @Override
    public void destorySDK() {
        Controler.Destory();

    }

    @Override
    public void deviceStatusObserver(DeviceLoseListener deviceLoseListener) {
        // The field is set before the Controler listener is swapped in, so a plug-out right after
        // already finds it; a second call replaces the earlier listener.
        this.deviceLoseListener = deviceLoseListener;
        Controler.listener = deviceStatusObserverlistener;
    }

    @Override
    public void displayLines(final DisplayLineBean bean, final DisplayLinesListener displayLinesListener) {
        // Reports success at once without sending anything to the device.
        displayLinesListener.success();

    }

    /**
     * (non-Javadoc) 获取设备信息
     *
     * @see com.cnepay.cnepayinterfacelib.IMposDevice#getDeviceInfo(com.cnepay.cnepayinterfacelib.FetchDevInfoListener)
     */
    @Override
    public void getDeviceInfo(final FetchDevInfoListener fetchDevInfoListener) {
        apr.run(new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                ReadPosInfoResult stRet = (ReadPosInfoResult) value;
                // On success the serial becomes ksn and posVer the hardware version, while mac and
                // name come from this object's fields; on failure the error code is the COMMRET
                // ordinal.
                if (stRet.commResult == CommEnum.COMMRET.NOERROR) {
                    FetchDevInfo fetchDevInfo = new FetchDevInfo();
                    fetchDevInfo.ksn = stRet.sn;
                    fetchDevInfo.hardwareVer = stRet.posVer;
                    fetchDevInfo.mac = curretMac;
                    fetchDevInfo.name = curretName;
                    fetchDevInfo.deviceType = "MF60";
                    fetchDevInfo.deviceModel = "MF60";
                    fetchDevInfoListener.onSuccess(fetchDevInfo);
                } else {
                    fetchDevInfoListener.onFailed(stRet.commResult.ordinal(), "getDeviceInfo error");
                }
            }
        });

    }

    @Override
    public void initSDK(Context cxt) {
        // Opens the Controler in Bluetooth mode with the context captured at construction rather
        // than the argument.
        Controler.Init(this.cxt, CommEnum.CONNECTMODE.BLUETOOTH, 0x1c);

    }

    /**
     * (non-Javadoc) 获取密码
     *
     * @see com.cnepay.cnepayinterfacelib.IMposDevice#inputPin(com.cnepay.cnepayinterfacelib.InputPinBean, com.cnepay.cnepayinterfacelib.InputPinListener)
     */
    @Override
    public void inputPin(final InputPinBean bean, final InputPinListener inputPinListener) {
        apr.run(bean, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                // Null, which the long-task inputPin returns on a communication error or when the
                // key result is not OK, becomes onError(-1, ...).
                CardInfo stRet = (CardInfo) value;
                if (stRet != null) {
                    inputPinListener.onSuccess(stRet);
                    return;
                } else {
                    inputPinListener.onError(-1, "inputPin error");
                }
            }
        });
    }

    @Override
    public void interruptCMD() {
        Controler.CancelComm();
        apr.run();
    }

    // ( IC卡和非接卡联机)
    @Override
    public void onLineICProcess(CallbackPBOCData callbackPBOCDataListener, final OnLineICProcessListener onLineICProcessListener) {
        // The long-task version returns an empty NotifyPBOCData when EmvDealOnlineRsp succeeds and
        // null otherwise, which selects onSuccess or onEorror.
        apr.run(callbackPBOCDataListener, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                NotifyPBOCData stRet = (NotifyPBOCData) value;
                if (stRet != null) {
                    onLineICProcessListener.onSuccess(stRet);
                } else {
                    onLineICProcessListener.onEorror(-1, "onLineICProcess error");
                }
            }
        });
    }

    @Override
    public void pbocStop(final PbocStopListener pbocStopListener) {

        apr.run(new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                // Success is reported whatever value comes back, because the long-task pbocStop
                // returns nothing.
                pbocStopListener.success();
            }
        });
    }

    @Override
    public void setDebug(boolean flag) {
        Controler.openlog(flag);

    }

    @Override
    public void startPBOCReadCipherData(final ReadCipherListener readCipherListener) {

        apr.run(new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                CardInfo stRet = (CardInfo) value;
                if (stRet != null) {
                    readCipherListener.onSuccess(stRet);
                } else {
                    readCipherListener.onError(-1, "startPBOCReadICData error");
                }
            }
        });
    }

    @Override
    public void startPBOCReadICData(final ReadICListener readICListener) {
        apr.run(new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                CardInfo stRet = (CardInfo) value;
                if (stRet != null) {
                    readICListener.onSuccess(stRet);
                } else {
                    readICListener.onError(-1, "startPBOCReadICData error");
                }
            }
        });
    }

    @Override
    public void startWaitingCard(SwipeCardBean last, final WaitCardListener waitCardListener) {
        this.last = last;
        apr.run(last, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                // Codes from the long-task startWaitingCard: -999 (failed exchange) maps to
                // onError(-1) and -998 (other card type) to onError(-2); every other value,
                // including 1 magnetic, 0 IC and -2 contactless, goes to onSuccess.
                Integer stRet = (Integer) value;
                if(stRet==-999){
                    waitCardListener.onError(-1, "startWaitingCard error");

                }else if(stRet==-998){
                    waitCardListener.onError(-2, "cardType error");

                }else{
                    waitCardListener.onSuccess(stRet);

                }
            }
        });
    }

    @Override
    public void updateAid(String[] aid, final UpdateICPublicKeyListener updateICPublicKeyListener) {
        apr.run(aid, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                // True only if the AID list was cleared and every entry was added.
                Boolean stRet = (Boolean) value;
                if (stRet) {
                    updateICPublicKeyListener.onSuccess();
                } else {
                    updateICPublicKeyListener.onError(-1, "updateAid");

                }
            }
        });
    }

    @Override
    public void updateRid(String[] rid, final UpdateICPublicKeyListener updateICPublicKeyListener) {
        apr.run(rid, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                Boolean stRet = (Boolean) value;
                if (stRet) {
                    updateICPublicKeyListener.onSuccess();
                } else {
                    updateICPublicKeyListener.onError(-1, "updateRid");

                }
            }
        });
    }

    @Override
    public void updateWorkingKey(WorkKeyData data, final UpdateWorkingKeyListener updateWorkingKeyListener) {
        apr.run(data, new IApiReturn() {
            @Override
            public void OnReturn(Object value) {
                LoadWorkKeyResult stRet = (LoadWorkKeyResult) value;
                // Null means success: the long-task updateWorkingKey returns null after storing a
                // type 1 or 2 key and for unknown types. Example: sending types 1, 2, 3 gives
                // onSuccess, onSuccess, then the outcome of the combined load.
                if(stRet==null){
                    updateWorkingKeyListener.onSuccess();
                }else{
                    stRet.commResult.toDisplayName();
                    // Both the link and loadResult must succeed; either failure reports the
                    // COMMRET ordinal, so a failed load over a good link reports the NOERROR
                    // ordinal.
                    if(stRet.commResult.equals(CommEnum.COMMRET.NOERROR)){
                        if(stRet.loadResult){
                            updateWorkingKeyListener.onSuccess();
                        }else{
                            updateWorkingKeyListener.onError(stRet.commResult.ordinal(), "updateWorkingKey error");
                        }
                    }else{
                        updateWorkingKeyListener.onError(stRet.commResult.ordinal(), "updateWorkingKey error");
                    }
                }
            }
        });
    }

}
