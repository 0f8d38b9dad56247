// Stand-in for usb-serial-for-android (com.hoho.android.usbserial; not served by any registry),
// written from its callers: a USB device and its serial ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
