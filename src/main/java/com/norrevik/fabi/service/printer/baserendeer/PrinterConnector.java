/*
 * Connects the configured printer before a print job and decides what happens when that fails.
 * connectPrinter() picks a driver by the printer kind in printSettings: a Wi-Fi socket, a vendor
 * print service bound through a ServiceConnection, or USB. It keeps that driver in currentDriver
 * and records the outcome in connectionState. A follow-up step then waits for a late service
 * callback, reloads the saved settings and pauses after a toast, or counts repeated Wi-Fi
 * failures. The return value tells the caller whether it may print now.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.receive.UsbDeviceReceiver;
import com.norrevik.fabi.service.printer.PrinterIdentifier;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.melritor.driver.B06DeviceDriver;
import com.melritor.driver.BasePrintCmd;
import com.melritor.driver.BrivenorDeviceDriver;
import com.melritor.driver.HsUsbPrintDriver;
import com.melritor.driver.HsWifiPrintDriver;
import com.melritor.driver.IminDeviceDriver;
import com.melritor.driver.IminV2Driver;
import com.melritor.driver.TordedexDevicePrinter;
import com.melritor.driver.LabelUsbPrintDriver;
import com.melritor.driver.LabelWifiPrintDriver;
import com.melritor.driver.SunmiCustomerDisplayDriver;
import com.melritor.driver.SunmiDeviceDriver;
import com.xcheng.printerservice.IPrinterService;

import java.util.ArrayList;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * printSettings and cancelJob() come from PrintTaskManager.
 */
public class PrinterConnector extends PrintTaskManager {
    public static int STATUS_IDLE = 0;
    public static int STATUS_CONNECTING = 1;
    public static int STATUS_CONNECTED = 2;
    public static int STATUS_RETRY = 3;
    public static int STATUS_USB_NOT_FOUND = 4;
    public static int STATUS_ERROR = 5;
    public static int DEFAULT_STATE = STATUS_IDLE;

    public static final int MODE_DEFAULT = 1;
    public static int DEFAULT_TYPE = MODE_DEFAULT;

    public static final int MAX_RETRIES = 3;
    protected static final long RETRY_DELAY_MS = 20 * 1000L;

    protected UsbManager usbManager;
    protected String deviceName = "";
    protected BasePrintCmd currentDriver;
    /**
     * Counts Wi-Fi failures across calls. Nothing in this class resets it, so once it reaches
     * maxFailures every later failure shows the toast and pauses.
     */
    protected int failureCount2 = 0;
    protected int maxFailures = 2;
    /**
     * Volatile because the ServiceConnection callbacks write it on the main thread while
     * connectPrinter() may be polling it from another thread in its wait loop.
     */
    public volatile int connectionState = STATUS_IDLE;
    public int lastState = DEFAULT_STATE;


