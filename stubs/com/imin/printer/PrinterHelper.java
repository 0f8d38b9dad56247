// Stand-in for the iMin printer SDK (com.imin.printer; not served by any registry), written from its
// callers. Only an iMin device has the built-in printer: here the service never connects, so
// getConnectInternalPrinter() is false and print calls go nowhere.
package com.imin.printer;

import android.content.Context;
import android.graphics.Bitmap;

public class PrinterHelper {
    private static final PrinterHelper INSTANCE = new PrinterHelper();

    public static PrinterHelper getInstance() {
        return INSTANCE;
    }

    public boolean initPrinterService(Context context) {
        return false;
    }

    public void deInitPrinterService(Context context) {
    }

    public boolean getConnectInternalPrinter() {
        return false;
    }

    public void printText(String text, INeoPrinterCallback callback) {
    }

    public void printBitmap(Bitmap bitmap, INeoPrinterCallback callback) {
    }

    public void sendRAWData(byte[] data, INeoPrinterCallback callback) {
    }

    public void printAndFeedPaper(int dots) {
    }

    public void partialCut() {
    }

    public void openDrawer() {
    }
}
