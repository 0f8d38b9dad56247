/*
 * Drives a printer through the PrinterHelper singleton rather than a held service reference:
 * initIminPrinterV2Service starts the helper's printer service with the application context, and
 * every call then goes through PrinterHelper.getInstance(). Text goes to printText, raw bytes to
 * sendRAWData, and images to printBitmap followed by a feed and a partial cut. Three of the
 * WriteCmd overloads release the helper's service with deInitPrinterService when their call
 * throws. getInstance hands out one shared instance.
 */
package com.melritor.driver;

import android.graphics.Bitmap;

import com.imin.printer.PrinterHelper;
import com.norrevik.fabi.app.App;

import java.util.Objects;

public class IminV2Driver extends BasePrintCmd {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static IminV2Driver mSunmiDriver;

    public static IminV2Driver getInstance() {
        if (mSunmiDriver == null) {
            mSunmiDriver = new IminV2Driver();
        }
        return mSunmiDriver;
    }


    /**
     * Only waits five seconds. printImageNew calls it after each copy's partial cut, spacing the
     * copies apart.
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
     * On failure the helper's service is released, so a failed write affects every later call
     * through PrinterHelper.
     */
    @Override
    public boolean WriteCmd(String msg) {
        try {
            PrinterHelper.getInstance().printText(msg, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            PrinterHelper.getInstance().deInitPrinterService(App.getInstance());
            return false;
        }
    }

    /**
     * Returns whatever the helper reports for starting its service, so callers can tell whether
     * printing can proceed.
     */
    public boolean initIminPrinterV2Service() {
        return PrinterHelper.getInstance().initPrinterService(App.getInstance());
    }

    /**
     * The gate is the helper's getConnectInternalPrinter flag, not a stored reference. The width
     * is 580 when isTypeIndex is at most 300 and isTypeIndex otherwise, for example 250 gives 580
     * and 576 gives 576. Each copy prints the bitmap, feeds 60, partially cuts and then waits in
     * CutPaper.
     */
    @Override
    public boolean printImageNew(Bitmap bitmap, int isTypeIndex, int numbers, int left) {
        if (!PrinterHelper.getInstance().getConnectInternalPrinter()) {
            return false;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(bitmap, isTypeIndex <= 300 ? 580 : isTypeIndex, 10000);
            Objects.toString(scaledBitmap);
            for (int i = 0; i < numbers; i++) {
                PrinterHelper.getInstance().printBitmap(scaledBitmap, null);
                PrinterHelper.getInstance().printAndFeedPaper(60);
                PrinterHelper.getInstance().partialCut();
                CutPaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Runs only after all copies print. The caller's bitmap is recycled too, and errors from
        // recycling are ignored.
        try {
            scaledBitmap.recycle();
            bitmap.recycle();
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Has no try block, so an exception from the helper reaches the caller.
     */
    @Override
    public void OpenDrawer(byte value, byte onTime, byte offTime) {
        PrinterHelper.getInstance().openDrawer();
    }

    @Override
    public boolean WriteCmd(String msg, boolean is64) {
        try {
            PrinterHelper.getInstance().printText(msg, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            PrinterHelper.getInstance().deInitPrinterService(App.getInstance());
            return false;
        }
    }

    @Override
    public boolean WriteCmd(byte[] data) {
        try {
            PrinterHelper.getInstance().sendRAWData(data, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            PrinterHelper.getInstance().deInitPrinterService(App.getInstance());
            return false;
        }
    }

    /**
     * Has no try block: any exception from the helper propagates, and the method returns true
     * whenever the call returns.
     */
    @Override
    public boolean WriteCmd(byte[] data, int delayMs) {
        PrinterHelper.getInstance().sendRAWData(data, null);
        return true;
    }

    /**
     * Opens the drawer first when asked, then delegates the printing to the four-argument
     * overload.
     */
    @Override
    public boolean printImageNew(Bitmap bitmap, boolean isOpenDrawer, int isTypeIndex, int numbers, int left) {
        if (isOpenDrawer) {
            OpenDrawer();
        }
        return printImageNew(bitmap, isTypeIndex, numbers, left);
    }
}
