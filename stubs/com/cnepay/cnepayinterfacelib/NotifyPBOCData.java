// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// What the reader returns after an online chip transaction.
package com.cnepay.cnepayinterfacelib;

public class NotifyPBOCData {
}
