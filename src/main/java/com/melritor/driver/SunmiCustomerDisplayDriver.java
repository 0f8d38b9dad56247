package com.melritor.driver;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.norrevik.fabi.app.App;
import com.sunmi.peripheral.printer.h_2;
import com.sunmi.peripheral.printer.i_2;
import com.sunmi.peripheral.printer.k_2;
import com.sunmi.peripheral.printer.n_2;
import com.sunmi.peripheral.printer.o_2;

public class SunmiCustomerDisplayDriver extends BasePrintCmd {
    private static final String TAG = SunmiCustomerDisplayDriver.class.getCanonicalName();
    private static SunmiCustomerDisplayDriver mSunmiDriver;
    /**
     * Values for sunmiPrinter are 0 none, 1 checking, 2 found and 3 lost. It starts at checking
     * until the binding callback reports.
     */
    public static int NoSunmiPrinter = 0x00000000;
    public static int CheckSunmiPrinter = NoSunmiPrinter + 1;
    public static int FoundSunmiPrinter = CheckSunmiPrinter + 1;
    public static int LostSunmiPrinter = FoundSunmiPrinter + 1;
    public int sunmiPrinter = CheckSunmiPrinter;
    private o_2 sunmiPrinterService;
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
            n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
            // Any failure, including having no service, drops the cached service, so isConnected
            // stays false until the next onConnected.
            printService.T();
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
    }

    @Override
    public void OpenDrawer() {
        try {
            n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
            printService.p();
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
    }

    @Override
    public boolean WriteCmd(String cmds) {
        try {
            // Only RemoteException is caught here. With no service, the NullPointerException
            // reaches the caller.
            n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
            printService.g(cmds);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
        return false;
    }

    public o_2 getSunmiPrinterService() {
        return sunmiPrinterService;
    }

    /**
     * Binding callback. The service is stored before it is checked and before the listener is
     * told, so the listener already sees isConnected true.
     */
    private h_2 innerPrinterCallback = new h_2() {
        @Override
        public void onConnected(o_2 service) {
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


    private void checkSunmiPrinterService(o_2 service) {
        boolean ret = false;
        try {
            ret = k_2.b(service);
        } catch (i_2 e) {
            e.printStackTrace();
        }
        // If the check throws, the state becomes "no printer".
        sunmiPrinter = ret ? FoundSunmiPrinter : NoSunmiPrinter;
    }

    /**
     * Returns true only when a service is already held. Otherwise the outcome arrives later
     * through innerPrinterCallback.
     */
    public boolean initSunmiPrinterService() {
        if (sunmiPrinterService != null) {
            return true;
        }
        boolean ret = false;
        try {
            ret = k_2.a(App.getInstance(), innerPrinterCallback);
            if (!ret) {
                sunmiPrinter = NoSunmiPrinter;
            }

        } catch (i_2 e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isConnected() {
        return sunmiPrinterService != null;
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, int selectTemplate, int numberOrder, int selectTabExpand) {
        if (sunmiPrinterService == null) {
            return false;
        }
        Bitmap resizeBitmap = null;
        try {
            // Values above 300 are used as the target width. Anything else falls back to 580. The
            // height bound is 10000 in both cases.
            if (selectTemplate > 300) {
                resizeBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(tempBitmap, selectTemplate, 10000);
            } else {
                resizeBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(tempBitmap, 580, 10000);
            }

            // Every copy is sent and then cut, so numberOrder 0 prints nothing.
            for (int i = 0; i < numberOrder; i++) {
                n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
                printService.o0(resizeBitmap);
                printService.x0(5);
                CutPaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Both bitmaps are recycled only after all copies succeed. On failure the caller's bitmap
        // is left untouched.
        try {
            resizeBitmap.recycle();
            tempBitmap.recycle();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, boolean iscash, int selectTemplate, int numberOrder, int selectTabExpand) {
        // The drawer opens before printing, even when the print then fails or no service is held.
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
            n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
            printService.g(cmds);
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
            n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
            printService.P0(cmds);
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
            n_2.a_2 printService = (n_2.a_2) sunmiPrinterService;
            printService.P0(cmds);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            sunmiPrinterService = null;
        }
        return false;
    }


}
