/*
 * Runnable that opens a just-attached USB device through the listener's ScaleManager, run on the
 * manager's single-thread executor so it cannot overlap a connect or close.
 */
package com.norrevik.fabi.service.scale;

import android.hardware.usb.UsbDevice;

public final class OpenDeviceTask implements Runnable {
    public final UsbAttachListener listener;
    public final UsbDevice device;

    public OpenDeviceTask(UsbAttachListener listener, UsbDevice usbDevice) {
        this.listener = listener;
        this.device = usbDevice;
    }

    @Override
    public final void run() {
        UsbDevice usbDevice = this.device;
        listener.manager.openDevice(usbDevice);
    }
}
