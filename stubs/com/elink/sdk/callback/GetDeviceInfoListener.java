// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Callback of one card-reader call.
package com.elink.sdk.callback;

import com.elink.sdk.entity.YLDeviceInfo;

public interface GetDeviceInfoListener {
    void onGetDeviceInfoSucc(YLDeviceInfo info);

    void onError(int code, String message);
}
