package printer.holder;

import app.config2.PrinterDevice2;

/**
 * Callback for a printer picked in the store printer list.
 */
public interface PrinterDeviceListener {
    void onPrinterSelected(PrinterDevice2 printer);
}
