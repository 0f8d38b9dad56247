/*
 * Reacts to USB events from the receiver that ScaleManager registers, filtering by the configured
 * scale's vendor and product ids. A matching attach opens that device directly on the manager's
 * executor, a matching connect goes through connectScale with its permission check, and a matching
 * onDetached reports an error.
 */
package com.norrevik.fabi.service.scale;

import android.hardware.usb.UsbDevice;

import usb.listener.UsbDeviceListener;

public class UsbAttachListener implements UsbDeviceListener {
    final ScaleManager manager;

    public UsbAttachListener(ScaleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAttached(UsbDevice usbDevice) {
        if (ScaleManager.getSettings().matchesDevice(usbDevice.getVendorId(), usbDevice.getProductId())) {
            ScaleManager.getExecutor(manager).execute(new OpenDeviceTask(this, usbDevice));
        }
    }

    @Override
    public final void onConnected(UsbDevice usbDevice) {
        if (ScaleManager.getSettings().matchesDevice(usbDevice.getVendorId(), usbDevice.getProductId())) {
            manager.scheduleConnect();
        }
    }

    @Override
    public final void onDetached(UsbDevice usbDevice) {
        if (ScaleManager.getSettings().matchesDevice(usbDevice.getVendorId(), usbDevice.getProductId())) {
            manager.reportError("Cân điện tử: từ chối quyền USB");
        }
    }

    @Override
    public final void onDisconnected(UsbDevice usbDevice) {
        UsbDevice currentDevice = ScaleManager.getDevice(manager);
        // Only the device currently open is closed; events for other devices, or arriving when
        // nothing is open, are ignored by comparing device ids.
        if (currentDevice == null || usbDevice == null || currentDevice.getDeviceId() != usbDevice.getDeviceId()) {
            return;
        }
        manager.scheduleClose();
        manager.reportError("Cân điện tử bị ngắt kết nối");
    }
}
