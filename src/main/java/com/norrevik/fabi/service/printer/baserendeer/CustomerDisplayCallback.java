/*
 * Mirrors the customer display driver's connection events onto the shared connector's
 * connectionState, setting STATUS_CONNECTED in onConnted and STATUS_IDLE in disConnected.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import com.melritor.driver.SunmiCustomerDisplayDriver;

public class CustomerDisplayCallback implements SunmiCustomerDisplayDriver.CallBackConneted {
    final PrinterConnector connector;

    public CustomerDisplayCallback(PrinterConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void disConnected() {
        connector.connectionState = PrinterConnector.STATUS_IDLE;
    }

    @Override
    public final void onConnted() {
        connector.connectionState = PrinterConnector.STATUS_CONNECTED;
    }
}
