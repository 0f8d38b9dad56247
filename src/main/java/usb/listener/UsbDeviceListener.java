/*
 * Callbacks for USB device attach, detach, connect and disconnect events, each given the affected
 * device.
 */
package usb.listener;

import android.hardware.usb.UsbDevice;

public interface UsbDeviceListener {
    public void onAttached(UsbDevice usbDevice);
    public void onDetached(UsbDevice usbDevice);
    public void onConnected(UsbDevice usbDevice);
    public void onDisconnected(UsbDevice usbDevice);
}
