package com.norrevik.fabi.fragment.printer.positon;

/**
 * Told when the create dialog closes, so the position list can show what was saved.
 */
public interface PositionPrinterCallback {
    void onDismiss();
}
