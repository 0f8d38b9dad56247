// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Callback of one card-reader call.
package com.elink.sdk.callback;

public interface StopPBOCListener {
}
