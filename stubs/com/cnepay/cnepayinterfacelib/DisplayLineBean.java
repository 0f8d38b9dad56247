// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// Lines to show on the reader's display.
package com.cnepay.cnepayinterfacelib;

public class DisplayLineBean {
}
