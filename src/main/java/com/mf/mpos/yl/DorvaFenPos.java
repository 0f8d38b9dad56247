/*
 * Adapts the YLBasePos interface to the Controler terminal API over Bluetooth. Most interface
 * methods pass their argument to an ApiExecutorService built around the inner DorvaFenPosLongTask,
 * which has methods of the same names that make the Controler calls; each OnReturn then casts the
 * result to the type that the long-task method returns and hands it to the caller's listener.
 * getInstance must run first, because it creates the executor, the main-thread Handler and the
 * Bluetooth broadcast receiver that the other methods use. Device search shares the
 * deviceSearchListener and searchTimeout fields between startSearchDevice, stopSearchDevice, the
 * receiver and a delayed main-thread Runnable.
 */
package com.mf.mpos.yl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.elink.sdk.YLBasePos;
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
import com.elink.sdk.entity.YLBackCardData;
import com.elink.sdk.entity.YLBatchSerialSn;
import com.elink.sdk.entity.YLDeviceBaseInfo;
import com.elink.sdk.entity.YLDeviceInfo;
import com.elink.sdk.entity.YLEMVProgress;
import com.elink.sdk.entity.YLInputPin;
import com.elink.sdk.entity.YLKeyData;
import com.elink.sdk.entity.YLMasterKey;
import com.elink.sdk.entity.YLSwipCardInfo;
import com.elink.sdk.entity.YLTrackDataInfo;
import com.elink.sdk.enums.YLCardType;
import com.elink.sdk.enums.YLChannel;
import com.elink.sdk.enums.YLLogState;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.GetDateTimeResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadMainKeyResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.util.Misc;
import com.mf.mpos.yeepay.DeviceParamterHelper;
import com.mf.mpos.yj.ApiExecutorService;
import com.mf.mpos.yj.IApiReturn;
import com.mf.yeepay.mpos.support.DeviceParamter;

import java.util.ArrayList;
import java.util.Map;

/**
 * apiExecutor, context and mainhandler stay null on an object until getInstance has run on it, so
 * every device operation depends on that call first.
 */
public class DorvaFenPos implements YLBasePos {

    private String TAG = DorvaFenPos.class.getSimpleName();

    /**
     * Static, so one instance is shared by every DorvaFenPos object.
     */
    static DorvaFenPos instance;

    /**
     * Static so that registerReceiver can unregister the receiver from any earlier call before it
     * registers a new one, which keeps at most one BluetoothReceiver registered through this
     * field.
     */
    private static BluetoothReceiver registeredReceiver;

    /**
     * Built in getInstance around a DorvaFenPosLongTask; every asynchronous interface method
     * routes its work through it.
     */
    private ApiExecutorService apiExecutor;

    /**
     * Holds the application context, so the receiver registered with it is not tied to the
     * lifetime of any Activity.
     */
    private Context context;

    /**
     * Bound to the main looper, so found-device callbacks and the search timeout both run on the
     * main thread.
     */
    private Handler mainhandler;