    /**
     * Each of the three service connections hands the binder to its driver singleton and sets
     * connectionState when the service arrives or goes away. This is what can end the STATUS_ERROR
     * wait in connectPrinter().
     */
    private ServiceConnection iminConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            IWoyouService extPrinterService = IWoyouService.Stub.asInterface(service);
            IminDeviceDriver.getInstance().setExtPrinterService(extPrinterService);
            connectionState = STATUS_CONNECTED;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            IminDeviceDriver.getInstance().setExtPrinterService(null);
            connectionState = STATUS_IDLE;
        }
    };
    private ServiceConnection sunmiConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            IWoyouService extPrinterService = IWoyouService.Stub.asInterface(service);
            SunmiDeviceDriver.getInstance().setExtPrinterService(extPrinterService);
            connectionState = STATUS_CONNECTED;

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            SunmiDeviceDriver.getInstance().setExtPrinterService(null);
            connectionState = STATUS_IDLE;
        }
    };
    private ServiceConnection b06Connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            IPrinterService extPrinterService = IPrinterService.Stub.asInterface(service);
            B06DeviceDriver.getInstance().setExtPrinterService(extPrinterService);
            connectionState = STATUS_CONNECTED;

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            B06DeviceDriver.getInstance().setExtPrinterService(null);
            connectionState = STATUS_IDLE;
        }
    };


    public final boolean connectPrinter(PrintAction printAction) {
        boolean connected = false;
        // Wi-Fi printers end in STATUS_CONNECTED or STATUS_RETRY. The other branches end in
        // STATUS_CONNECTED, STATUS_ERROR or STATUS_USB_NOT_FOUND, and that state picks the
        // handling after the branches.
        if (printSettings.isWifi()) {
            connectionState = STATUS_CONNECTING;
            if (printSettings.isLabelPrint()) {
                if (printSettings.isDriverPrinter()) {
                    String mIp = printSettings.getIpAddress();
                    // Label printers that use a driver connect through the Brivenor driver by IP.
                    // Other label printers use the label Wi-Fi socket driver.
                    currentDriver = BrivenorDeviceDriver.getInstance();
                    connected = BrivenorDeviceDriver.getInstance().connectBrivenor(mIp, 1);

                } else {
                    HsWifiPrintDriver wifiDriver = LabelWifiPrintDriver.getInstance(currentDriver);
                    String ip = printSettings.getIpAddress();
                    int port = printSettings.getPort();
                    currentDriver = wifiDriver;
                    // An open socket is reused only when the driver reports a connection to this
                    // same IP. Otherwise a new socket is opened to the saved IP and port.
                    if (wifiDriver.IsNoConnection() || !wifiDriver.isDeviceConnect(ip)) {
                        connected = wifiDriver.WIFISocket(ip, port);
                    } else {
                        connected = true;
                    }
                }

            } else {
                HsWifiPrintDriver wifiDriver = HsWifiPrintDriver.getInstance(currentDriver);
                String ip = printSettings.getIpAddress();
                int port = printSettings.getPort();
                currentDriver = wifiDriver;
                if (wifiDriver.IsNoConnection() || !wifiDriver.isDeviceConnect(ip)) {
                    connected = wifiDriver.WIFISocket(ip, port);
                } else {
                    connected = true;
                }
            }
            // quyết định connectionState theo wifi
            this.connectionState = connected ? STATUS_CONNECTED : STATUS_RETRY;

        } else if (printSettings.isSunmi()) {
            currentDriver = SunmiDeviceDriver.getInstance();
            // A false result becomes STATUS_ERROR, and the wait below gives sunmiConnection time
            // to report the service as connected.
            connected = SunmiDeviceDriver.getInstance().connectSunmiPrinter(sunmiConnection);
            connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
        } else if (printSettings.isNewSunmi()) {
            currentDriver = SunmiCustomerDisplayDriver.getInstance();
            ((SunmiCustomerDisplayDriver) currentDriver).setCallBackConneted(new CustomerDisplayCallback(this));
            connected = ((SunmiCustomerDisplayDriver) currentDriver).initSunmiPrinterService();
            connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
        } else if (printSettings.isIminSpi()) {
            System.out.println("Check connect print imin");
            currentDriver = IminDeviceDriver.getInstance();
            connected = IminDeviceDriver.getInstance().connectSunmiPrinter(iminConnection);
            connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
        } else if (printSettings.isIminB10()) {
            System.out.println("Check connect print imin");
            currentDriver = IminV2Driver.getInstance();
            connected = IminV2Driver.getInstance().initIminPrinterV2Service();
            connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
        } else if (printSettings.isB06Mini()) {
            currentDriver = B06DeviceDriver.getInstance();
            connected = B06DeviceDriver.getInstance().connectB06(b06Connection);
            connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
        } else if (printSettings.isTordedex()) {
            currentDriver = TordedexDevicePrinter.getInstance();
            connected = ((TordedexDevicePrinter) currentDriver).connectTordedexPrinter();
            connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
        } else {
            // A USB printer is picked by vendor/product id first, then narrowed by the saved
            // device key (endpoint id) and interface key (identify printer).
            PrinterDevice2 settings = printSettings;
            UsbManager manager = usbManager;
            ArrayList<UsbDevice> matchedDevices = new ArrayList<>();
            // Any exception ends the scan quietly. matchedDevices keeps whatever was added before
            // it, and the single-match check below still applies.
            try {
                ArrayList<UsbDevice> allDevices = new ArrayList<>(manager.getDeviceList().values());
                ArrayList<UsbDevice> sameIdDevices = new ArrayList<>();
                // Lọc theo productId và vendorId
                for (UsbDevice device : allDevices) {
                    if (settings.getProductId() == device.getProductId()
                            && settings.getVendorId() == device.getVendorId()) {
                        sameIdDevices.add(device);
                    }
                }
                // Lọc tiếp theo khoá thiết bị và khoá interface đã lưu
                for (UsbDevice device : sameIdDevices) {
                    // Devices without interfaces are skipped. With a saved device key, only a
                    // device whose deviceHash equals it is kept, and if an interface key is also
                    // saved, interface 0 must match it through endpointHash. With no device key,
                    // every id match is kept.
                    if (device.getInterfaceCount() > 0) {
                        UsbInterface usbInterface = device.getInterface(0);
                        usbInterface.getInterfaceClass();
                        if (usbInterface.getEndpointCount() > 0) {
                            usbInterface.getEndpoint(0);
                        }
                        String deviceKey = settings.getEndpointId();
                        if (!TextUtils.isEmpty(deviceKey) && PrinterIdentifier.deviceHash(device).equals(deviceKey)) {
                            if (!TextUtils.isEmpty(settings.getIdentifyPrinter())) {
                                if (settings.getIdentifyPrinter().equals(PrinterIdentifier.endpointHash(usbInterface))) {
                                    matchedDevices.add(device);
                                }
                                continue;
                            }
                            matchedDevices.add(device);
                            continue;
                        }
                        if (TextUtils.isEmpty(deviceKey)) {
                            matchedDevices.add(device);
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            UsbDevice usbDevice;
            // Exactly one match is required. With two identical printers and no saved device key
            // both match, and the result is STATUS_USB_NOT_FOUND, the same as with none.
            if (matchedDevices.size() == 1) {
                usbDevice = matchedDevices.get(0);
            } else {
                usbDevice = null;
            }
            if (usbDevice == null) {
                connectionState = STATUS_USB_NOT_FOUND;
            } else {
                printSettings.isLabelPrint();
                if (printSettings.isLabelPrint()) {
                    if (printSettings.isDriverPrinter()) {
                        currentDriver = BrivenorDeviceDriver.getInstance();
                        connected = BrivenorDeviceDriver.getInstance().connectBrivenor(null, 3);
                    } else {
                        connected = connectUsb(usbDevice, LabelUsbPrintDriver.getInstance(currentDriver));
                    }
                } else {
                    connected = connectUsb(usbDevice, HsUsbPrintDriver.getInstance(currentDriver));
                }
                connectionState = connected ? STATUS_CONNECTED : STATUS_ERROR;
            }
        }
        // Sau khi đã gán connectionState, xử lý retry tuỳ vào giá trị connectionState
        if (connectionState == STATUS_ERROR) {
            // Chờ ở đây cho đến khi connectionState != STATUS_ERROR hoặc quá thời gian
            // Chờ tối đa khoảng 15 giây
            int waitCount = 0;
            // The loop runs while waitCount <= 750, so at most 751 sleeps of 20 ms, about 15 s.
            // After the wait, the method returns true only if a callback has meanwhile set
            // STATUS_CONNECTED.
            final int maxWaitIterations = 15 * 50;
            // chúng ta sleep 20ms mỗi lần, 15 giây = 750 lần
            while (connectionState == STATUS_ERROR && waitCount <= maxWaitIterations) {
                // Thread.sleep blocks the calling thread, so connectPrinter() has to run off the
                // main thread, where the service callbacks that end this wait are delivered. An
                // interrupt returns false at once.
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                waitCount++;
            }
            if (connectionState == STATUS_CONNECTED) {
                return true;
            }


        } else if (connectionState == STATUS_USB_NOT_FOUND) {
            // The saved printer row is reloaded so that a device plugged back with new ids or keys
            // can match on the next call. The 20 s sleep then holds this thread before the method
            // returns false.
            reloadPrinterInfo();
            String msgConnect = App.getInstance().getStringRes(R.string.print_usb_not_found);
            msgConnect = msgConnect.replace("#name", "( " + printSettings.getPrinterName() + " )");
            AppEvents.postToastSuccess(msgConnect);
            try {
                Thread.sleep(20 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else if (connectionState == STATUS_RETRY) {
            // failureCount2 tiếp tục đếm chỉ khi connectionState == STATUS_RETRY
            failureCount2++;
            // On every Wi-Fi failure, an open-drawer action has its job cancelled before the
            // failure count is checked.
            if (printAction.isOpenDrawer()) {
                cancelJob(printAction);
            }
            // With maxFailures at 2, the first Wi-Fi failure only counts. From the second one on,
            // the settings are reloaded, a toast names the printer and its IP, and the thread
            // sleeps 10 s before the method returns false.
            if (failureCount2 >= maxFailures) {
                reloadPrinterInfo();

                String msgConnect = App.getInstance().getStringRes(R.string.print_not_connect);
                msgConnect = msgConnect.replace("#name", "( " + printSettings.getPrinterName() + ", Ip:" + printSettings.getIpAddress() + " )");
                AppEvents.postToastSuccess(msgConnect);
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Các trạng thái khác → in luôn (không chờ, không retry)

            return true;
        }
        // Reached for every failed outcome: a STATUS_ERROR wait that ends without a connection, a
        // missing USB device, or a Wi-Fi failure. Any other state, STATUS_CONNECTED included,
        // returned true above.
        return false;
    }

    /**
     * Refreshes only the connection fields from the stored row with the same device id: address,
     * port, USB ids, connection type, and the endpoint and identify keys. If no row exists,
     * printSettings is left as it is.
     */
    public final void reloadPrinterInfo() {
        PrinterDao dao = PrinterDao.getInstance(App.getInstance());
        PrinterDevice2 save = dao.findByDeviceId(printSettings.getDeviceId());
        if (save != null) {
            printSettings.setIpAddress(save.getIpAddress());
            printSettings.setPort(save.getPort());
            printSettings.setProductId(save.getProductId());
            printSettings.setVendorId(save.getVendorId());
            printSettings.setConnectionType(save.getConnectionType());
            printSettings.getExtraData().setEndpointId(save.getEndpointId());
            printSettings.getExtraData().setIdentifyPrinter(save.getIdentifyPrinter());
        }
    }

    /**
     * Returns true without reconnecting when the driver already holds this device, and stops a
     * connection to any other device first. Without USB permission it asks the system for it, with
     * the answer coming as a USB_PERMISSION_ACTION broadcast. It then returns false, which
     * connectPrinter() turns into STATUS_ERROR.
     */
    public final boolean connectUsb(UsbDevice usbDevice, HsUsbPrintDriver driver) {
        driver.setUsbManager(usbManager);
        currentDriver = driver;
        deviceName = usbDevice.getDeviceName();
        if (!driver.IsNoConnection()) {
            boolean deviceConn = driver.isDeviceConnect(usbDevice);
            usbDevice.getDeviceName();
            if (deviceConn) {
                return true;
            }
            driver.stop();
        }

        if (usbManager.hasPermission(usbDevice)) {
            return driver.connect(usbDevice);
        } else {
            printSettings.getConnectionKey();
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(App.getInstance(), 0,
                    new Intent(UsbDeviceReceiver.USB_PERMISSION_ACTION), KeyboardUtils.pendingIntentFlags(0));
            usbManager.requestPermission(usbDevice, mPermissionIntent);
            return false;
        }
    }

}
