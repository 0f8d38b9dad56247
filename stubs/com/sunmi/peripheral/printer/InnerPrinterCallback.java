// Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer; not served by any registry),
// written from its callers: told when the printer service connects or goes away.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    public abstract void onConnected(SunmiPrinterService service);

    public abstract void onDisconnected();
}
