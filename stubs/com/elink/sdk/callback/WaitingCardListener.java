// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Callback of one card-reader call.
package com.elink.sdk.callback;

import com.elink.sdk.entity.YLBackCardData;

public interface WaitingCardListener {
    void onWaitingCardSucc(YLBackCardData data);

    void onError(int code, String message);
}