    @Override
    public void addAid(String AidParam, AddAidListener addAidListener) {
        apiExecutor.run(AidParam, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void addPubKey(String RidPubKeyParam, AddPubKeyListener addPubKeyListener) {
        apiExecutor.run(RidPubKeyParam, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void calculateMac(String data, final CalcMacListener calcMacListener) {
        // The long-task calculateMac returns null on any communication error, which is reported as
        // error code 1; otherwise the MAC bytes go to onCalcMacSucc.
        apiExecutor.run(data, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                byte[] back = (byte[]) ret;
                if (back != null) {
                    calcMacListener.onCalcMacSucc(back);
                } else {
                    calcMacListener.onError(1, "Failed to calculate MAC");
                }
            }
        });
    }

    @Override
    public void cancelCMD(CancelCMDListener cancelCMDListener) {
        // Runs directly on the calling thread, not through apiExecutor. It cancels the current
        // exchange before resetting the terminal, and neither step calls the listener.
        Controler.CancelComm();
        Controler.ResetPos();
    }

    @Override
    public void clearAids(ClearAidsListener clearAidsListener) {
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void clearPubKey(ClearPubKeysListener clearPubKeysListener) {
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void closeDevice() {
        Log.w(TAG, "closeDevice ");
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener) {

    }

    @Override
    public void getBatchSerialAndSn(GetBatchSerialSnListener getBatchSerialSnListener) {
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void getDateTime(final GetDateTimeListener getDateTimeListener) {
        Log.w(TAG, "getDateTime ");
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // The string is forwarded even when it is null, which the long-task getDateTime
                // returns after a communication error, so the listener has to accept a null date.
                String back = (String) ret;
                getDateTimeListener.onGetDateTimeSucc(back);
            }
        });
    }

    @Override
    public void getDeviceElectricity(GetDeviceElectricityListener getDeviceElectricityListener) {
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void getDeviceInfo(final GetDeviceInfoListener getDeviceInfoListener) {
        Log.w(TAG, "getDateTime ");
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // A null result means ReadPosInfo2 did not return NOERROR; that case is reported
                // as error code 1.
                YLDeviceInfo back = (YLDeviceInfo) ret;
                if (back != null) {
                    getDeviceInfoListener.onGetDeviceInfoSucc(back);
                } else {
                    getDeviceInfoListener.onError(1, "Reading information failed");
                }
            }
        });
    }

    @Override
    public YLBasePos getInstance(Context context) {
        // Only the first call initialises Controler, the executor, the handler and the receiver.
        // Later calls return that first object, even when called on another DorvaFenPos.
        if (instance == null) {
            // Sets Bluetooth as the connect mode before the executor or any device call is
            // created.
            Controler.Init(context, CommEnum.CONNECTMODE.BLUETOOTH);
            apiExecutor = new ApiExecutorService(new DorvaFenPosLongTask(), context);
            this.context = context.getApplicationContext();
            instance = this;
            mainhandler = new Handler(context.getMainLooper());
            // Must come after context and mainhandler are set: registerReceiver reads context, and
            // the receiver posts to mainhandler.
            registerReceiver();
        }
        return instance;
    }

    @Override
    public String getLibVersion() {
        return Controler.SDKVer();
    }

