/*
 * Per-request timer made by LocalSaleSync.createTimeoutTimer. When it finishes, it builds an
 * ApiException with the time_out_local string and passes it to the request's callback, if one is
 * still registered. It then removes the request's callback and timer entries.
 */
package com.norrevik.fabi.bussiness.testlab;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.service.localserver.api.PendingRequestTimer;

public class RequestTimeoutTimer extends PendingRequestTimer {
    final LocalSaleSync owner;

    public RequestTimeoutTimer(LocalSaleSync owner, long millisInFuture, long countDownInterval, String requestId) {
        super(millisInFuture, countDownInterval, requestId);
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        LocalSaleSync.getRetryCount(owner);
        this.toString();
        String msg = App.getInstance().getStringRes(R.string.time_out_local);
        ApiException error = new ApiException(msg, 0, msg);
        // Looked up, not removed, here. cancelRequest removes the entries afterward.
        LocalResponseCallback callback = LocalSaleSync.getPendingCallbacks(owner).get(getRequestId());
        if (callback != null) {
            callback.onError(error);
        }
        owner.cancelRequest(getRequestId());
    }

    @Override
    public final void onTick(long j) {
    }
}
