// Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer; not served by any registry),
// written from its callers: the result callback of a customer-display call (the code passes none).
package com.sunmi.peripheral.printer;

import android.os.IInterface;

public interface ILcdCallback extends IInterface {
}
