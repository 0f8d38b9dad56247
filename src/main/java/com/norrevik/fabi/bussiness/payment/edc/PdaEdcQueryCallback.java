/*
 * Maps the outcome of a query that returns EdcPaymentResponse onto PdaEdcStepTask and
 * PdaEdcLatchTask for one ResultPoster. Every outcome goes through the shared OnceRunner, so only
 * the first one is acted on.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.HttpStatusChecks;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import edc.EdcPaymentResponse;

public final class PdaEdcQueryCallback implements SuccessListener, ErrorListener {

    public final PdaEdcGatewayImpl.OnceRunner handler;
    public final ResultPoster owner;

    public PdaEdcQueryCallback(PdaEdcGatewayImpl.OnceRunner handler, ResultPoster owner) {
        this.handler = handler;
        this.owner = owner;
    }

    @Override
    public void onError(ApiException error) {
        int status = error.getStatus();
        String m = error.getMessage();
        if (m == null) m = "";
        // When isNotClientError(status) holds, StepTask kind 0 records sale status 3 through the
        // queue; otherwise kind 4 posts the message.
        boolean notClientErr = HttpStatusChecks.isNotClientError(status);
        PdaEdcGatewayImpl.OnceRunner o = handler;
        ResultPoster t = owner;
        if (notClientErr) {
            o.runOnce(new PdaEdcStepTask(t, status, m));
        } else {
            o.runOnce(new PdaEdcStepTask(t, m, 4));
        }
    }

    @Override
    public void onResponse(Object result) {
        EdcPaymentResponse response = (EdcPaymentResponse) result;
        PdaEdcGatewayImpl.OnceRunner o = handler;
        ResultPoster t = owner;
        // A successful response queues sale status 1 through LatchTask kind 0.
        if (response != null && response.isSuccess()) {
            o.runOnce(new PdaEdcLatchTask(t, 0));
            return;
        }
        // A null response, or one without an error object, counts as a timeout: StepTask kind 1
        // records status 3 with the timeout text.
        if (response == null || response.getError() == null) {
            String m;
            try {
                String fb = App.getInstance().getStringRes(R.string.net_work_timeoit);
                m = (fb != null) ? fb : "";
            } catch (RuntimeException ex) {
                m = "";
            }
            o.runOnce(new PdaEdcStepTask(t, m, 1));
            return;
        }
        String m = response.getError().getMessage();
        if (m == null) m = "";
        // Kind 5 reaches StepTask's default branch and posts the error message.
        o.runOnce(new PdaEdcStepTask(t, m, 5));
    }
}
