// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// What the reader reports about itself.
package com.cnepay.cnepayinterfacelib;

public class FetchDevInfo {
    public String ksn;
    public String hardwareVer;
    public String mac;
    public String name;
    public String deviceType;
    public String deviceModel;
}
