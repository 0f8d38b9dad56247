/*
 * Controls a scanner opened with a connection-status listener and an optional camera type; barcode
 * formats are enabled or disabled all at once or per list, and results go to a registered
 * IScannerResultCallback.
 */
package com.tordedex.financial.scanner;

import com.tordedex.financial.constant.ConstantScanner;

import java.util.List;

public interface IScannerManager {

    void open(ConstantScanner.ScannerCameraType type, IConnectionStatusListener statusListener);

    void open(IConnectionStatusListener statusListener);

    void close();

    boolean isBarcodeEnabled(ConstantScanner.BarcodeFormat barcodeFormat);

    int setBarcodeEnable(boolean isEnable);

    int setBarcodeEnable(List<ConstantScanner.BarcodeFormat> barcodeFormat, boolean isEnable);

    int registerResultCallback(IScannerResultCallback iResultCallback);

    int startScan();

    int stopScan();

    int switchLight();

}
