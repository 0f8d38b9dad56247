// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// A card wait request: amount in minor units as text, timeout, accepted card kinds.
package com.cnepay.cnepayinterfacelib;

public class SwipeCardBean {
    public String amount;
    public long timeout;
    public int supportPayType;
}
