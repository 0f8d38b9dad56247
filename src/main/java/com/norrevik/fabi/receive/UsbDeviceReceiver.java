/*
 * Turns USB broadcasts into UsbDeviceListener callbacks. A permission result with the app-specific
 * action calls onAttached when granted and onDetached when refused, and the system attach and
 * detach broadcasts call onConnected and onDisconnected. With no listener set, every broadcast is
 * ignored.
 */
package com.norrevik.fabi.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.printer.UsbPrinterListener;

import usb.listener.UsbDeviceListener;

public class UsbDeviceReceiver extends BroadcastReceiver {
    /**
     * Built from the package name when the class loads, so App must already exist by then.
     */
    public static final String USB_PERMISSION_ACTION = App.getInstance().getPackageName() + ".USB_PERMISSION";
    private final String tag = getClass().getSimpleName();
    private final int vendorId = 1659;
    private final int productId = 8963;
    private UsbDeviceListener listener;

    public UsbDeviceReceiver() {

    }

    public UsbDeviceReceiver(UsbDeviceListener usbPrinterListener) {
        this.listener = usbPrinterListener;
    }

    /**
     * Accepts a UsbPrinterListener but stores it in the UsbDeviceListener field, so that type must
     * be a UsbDeviceListener.
     */
    public void setListener(UsbPrinterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // "device" and "permission" are the keys UsbManager uses for EXTRA_DEVICE and
        // EXTRA_PERMISSION_GRANTED.
        UsbDevice usbDevice = intent.getParcelableExtra("device");

        if (USB_PERMISSION_ACTION.equals(action)) {
            synchronized (this) {
                intent.getBooleanExtra("permission", false);
                if (intent.getBooleanExtra("permission", false)) {
                    if (listener != null) listener.onAttached(usbDevice);
                } else {
                    if (listener != null) listener.onDetached(usbDevice);

                }

            }
        } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
            if (listener != null) listener.onConnected(usbDevice);
        } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
            if (listener != null) listener.onDisconnected(usbDevice);
        }
    }
}
