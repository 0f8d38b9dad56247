package com.melritor.driver;

/**
 * Symbologies AddCodePrint can print.
 */
public enum BarcodeType {
    ITF, CODE39, CODE93, CODABAR, CODE128, UPC_A, UPC_E, EAN13, EAN8, QR_CODE
}
