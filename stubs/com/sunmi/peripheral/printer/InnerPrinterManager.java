// Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer; not served by any registry),
// written from its callers. Only a Sunmi device has the printer service: here binding fails (false) and the callback is
// never called.
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        return false;
    }

    public boolean hasPrinter(SunmiPrinterService service) throws InnerPrinterException {
        return service != null;
    }
}
