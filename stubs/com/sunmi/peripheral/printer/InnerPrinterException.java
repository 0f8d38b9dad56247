// Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer; not served by any registry),
// written from its callers: a failure to reach the printer service.
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
