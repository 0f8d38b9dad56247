// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// One working key: type 1 PIN, 2 MAC, 3 track.
package com.cnepay.cnepayinterfacelib;

public class WorkKeyData {
    public int type;
    public byte[] data;
}
