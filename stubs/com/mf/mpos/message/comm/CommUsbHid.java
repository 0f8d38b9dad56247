// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its
// callers: the USB HID link to the reader. No reader is attached here, so there is no HID device.
package com.mf.mpos.message.comm;

import com.dorvafen.usb.HidDevice;

public class CommUsbHid {
    public static HidDevice getHidDevice() {
        return null;
    }
}
