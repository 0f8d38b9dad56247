// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// Callback of one card-reader call.
package com.cnepay.cnepayinterfacelib;

public interface FetchDevInfoListener {
    void onSuccess(FetchDevInfo info);

    void onFailed(int code, String message);
}
