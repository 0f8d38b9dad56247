package printer.holder;

import app.config2.PrinterDevice2;

/**
 * View, delete and test-print requests from a printer row.
 */
public interface PrinterManageListener {
    void onViewPrinter(PrinterDevice2 printer);

    void onDeletePrinter(PrinterDevice2 printer);

    void onPrintTest(PrinterDevice2 printer);
}
