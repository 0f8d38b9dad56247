/*
 * Drives a Sunmi built-in printer through a SunmiPrinterService that arrives asynchronously.
 * initSunmiPrinterService binds through InnerPrinterManager, and innerPrinterCallback stores the
 * service and updates the sunmiPrinter state code. Text, raw bytes, bitmaps, cuts and drawer
 * opening all use that cached service. When a call on it throws, including when nothing is bound
 * yet, the output methods clear the cache, so isConnected reports false until onConnected runs
 * again. Listeners set through setCallBackConneted hear about connects and disconnects.
 */
package com.melritor.driver;

import android.graphics.Bitmap;

import com.norrevik.fabi.app.App;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

public class SunmiCustomerDisplayDriver extends BasePrintCmd {
    private static final String TAG = SunmiCustomerDisplayDriver.class.getCanonicalName();
    private static SunmiCustomerDisplayDriver mSunmiDriver;
    /**
     * State codes for sunmiPrinter run from 0 to 3 in order: none, checking, found and lost. A new
     * driver starts at checking.
     */
    public static int NoSunmiPrinter = 0x00000000;
    public static int CheckSunmiPrinter = NoSunmiPrinter + 1;
    public static int FoundSunmiPrinter = CheckSunmiPrinter + 1;
    public static int LostSunmiPrinter = FoundSunmiPrinter + 1;
    public int sunmiPrinter = CheckSunmiPrinter;
    private SunmiPrinterService sunmiPrinterService;
    private CallBackConneted callBackConneted;

    public static SunmiCustomerDisplayDriver getInstance() {
        if (mSunmiDriver == null) {
            mSunmiDriver = new SunmiCustomerDisplayDriver();
        }
        return mSunmiDriver;
    }


    @Override
    public void CutPaper() {
        try {
            SunmiPrinterService printService = sunmiPrinterService;
            printService.cutPaper(null);
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
    }

    @Override
    public void OpenDrawer() {
        try {
            SunmiPrinterService printService = sunmiPrinterService;
            printService.openDrawer(null);
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
    }

    @Override
    public boolean WriteCmd(String cmds) {
        try {
            // Any failure, including having no service, drops the cached service and returns
            // false.
            SunmiPrinterService printService = sunmiPrinterService;
            printService.printText(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
        return false;
    }

    public SunmiPrinterService getSunmiPrinterService() {
        return sunmiPrinterService;
    }

    /**
     * onConnected stores the service before checking for a printer and notifying, so a listener
     * already sees isConnected as true. onDisconnected clears the service and marks the state as
     * lost.
     */
    private InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        public void onConnected(SunmiPrinterService service) {
            sunmiPrinterService = service;
            checkSunmiPrinterService(service);
            if (callBackConneted != null) {
                callBackConneted.onConnted();
            }
        }

        @Override
        public void onDisconnected() {
            sunmiPrinterService = null;
            sunmiPrinter = LostSunmiPrinter;
            if (callBackConneted != null) {
                callBackConneted.disConnected();
            }
        }
    };


    /**
     * If hasPrinter throws, ret stays false, so the state becomes none rather than staying at
     * checking.
     */
    private void checkSunmiPrinterService(SunmiPrinterService service) {
        boolean ret = false;
        try {
            ret = InnerPrinterManager.getInstance().hasPrinter(service);
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
        sunmiPrinter = ret ? FoundSunmiPrinter : NoSunmiPrinter;
    }

    /**
     * Returns true only when a service is already cached. A successful bind still returns false
     * because the service arrives later through onConnected. Only a refused bind sets the state to
     * none; a thrown exception leaves the state unchanged.
     */
    public boolean initSunmiPrinterService() {
        if (sunmiPrinterService != null) {
            return true;
        }
        boolean ret = false;
        try {
            ret = InnerPrinterManager.getInstance().bindService(App.getInstance(), innerPrinterCallback);
            if (!ret) {
                sunmiPrinter = NoSunmiPrinter;
            }

        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isConnected() {
        return sunmiPrinterService != null;
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, int selectTemplate, int numberOrder, int selectTabExpand) {
        // Checked first, so an unbound printer fails before the bitmap is resized.
        if (sunmiPrinterService == null) {
            return false;
        }
        Bitmap resizeBitmap = null;
        try {
            // A template above 300 is used as the target width, and anything else falls back to
            // 580. For example, 400 gives 400 and 80 gives 580.
            if (selectTemplate > 300) {
                resizeBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(tempBitmap, selectTemplate, 10000);
            } else {
                resizeBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(tempBitmap, 580, 10000);
            }

            // Each copy prints the bitmap, feeds 5 lines and cuts. A numberOrder of zero prints
            // nothing but still returns true. A failed cut clears the service, so the next copy
            // throws and the method returns false. A failed print returns false without clearing
            // the cache.
            for (int i = 0; i < numberOrder; i++) {
                SunmiPrinterService printService = sunmiPrinterService;
                printService.printBitmap(resizeBitmap, null);
                printService.lineWrap(5, null);
                CutPaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Both bitmaps are recycled after printing, so the caller must not use tempBitmap again.
        // Errors here are ignored.
        try {
            resizeBitmap.recycle();
            tempBitmap.recycle();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, boolean iscash, int selectTemplate, int numberOrder, int selectTabExpand) {
        // A failed drawer open clears the service, so the print call that follows returns false.
        if (iscash) {
            OpenDrawer();
        }
        return printImageNew(tempBitmap, selectTemplate, numberOrder, selectTabExpand);
    }

    public void setCallBackConneted(CallBackConneted callBackConneted) {
        this.callBackConneted = callBackConneted;
    }

    public interface CallBackConneted {
        void onConnted();

        void disConnected();
    }

    @Override
    public boolean WriteCmd(String cmds, boolean isUTF8) {
        try {
            SunmiPrinterService printService = sunmiPrinterService;
            printService.printText(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] cmds) {
        try {
            SunmiPrinterService printService = sunmiPrinterService;
            printService.sendRAWData(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] cmds, int type) {
        try {
            SunmiPrinterService printService = sunmiPrinterService;
            printService.sendRAWData(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
        return false;
    }


}
