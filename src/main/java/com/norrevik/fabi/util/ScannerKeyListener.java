/*
 * Passes every key event on the scanner field to BarcodeScannerListener.onKeyEvent and returns
 * false, so the EditText still handles the key and its character is typed normally.
 */
package com.norrevik.fabi.util;

import android.view.KeyEvent;
import android.view.View;

public final class ScannerKeyListener implements View.OnKeyListener {
    public final BarcodeScannerListener scanner;

    public ScannerKeyListener(BarcodeScannerListener scanner) {
        this.scanner = scanner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        BarcodeScannerListener.onKeyEvent(scanner, event);
        return false;
    }
}
