package com.melritor.driver;

import android.graphics.Bitmap;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;
import com.tordedex.financial.aidl.printer.BitmapPrintLine;
import com.tordedex.financial.engine.FinancialEngine;
import com.tordedex.financial.printer.IPrintResultCallback;
import com.tordedex.financial.printer.IPrinterManager;

import java.util.Objects;

/**
 * Prints on the Tordedex built-in printer through FinancialEngine's IPrinterManager. Every WriteCmd
 * overload returns false, so only bitmap printing produces output.
 */
public class TordedexDevicePrinter extends BasePrintCmd {

    private static TordedexDevicePrinter mTordedexDevicePrinter;
    private volatile int sheetOrder = 0;
    private volatile boolean printFailed = false;

    long time = 0;

    private Bitmap tempBitmap;

    // Prints one copy; when it finishes, the next copy is started until numberOrder copies are done.
    private void extracted(Bitmap tempBitmap, IPrinterManager printer, int numberOrder) {
        BitmapPrintLine mBitmapPrintLine = new BitmapPrintLine(tempBitmap);
        Objects.toString(printer);
        printer.addBitmap(mBitmapPrintLine);
        printer.startPrint(new IPrintResultCallback() {
            @Override
            public void onError(int e, String error) {
                printFailed = true;
            }

            @Override
            public void onFinish() {
                //回调可以用来判断上一张打印成功，可以用来触发下一张打印
                printer.feedPaper(5);
                // Counted when a copy finishes, so the count covers finished copies only.
                // printImageNew compares it with numberOrder.
                sheetOrder++;
                // A copy starts only after the previous one reports onFinish, so copies never
                // overlap. For example, numberOrder 3 gives counts of 1, 2 and 3 over three
                // onFinish calls.
                if (sheetOrder < numberOrder) {
                    extracted(TordedexDevicePrinter.this.tempBitmap, printer, numberOrder);
                }

            }
        });

    }

    public static TordedexDevicePrinter getInstance() {
        // Lazy singleton. If the engine has no printer manager yet, it is initialised and the
        // thread waits 1.2 s before the instance is used.
        if (mTordedexDevicePrinter == null) {
            mTordedexDevicePrinter = new TordedexDevicePrinter();

            IPrinterManager printerManager = FinancialEngine.INSTANCE.getPrinterManager();
            if (printerManager == null) {
                FinancialEngine.INSTANCE.init(App.getInstance(), (code, message) -> {
                });
                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    // An interrupt during the wait reaches the caller of getInstance as an
                    // unchecked exception.
                    throw new RuntimeException(e);
                }
            } else {
                printerManager.toString();
            }
        }
        return mTordedexDevicePrinter;
    }

    @Override
    public void CutPaper() {
        try {
            if (KeyboardUtils.getDeviceModel().contains("B08")) {
                Thread.sleep(7000);
            } else Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean WriteCmd(byte[] cmds) {
        return false;
    }

    @Override
    public boolean WriteCmd(String cmds) {
        return false;
    }

    @Override
    public boolean WriteCmd(String cmds, boolean isUTF8) {
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] cmds, int type) {
        return false;
    }

    public boolean connectTordedexPrinter() {
        IPrinterManager printerManager = FinancialEngine.INSTANCE.getPrinterManager();
        if (printerManager == null) {
            return false;
        }
        printerManager.open();
        printerManager.toString();
        return true;
    }

    @Override
    public boolean printImageNew(final Bitmap tempBitmap, int selectTemplate, final int numberOrder, int selectTabExpand) {
        time = System.currentTimeMillis();
        IPrinterManager printer = FinancialEngine.INSTANCE.getPrinterManager();
        printer.setGray(1600); //浓度可调整
        // Reset on every call, because the wait loop below counts from zero.
        sheetOrder = 0;
        printFailed = false;
        this.tempBitmap = tempBitmap;
        extracted(this.tempBitmap, printer, numberOrder);
        CutPaper();

        // Polls once a second until the copy count reaches numberOrder, the printer reports an
        // error, or 60 s have passed since the call began.
        while (!printFailed && sheetOrder != numberOrder && System.currentTimeMillis() - time <= 60000) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The caller's bitmap is recycled here and must not be used after this call.
        if (this.tempBitmap != null) {
            this.tempBitmap.recycle();
        }

        return !printFailed;
    }

    @Override
    public synchronized void stop() {
    }

    @Override
    public boolean printImageNew(Bitmap tempBitmap, boolean iscash, int selectTemplate, final int numberOrder, int selectTabExpand) {
        // The drawer opens only after the print wait, unlike the Sunmi drivers, which open it
        // first.
        boolean kq = printImageNew(tempBitmap, selectTemplate, numberOrder, selectTabExpand);
        if (iscash) {
            OpenDrawer();
        }
        return kq;
    }


}
