/*
 * Receives a scanned barcode and its format name, both as strings.
 */
package com.tordedex.financial.scanner;

public interface IScannerResultCallback {

    void onResult(String barcodeFormat, String barcode);
}
