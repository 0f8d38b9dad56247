// Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer; not served by any registry),
// written from its callers: the built-in printer and customer display service of a Sunmi device.
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface SunmiPrinterService extends IInterface {
    void cutPaper(ICallback callback) throws RemoteException;

    void openDrawer(ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void lineWrap(int lines, ICallback callback) throws RemoteException;

    void sendLCDString(String text, ILcdCallback callback) throws RemoteException;

    void sendLCDBitmap(Bitmap bitmap, ILcdCallback callback) throws RemoteException;
}
