/*
 * Drives a printer reached through a bound IWoyouService: text goes to printText, raw bytes to
 * sendRAWData, and images to printBitmap plus line feeds. The service reference starts null.
 * connectSunmiPrinter only asks the application to bind the service, and the caller's
 * ServiceConnection must pass the bound service to setExtPrinterService before any write can
 * succeed. Each WriteCmd overload and the three-argument OpenDrawer clear the reference when their
 * call throws, so isConnected then reports false and a new connect request is needed. getInstance
 * hands out one shared instance.
 */
package com.melritor.driver;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import com.norrevik.fabi.app.App;

import java.util.Objects;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class IminDeviceDriver extends BasePrintCmd {

    /**
     * Created lazily on the first getInstance call and then returned to every later caller.
     */
    private static IminDeviceDriver mSunmiDriver;
    /**
     * Null until setExtPrinterService stores a service, and set back to null by the write methods
     * when a call on it throws; isConnected reads only this field.
     */
    private IWoyouService extPrinterService;

    public static IminDeviceDriver getInstance() {
        if (mSunmiDriver == null) {
            mSunmiDriver = new IminDeviceDriver();
        }
        return mSunmiDriver;
    }


    /**
     * Pauses the calling thread for five seconds. printImageNew calls it after every copy, so
     * printing three copies blocks for at least fifteen seconds.
     */
    @Override
    public void CutPaper() {
        try {
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void OpenDrawer() {

    }

    /**
     * When no service is held, the call throws a NullPointerException inside the try, so the
     * method returns false instead of propagating it.
     */
    @Override
    public boolean WriteCmd(String msg) {
        try {
            extPrinterService.printText(msg, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
            return false;
        }
    }

    /**
     * Returns true at once if a service is already held. Otherwise it only starts the bind and
     * returns false, and the service is usable only after the connection callback stores it.
     */
    public boolean connectSunmiPrinter(ServiceConnection connService) {
        if (extPrinterService != null) {
            return true;
        }
        Intent intent = new Intent();
        String SERVICE_PACKAGE = "";
        intent.setPackage(SERVICE_PACKAGE);
        String SERVICE_ACTION = "";
        intent.setAction(SERVICE_ACTION);
        App.getInstance().bindService(intent, connService, 1);
        return false;
    }

    public boolean isConnected() {
        return extPrinterService != null;
    }

    /**
     * Returns false without printing when no service is held. The target width is 580 when
     * isTypeIndex is 300 or less and isTypeIndex itself otherwise, so 200 gives 580 and 384 gives
     * 384. Zero or negative numbers prints nothing but still returns true.
     */
    @Override
    public boolean printImageNew(Bitmap bitmap, int isTypeIndex, int numbers, int left) {
        if (extPrinterService == null) {
            return false;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(bitmap, isTypeIndex <= 300 ? 580 : isTypeIndex, 10000);
            Objects.toString(scaledBitmap);
            for (int i = 0; i < numbers; i++) {
                extPrinterService.printBitmap(scaledBitmap, null);
                extPrinterService.lineWrap(3, null);
                extPrinterService.lineWrap(3, null);
                extPrinterService.lineWrap(3, null);
                CutPaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only on success. Recycling the caller's bitmap means the caller must not draw it
        // again, and errors from recycling are ignored.
        try {
            scaledBitmap.recycle();
            bitmap.recycle();
        } catch (Exception e) {
        }
        return true;
    }

    public void setExtPrinterService(IWoyouService extPrinterService) {
        this.extPrinterService = extPrinterService;
    }

    /**
     * Any throw, including the one raised when no service is held, clears the service reference.
     */
    @Override
    public void OpenDrawer(byte value, byte onTime, byte offTime) {
        try {
            extPrinterService.openDrawer(null);
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
        }
    }

    @Override
    public boolean WriteCmd(String msg, boolean is64) {
        try {
            extPrinterService.printText(msg, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
            return false;
        }
    }

    @Override
    public boolean WriteCmd(byte[] data) {
        try {
            extPrinterService.sendRAWData(data, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
            return false;
        }
    }

    /**
     * Sends the bytes exactly as WriteCmd(byte[]) does, with the same clearing on failure.
     */
    @Override
    public boolean WriteCmd(byte[] data, int delayMs) {
        try {
            extPrinterService.sendRAWData(data, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            extPrinterService = null;
            return false;
        }
    }

    /**
     * Opens the drawer first when asked, then delegates to the four-argument printImageNew, which
     * does the printing.
     */
    @Override
    public boolean printImageNew(Bitmap bitmap, boolean isOpenDrawer, int isTypeIndex, int numbers, int left) {
        if (isOpenDrawer) {
            OpenDrawer();
        }
        return printImageNew(bitmap, isTypeIndex, numbers, left);
    }

}
