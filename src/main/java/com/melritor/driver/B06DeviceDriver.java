/*
 * Drives an external bitmap printer through a bound printer service, exposed as one shared
 * instance. connectB06 starts the binding, and the caller's connection must pass the service in
 * through setExtPrinterService before any print can work. printImageNew prints each copy as a
 * bitmap followed by a paper feed and then waits in CutPaper. The raw command writers send nothing
 * and report failure.
 */
package com.melritor.driver;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;
import com.xcheng.printerservice.IPrinterCallback;
import com.xcheng.printerservice.IPrinterService;

public class B06DeviceDriver extends BasePrintCmd  {

    private static final String TAG = "com.melritor.driver.B06DeviceDriver";
    private static B06DeviceDriver mPosMinib06 = null;
    private IPrinterService extPrinterService = null;

    public static B06DeviceDriver getInstance() {
        if (mPosMinib06 == null) {
            mPosMinib06 = new B06DeviceDriver();
        }
        return mPosMinib06;
    }

    @Override
    public void CutPaper() {
        try {
            if (KeyboardUtils.getDeviceModel().contains("B08")){
                Thread.sleep(7_000);
                return;
            }
            Thread.sleep(5_000);//处理走纸
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Each WriteCmd overload returns false without sending anything, so text or byte commands
     * never reach this printer.
     */
    @Override
    public boolean WriteCmd(String cmd) {
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] b) {
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] b, int iLen) {
        return false;
    }

    @Override
    public boolean WriteCmd(String cmd, boolean needCompress) {
        return false;
    }

    public boolean connectB06(ServiceConnection connection) {
        // Returns true only when a service is already held; a fresh bind returns false even if it
        // later succeeds, so callers check isConnected afterwards.
        if (extPrinterService != null) {
            return true;
        }
        Intent it = new Intent();
        it.setPackage("com.xcheng.printerservice");
        it.setAction("com.xcheng.printerservice.IPrinterService");
        // Binding completes asynchronously; the service is handed over via setExtPrinterService
        App.getInstance().bindService(it, connection, Service.BIND_AUTO_CREATE);
        return false;
    }

    public boolean isConnected() {
        return extPrinterService != null;
    }

    @Override
    public boolean printImageNew(Bitmap bmp, boolean cutPaper, int iType, int copies, int alineWidth) {
        boolean b = printImageNew(bmp, iType, copies, alineWidth);
        // The cutPaper flag selects opening the drawer, which happens after printing whether or
        // not the print succeeded.
        if (cutPaper) {//是否开钱箱
            OpenDrawer();
        }
        return b;
    }

    @Override
    public boolean printImageNew(Bitmap bmp, int iType, int copies, int alineWidth) {
        if (extPrinterService == null) {
            return false;
        }
        try {
            // A one-element array lets the anonymous callbacks set a flag that the method reads
            // after the loop, since captured locals must be effectively final.
            final boolean[] failed = {false};
            IPrinterCallback callback = new IPrinterCallback.Stub() {
                @Override
                public void onLength(long l, long l1) throws RemoteException {

                }

                @Override
                public void onComplete() throws RemoteException {

                }

                @Override
                public void onException(int i, String s) throws RemoteException {
                    failed[0] = true;
                }
            };
            // With copies zero or less nothing is printed and the method still returns true when
            // connected; a RemoteException stops the remaining copies and returns false.
            for (int i = 0; i < copies; i++) {
                extPrinterService.printBitmap(bmp, callback);
                // Errors reported through the callback make the job return false. Only the CutPaper delay paces each copy.
                extPrinterService.printWrapPaper(15, new IPrinterCallback.Stub() {
                    @Override
                    public void onLength(long l, long l1) throws RemoteException {

                    }

                    @Override
                    public void onComplete() throws RemoteException {

                    }

                    @Override
                    public void onException(int i, String s) throws RemoteException {
                        failed[0] = true;
                    }
                });
                CutPaper();//处理走纸
            }
            if (failed[0]) {
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public void setExtPrinterService(IPrinterService extPrinterService) {
        this.extPrinterService = extPrinterService;

    }


}
