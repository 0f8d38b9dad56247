// Stand-in for part of the MF mPOS card-reader SDK that the tree holds under the package com.dorvafen
// (not served by any registry), written from its callers: the reader's USB HID device. No reader is
// attached here, so a read gives nothing.
package com.dorvafen.usb;

public class HidDevice {
    /** Reads up to size bytes; null when nothing came. */
    public byte[] read(int size) {
        return null;
    }
}
