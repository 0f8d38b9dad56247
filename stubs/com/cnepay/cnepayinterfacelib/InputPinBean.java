// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// A PIN entry request.
package com.cnepay.cnepayinterfacelib;

public class InputPinBean {
    public int timeout;
    public String cardNum;
}
