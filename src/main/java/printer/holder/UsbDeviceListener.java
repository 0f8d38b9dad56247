/*
 * Callback a row uses to report the USB device the user tapped.
 */
package printer.holder;

import android.hardware.usb.UsbDevice;

public interface UsbDeviceListener {
    void onDeviceSelected(UsbDevice device);
}
