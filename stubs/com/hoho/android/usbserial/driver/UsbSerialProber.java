// Stand-in for usb-serial-for-android (com.hoho.android.usbserial; not served by any registry),
// written from its callers. It carries no chip drivers, so it finds no USB serial device and the
// scale reports that none is attached.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        return new ArrayList<>();
    }
}
