/*
 * Connects USB device events to PrinterManager2: an attach resets every managed printer worker to
 * idle, while connect, detach and disconnect events do nothing.
 */
package com.norrevik.fabi.service.printer;

import android.hardware.usb.UsbDevice;

import java.util.Objects;

import usb.listener.UsbDeviceListener;

public class UsbPrinterListener implements UsbDeviceListener {

    final PrinterManager2 manager;

    public UsbPrinterListener(PrinterManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onAttached(UsbDevice device) {
        Objects.toString(device);
        PrinterManager2.resetPrinterStates(manager, device);
    }

    @Override
    public final void onConnected(UsbDevice device) {
    }

    /**
     * Left empty, so detaching a printer leaves its worker and queued jobs in place.
     */
    @Override
    public final void onDetached(UsbDevice device) {
    }

    @Override
    public final void onDisconnected(UsbDevice device) {
    }
}
