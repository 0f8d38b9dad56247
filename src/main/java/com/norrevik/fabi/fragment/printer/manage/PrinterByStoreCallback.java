/*
 * Bridges the printer list's selection event to the store fragment. Each selected PrinterDevice2
 * is passed, together with the fragment, to PrinterByStoreFragment.showPrinterDialog.
 */
package com.norrevik.fabi.fragment.printer.manage;

import app.config2.PrinterDevice2;
import printer.holder.PrinterDeviceListener;

public class PrinterByStoreCallback implements PrinterDeviceListener {
    final PrinterByStoreFragment fragment;

    public PrinterByStoreCallback(PrinterByStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrinterSelected(PrinterDevice2 printer) {
        PrinterByStoreFragment.showPrinterDialog(fragment, printer);
    }
}
