/*
 * A CountDownTimer that carries one request's id, command and payload. Its tick and finish do
 * nothing, so on its own it only marks time. send matches getCommand to cancel superseded
 * requests, and LocalRequestTimeoutTimer supplies the timeout behaviour.
 */
package com.norrevik.fabi.service.localserver.api;

import android.os.CountDownTimer;

public class PendingRequestTimer extends CountDownTimer {
    private String requestId;
    private String payload;
    private String command;

    public PendingRequestTimer(long millisInFuture, long countDownInterval, String id) {
        super(millisInFuture, countDownInterval);
        requestId = id;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    public final String getCommand() {
        return command;
    }

    public final void setCommand(String command) {
        this.command = command;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
