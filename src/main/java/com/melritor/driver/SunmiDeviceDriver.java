/*
 * Drives a Sunmi printer through the IWoyouService AIDL interface. connectSunmiPrinter only starts
 * the binding; the service is stored when the caller's connection passes it to
 * setExtPrinterService. Each output method calls the stored service and clears it when the call
 * throws, including when none is stored. As a result, isConnected stays false until the service is
 * set again.
 */
package com.melritor.driver;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import com.norrevik.fabi.app.App;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunmiDeviceDriver extends BasePrintCmd {

    private static SunmiDeviceDriver mSunmiDriver;


    public static SunmiDeviceDriver getInstance() {
        if (mSunmiDriver == null) {
            mSunmiDriver = new SunmiDeviceDriver();
        }
        return mSunmiDriver;
    }

    private IWoyouService extPrinterService;

    public void setExtPrinterService(IWoyouService extPrinterService) {
        this.extPrinterService = extPrinterService;
    }

    /**
     * Always waits 5 s after the cut, even when the cut failed. Printing n copies therefore takes
     * at least 5n seconds and blocks the calling thread.
     */
    @Override
    public void CutPaper() {
        try {
            extPrinterService.cutPaper(null);
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
        try {
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OpenDrawer() {
        try {
            extPrinterService.openDrawer(null);
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
    }

    @Override
    public void OpenDrawer(byte port, byte t1, byte t2) {
        try {
            extPrinterService.openDrawer(null);
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
    }

    @Override
    public boolean WriteCmd(String cmds) {
        try {
            extPrinterService.printText(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
        return false;
    }

    @Override
    public boolean WriteCmd(String cmds, boolean isUTF8) {
        try {
            extPrinterService.printText(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] cmds) {
        try {
            extPrinterService.sendRAWData(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] cmds, int type) {
        try {
            extPrinterService.sendRAWData(cmds, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
        return false;
    }

    /**
     * Returns true only if a service is already stored. Otherwise it asks the platform to bind the
     * woyou service package, creating the service if needed, and returns false; the result reaches
     * connService later.
     */
    public boolean connectSunmiPrinter(ServiceConnection connService) {
        if (extPrinterService == null) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            App.getInstance().bindService(intent, connService, Context.BIND_AUTO_CREATE);
            return false;
        }
        return true;
    }

    public boolean isConnected() {
        return extPrinterService != null;
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, int selectTemplate, int numberOrder, int selectTabExpand) {
        if (extPrinterService == null) {
            return false;
        }
        Bitmap resizeBitmap = null;
        try {
            // A template above 300 sets the target width, and otherwise 580 is used. For example,
            // 384 gives 384 and 58 gives 580.
            if (selectTemplate > 300) {
                resizeBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(tempBitmap, selectTemplate, 10000);
            } else {
                resizeBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(tempBitmap, 580, 10000);
            }

            // Each copy prints, feeds 3 lines, then cuts and waits. A failed cut clears the
            // service, so the next copy throws and the method returns false.
            for (int i = 0; i < numberOrder; i++) {
                extPrinterService.printBitmap(resizeBitmap, null);
                extPrinterService.lineWrap(3, null);
                CutPaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Recycles both the resized bitmap and the source bitmap, so callers must not reuse
        // tempBitmap.
        try {
            resizeBitmap.recycle();
            tempBitmap.recycle();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, boolean iscash, int selectTemplate, int numberOrder, int selectTabExpand) {
        // A failed drawer open clears the service, which makes the print return false.
        if (iscash) {
            OpenDrawer();
        }
        return printImageNew(tempBitmap, selectTemplate, numberOrder, selectTabExpand);
    }
}
