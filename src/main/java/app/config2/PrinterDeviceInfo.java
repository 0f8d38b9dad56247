/*
 * Pairs a printer position's list item type id and item id with a printer device, copying the
 * device's printer name once at construction.
 */
package app.config2;

import java.io.Serializable;

public class PrinterDeviceInfo implements Serializable {

    private final String name;
    private final String id;
    private final PrinterDevice2 device;
    private final String printerName;

    /**
     * Both arguments are dereferenced, so neither may be null. A later rename of the device does
     * not change the copied printerName.
     */
    public PrinterDeviceInfo(PrinterPosition printer, PrinterDevice2 printerDevice) {
        this.name = printer.getListItemTypeId();
        this.id = printer.getListItemId();
        this.device = printerDevice;
        this.printerName = printerDevice.getPrinterName();
    }

    public final String getName() {
        return name;
    }

    public final String getId() {
        return id;
    }

    public final PrinterDevice2 getDevice() {
        return device;
    }

}
