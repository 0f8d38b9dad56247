/*
 * Completes a request from LocalServerClient.send as failed once its 30-second timer runs out
 * without a reply. On finish it reports a timeout error to the registered callback, then drops the
 * request's entries from the client's callback, timer and send-time maps. Last, it logs the
 * elapsed time flagged as a timeout.
 */
package com.norrevik.fabi.service.localserver.api;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.util.PerfLog;

public class LocalRequestTimeoutTimer extends PendingRequestTimer {
    final LocalServerClient owner;

    public LocalRequestTimeoutTimer(LocalServerClient owner, long millisInFuture, long countDownInterval, String id) {
        super(millisInFuture, countDownInterval, id);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        toString();
        String string = App.getInstance().getStringRes(R.string.time_out_local);
        ApiException error = new ApiException(string, 0, string);
        // Null when the callback was removed without this timer being cancelled, as clearAll does;
        // then only the cleanup below runs.
        LocalResponseCallback localResponseCallback = (LocalResponseCallback) LocalServerClient.getCallbacks(owner).get(getRequestId());
        if (localResponseCallback != null) {
            localResponseCallback.onError(error);
        }
        LocalServerClient.getCallbacks(owner).remove(getRequestId());
        LocalServerClient.getPendingTimers(owner).remove(getRequestId());

        Long start = (Long) LocalServerClient.getSentTimes(owner).remove(getRequestId());
        if (start != null) {
            PerfLog.log("lan_ws", start, "cmd", getCommand(), "timeout", true);
        }
    }
}