    @Override
    public void inputPin(YLInputPin pinParam, final InputPinListener inputPinListener) {
        apiExecutor.run(pinParam, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // The long-task inputPin returns null both on a communication error and when the
                // terminal key result is not OK, so both cases reach the listener as error code 1.
                byte[] back = (byte[]) ret;
                if (back != null) {
                    inputPinListener.onInputPinSucc(back);
                } else {
                    inputPinListener.onError(1, "PIN entry failed");
                }
            }
        });
    }

    @Override
    public boolean isConnectToDevice() {
        // Answers synchronously from Controler without going through apiExecutor.
        return Controler.posConnected();
    }

    @Override
    public void loadMainKey(String keyData, final LoadMainKeyListener loadMainKeyListener) {
        apiExecutor.run(keyData, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // The cast result is unboxed here; the long-task loadMainKey returns true only
                // when the exchange succeeded and the terminal reported the key as loaded.
                Boolean bret = (Boolean) ret;
                if (bret) {
                    loadMainKeyListener.onLoadMasterKeySucc();
                } else {
                    loadMainKeyListener.onError(-1, "loadMainKey error");
                }

            }
        });
    }

    @Override
    public void loadWorkKeyMacKey(YLKeyData ylKeyData, final LoadWorkKeyListener loadWorkKeyListener) {
        apiExecutor.run(ylKeyData, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // As in loadMainKey, true requires both NOERROR and loadResult from LoadWorkKey.
                Boolean bret = (Boolean) ret;
                if (bret) {
                    loadWorkKeyListener.onLoadWorkKeySucc();
                } else {
                    loadWorkKeyListener.onError(-1, "loadWorkKeyMacKey error");
                }

            }
        });
    }

    @Override
    public void openDevice(YLDeviceBaseInfo deviceBaseInfo, final OpenDeviceListener openDeviceListener) {
        // deviceBaseInfo must be non-null, because its identifier is read here before any work is
        // queued.
        Log.w(TAG, "openDevice: " + deviceBaseInfo.getDeviceIndentifier());
        apiExecutor.run(deviceBaseInfo, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // The value is the bConnected flag from Controler.connectPos for the given
                // identifier.
                Boolean bret = (Boolean) ret;
                if (bret) {
                    openDeviceListener.openDeviceSucc();
                } else {
                    openDeviceListener.onError(-1, "Connection failed");
                }
            }
        });
    }

    @Override
    public void querryMainKeyInfo(QueryMKeyListener queryMKeyListener) {
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    /**
     * Listens for found devices, ACL disconnects and adapter state changes. Any exception is
     * printed and swallowed, so a failed registration leaves searches without found-device
     * callbacks and without the restart on STATE_ON.
     */
    public void registerReceiver() {

        try {

            IntentFilter intentFilter;

            BluetoothReceiver blueReceiver;

            blueReceiver = new BluetoothReceiver();

            intentFilter = new IntentFilter();

            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);

            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            // Unregistering the earlier receiver first keeps repeated calls from leaving two
            // receivers that would each report every found device.
            if (registeredReceiver != null) {
                context.getApplicationContext().unregisterReceiver(registeredReceiver);
                registeredReceiver = null;
            }
            context.getApplicationContext().registerReceiver(blueReceiver, intentFilter);
            registeredReceiver = blueReceiver;

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Non-static, so it reads deviceSearchListener and mainhandler of the enclosing DorvaFenPos.
     */
    public class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while handling a broadcast is swallowed, so it is neither reported nor
            // rethrown.
            try {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // 从Intent中获取设备对象
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        Log.v(TAG, "Name : " + device.getName() + " Address: " + device.getAddress());
                        // Checking here skips building the device info when no search is active.
                        // The check is repeated inside the Runnable because stopSearchDevice can
                        // clear the field between post and run.
                        if (deviceSearchListener!=null) {
                            final YLDeviceBaseInfo deviceinfo = new YLDeviceBaseInfo();

                            // The Bluetooth address becomes the identifier that openDevice later
                            // passes to Controler.connectPos.
                            deviceinfo.setDeviceChannel(YLChannel.BLUETOOTH);
                            deviceinfo.setDeviceName(device.getName());
                            deviceinfo.setDeviceIndentifier(device.getAddress());

                            // Delivery goes through mainhandler, so discoverOneDevice always runs
                            // on the main thread.
                            mainhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (deviceSearchListener!=null) {
                                        deviceSearchListener.discoverOneDevice(deviceinfo);
                                    }
                                }
                            });
                        }
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A search requested while the adapter was off starts discovery once it is on.
                    if (deviceSearchListener != null && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                        // Discovery started in startSearchDevice fails while the adapter is still
                        // off, because enable() returns before the adapter is on. This restart
                        // covers that case.
                        BluetoothAdapter.getDefaultAdapter().startDiscovery();
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void setBatchNoAndSerialNo(YLBatchSerialSn batchSerialSn, SetBatchSerialSnListener setBatchSerialSnListener) {
        apiExecutor.run(batchSerialSn, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });

    }

    @Override
    public void startSearchDevice(final DeviceSearchListener deviceSearchListener, long timeout) {

        Log.w(TAG, "startSearchDevice: " + Long.toString(timeout));

        // The receiver and the timeout Runnable read this field to find the active listener.
        this.deviceSearchListener = deviceSearchListener;

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only requests the change, so startDiscovery below can run before the adapter is
        // on; the receiver's STATE_ON branch starts discovery again.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
        // Drops any current terminal connection before the scan begins.
        Controler.disconnectPos();
        // Cancelling first makes the call start a new scan instead of joining one already running.
        mBluetoothAdapter.cancelDiscovery();

        mBluetoothAdapter.startDiscovery();

        // When timeout milliseconds have passed, this ends the scan and reports discoverComplete
        // once to the listener that was active when the timer fires. A later startSearchDevice
        // cancels an earlier timer.
        if (searchTimeout != null) {
            mainhandler.removeCallbacks(searchTimeout);
        }
        searchTimeout = new Runnable() {
            @Override
            public void run() {
                // stopSearchDevice() clears the field, so take the current listener first
                DeviceSearchListener currentListener = DorvaFenPos.this.deviceSearchListener;
                stopSearchDevice();
                if (currentListener != null) {
                    currentListener.discoverComplete();
                }

            }
        };
        // The delay is in milliseconds: a timeout of 10000 ends the search and calls
        // discoverComplete about ten seconds after this call.
        mainhandler.postDelayed(searchTimeout, timeout);
    }

    /**
     * Kept so the next startSearchDevice can remove a timer that is still pending.
     */
    private Runnable searchTimeout;

    /**
     * Non-null only while a search is active. startSearchDevice sets it and stopSearchDevice
     * clears it.
     */
    DeviceSearchListener deviceSearchListener;

    @Override
    public void stopPBOC(StopPBOCListener stopPBOCListener) {
        apiExecutor.run(new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
            }
        });
    }

    @Override
    public void stopSearchDevice() {
        Log.w(TAG, "stopSearchDevice: ");
        // Clearing the listener first also silences found-device Runnables that are already
        // posted. A pending searchTimeout is not removed here; when it fires, it finds the
        // listener null and calls no discoverComplete.
        deviceSearchListener = null;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAdapter.cancelDiscovery();

    }

    @Override
    public void switchLog(YLLogState ylLogState) {
        // Only OPEN_COM_TRADE_LOG turns Controler logging on; every other state turns it off.
        if (ylLogState == YLLogState.OPEN_COM_TRADE_LOG)
            Controler.openlog(true);
        else
            Controler.openlog(false);
    }

    @Override
    public void updateFirmware(String updateFirmwareParam, DownloadCallback downloadCallback) {

    }

    @Override
    public void waitingCard(YLSwipCardInfo swipCardInfoParam, final WaitingCardListener waitingCardListener) {
        apiExecutor.run(swipCardInfoParam, new IApiReturn() {
            @Override
            public void OnReturn(Object ret) {
                // A null result covers both a communication error and an unsuccessful read; both
                // are reported as error code 1.
                YLBackCardData back = (YLBackCardData) ret;
                if (back!=null) {
                    waitingCardListener.onWaitingCardSucc(back);
                }else {
                    waitingCardListener.onError(1, "Card reading failed");
                }
            }
        });
    }

    /**
     * Holds the device work behind the outer methods. Each method calls Controler and turns a
     * failed exchange into null or false, which the outer OnReturn handlers map to listener
     * errors.
     */
    public class DorvaFenPosLongTask {


        public void addAid(String AidParam, AddAidListener addAidListener) {
        }

        public void addPubKey(String RidPubKeyParam, AddPubKeyListener addPubKeyListener) {
        }

        public byte[] calculateMac(String data) {
            // The MAC is computed over the string's raw bytes in the platform default charset, not
            // over hex-decoded data; for example "ABC" gives 3 bytes.
            byte[] datatemp = data.getBytes();
            CalMacResult calMacResult = Controler.CalMac(CommEnum.MACALG.ENCRYPTION_MAC_UPAY, datatemp, datatemp.length);
            if (calMacResult.commResult == CommEnum.COMMRET.NOERROR) {
                return calMacResult.macvalue;
            }
            return null;
        }

        public void clearAids(ClearAidsListener clearAidsListener) {
        }

        public void clearPubKey(ClearPubKeysListener clearPubKeysListener) {
        }

        /**
         * Always returns false, whether or not the disconnect succeeded.
         */
        public Boolean closeDevice() {
            Controler.disconnectPos();
            return false;
        }

        public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener) {
        }

        /**
         * Batch and serial numbers come from paramterHelper and the customer SN comes from
         * ReadPosInfo2. If that read fails, null is returned and the values already read are
         * discarded.
         */
        public YLBatchSerialSn getBatchSerialAndSn() {
            ReadPosInfoResult readPosInfoResult;

            YLBatchSerialSn batchSerialSn = new YLBatchSerialSn();

            ArrayList<DeviceParamter> deviceParamters=new ArrayList<>();
            Map<DeviceParamter, String> deviceParam= paramterHelper.getParameters(deviceParamters);

            // Map.get gives null for a parameter missing from the map, so either number may be
            // null.
            batchSerialSn.setBatchNo(deviceParam.get(DeviceParamter.DeviceParamBatchNo));
            batchSerialSn.setSerialNo(deviceParam.get(DeviceParamter.DeviceParamFlowNo));

            readPosInfoResult = Controler.ReadPosInfo2();
            if (readPosInfoResult.commResult == CommEnum.COMMRET.NOERROR) {
                batchSerialSn.setCustormerSN(readPosInfoResult.customInfo);
            }else {
                return null;
            }
            return batchSerialSn;
        }

        public String getDateTime() {
           final GetDateTimeResult getDateTimeResult = Controler.GetDatetime();
            if (getDateTimeResult.commResult == CommEnum.COMMRET.NOERROR) {
                return getDateTimeResult.datetime;
            }
            return null;
        }

        /**
         * Model and type are fixed strings; software version, hardware SN and customer SN come
         * from ReadPosInfo2.
         */
        public YLDeviceInfo getDeviceInfo() {
            final ReadPosInfoResult readPosInfoResult = Controler.ReadPosInfo2();
            if (readPosInfoResult.commResult == CommEnum.COMMRET.NOERROR) {
                YLDeviceInfo deviceInfo=new YLDeviceInfo();
                deviceInfo.setDeviceModel("MF60");
                deviceInfo.setUserSoftVer(readPosInfoResult.posVer);
                deviceInfo.setHardwareSN(readPosInfoResult.sn);
                deviceInfo.setCustormerSN(readPosInfoResult.customInfo);
                deviceInfo.setDeviceType("MF60");
                return deviceInfo;
            }
            return null;
        }

        public byte[] inputPin(YLInputPin pinParam) {
            // The timeout is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
            InputPinResult inputPinResult = Controler.InputPin((byte) 0x06, (byte) pinParam.getTimeout(), pinParam.getPan());
            if (inputPinResult.commResult == CommEnum.COMMRET.NOERROR) {
                // A pin block is returned only when the exchange succeeded and the key result is
                // OK; any other key result yields null, the same as a communication error.
                if (inputPinResult.keyType == CommEnum.POSKEYTYPE.OK) {
                    return inputPinResult.pinBlock;
                }
            }
            return null;
        }

        public Boolean loadMainKey(String keyData) {
            // The argument pairs 0/16, 16/16 and 32/8 select the parts of keyData that become mk1,
            // mk2 and the check value mkcs.
            byte []mk1 = Misc.asc2hex(keyData, 0, 16, 0);
            byte []mk2 = Misc.asc2hex(keyData, 16, 16, 0);
            byte []mkcs = Misc.asc2hex(keyData, 32, 8, 0);
            // Loads the key into index 0 as a double-length key. Index 0 is also where
            // loadWorkKeyMacKey loads the work keys.
            LoadMainKeyResult loadMainKeyResult = Controler.LoadMainKey(CommEnum.MAINKEYENCRYPT.KEK, CommEnum.KEYINDEX.INDEX0, CommEnum.MAINKEYTYPE.DOUBLE, mk1, mk2, mkcs);
            if ((loadMainKeyResult.commResult.equals(CommEnum.COMMRET.NOERROR)) && loadMainKeyResult.loadResult) {
                return true;
            } else {
                return false;
            }
        }

        public Boolean loadWorkKeyMacKey(YLKeyData ylKeyData) {

            byte[] PinKey = Misc.asc2hex(ylKeyData.getPinKeyData());
            byte[] MacKey = Misc.asc2hex(ylKeyData.getMacKeyData());
            byte[] TrackKey = Misc.asc2hex(ylKeyData.getTrack2KeyData());
            // The work keys are concatenated PIN, MAC, then track key. If each decodes to 16
            // bytes, Keys is 48 bytes, with the MAC at offsets 16 to 31 and the track key from
            // offset 32.
            int totle_length = PinKey.length + MacKey.length + TrackKey.length;
            byte[] Keys = new byte[totle_length];

            System.arraycopy(PinKey, 0, Keys, 0, PinKey.length);
            System.arraycopy(MacKey, 0, Keys, PinKey.length, MacKey.length);
            System.arraycopy(TrackKey, 0, Keys, PinKey.length + MacKey.length, TrackKey.length);
            LoadWorkKeyResult loadWorkKeyResult = Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, CommEnum.WORKKEYTYPE.DOUBLEMAG, Keys, totle_length);
            if ((loadWorkKeyResult.commResult.equals(CommEnum.COMMRET.NOERROR)) && loadWorkKeyResult.loadResult) {
                return true;
            } else {
                return false;
            }
        }

        public Boolean openDevice(YLDeviceBaseInfo deviceBaseInfo) {
            // Connects by the identifier, which is the Bluetooth address when the device came from
            // the receiver, and returns whether the connection is up.
            return Controler.connectPos(deviceBaseInfo.getDeviceIndentifier()).bConnected;
        }

        public YLMasterKey querryMainKeyInfo() {
            return null;
        }

        public Boolean setBatchNoAndSerialNo(YLBatchSerialSn batchSerialSn) {
            return false;
        }

        public void stopPBOC(StopPBOCListener stopPBOCListener) {
        }

        public void updateFirmware(String updateFirmwareParam, DownloadCallback downloadCallback) {
        }

        public YLBackCardData waitingCard(YLSwipCardInfo swipCardInfoParam) {
            ReadCardParam param=new ReadCardParam();
            // A timeout of 0 leaves the ReadCardParam default in place; any other value is
            // narrowed to a byte.
            if (swipCardInfoParam.getTimeout()!=0){
                param.setCardTimeout((byte)swipCardInfoParam.getTimeout());
            }
            param.setTransType(CommEnum.TRANSTYPE.FUNC_SALE);
            // The amount must be a plain integer string such as "100"; "1.00", an empty string or
            // null throws NumberFormatException.
            param.setAmount(Long.parseLong(swipCardInfoParam.getMoneyNum()));
            param.setPinInput((byte) 0);
            ReadCardResult readCardResult= Controler.ReadCard(param);
            if (readCardResult.commResult==CommEnum.COMMRET.NOERROR){
                // A card is returned only when the exchange succeeded and the terminal reports the
                // read as successful.
                if (readCardResult.isSucc()) {
                    YLBackCardData ylBackCardData=new YLBackCardData();
                    // Codes 1, 2 and 3 map to magnetic, chip and contactless; any other code
                    // leaves the card type unset.
                    switch(readCardResult.cardType) {
                        case 1:
                            ylBackCardData.setYlCardType(YLCardType.MAGNETIC);
                            break;
                        case 2:
                            ylBackCardData.setYlCardType(YLCardType.ICC);
                            break;
                        case 3:
                            ylBackCardData.setYlCardType(YLCardType.RF);
                            break;
                        default:
                            break;
                    }
                    // The EMV fields are filled for every card type, including magnetic reads.
                    YLEMVProgress ylemvProgress=new YLEMVProgress();

                    ylemvProgress.setPanSerialNO(readCardResult.pansn);
                    ylemvProgress.setCardExpired(readCardResult.expData);
                    ylemvProgress.setTlv(readCardResult.icData);
                    ylemvProgress.setTrack2data(readCardResult.track2);
                    ylemvProgress.setYlPan(readCardResult.pan);
                    ylBackCardData.setEmvProgressData(ylemvProgress);

                    YLTrackDataInfo ylTrackDataInfo =new YLTrackDataInfo();

                    // track2 is also stored in the EMV data, so both objects carry the same
                    // second-track value.
                    ylTrackDataInfo.setSecondTrack(readCardResult.track2);
                    ylTrackDataInfo.setThirdTrack(readCardResult.track3);
                    ylBackCardData.setTrackDataInfo(ylTrackDataInfo);
                    return ylBackCardData;
                }
            }
            return null;
        }
        /**
         * Created with each DorvaFenPosLongTask, which getInstance builds once with the executor.
         */
        DeviceParamterHelper paramterHelper=new DeviceParamterHelper();
    }


}
