/*
 * Receives the results of three asynchronous calls and routes them. onError and onResponse treat
 * handler as a OnceRunner and context as a PdaEdcSession2, so only the first result for that
 * runner takes effect. A failure or a null response re-dispatches the session, while a real
 * response queues a PaymentResultTask through PdaEdcDispatchTask kind 0. onComplete instead
 * expects a FirebaseRemoteConfig and a KillSwitchSettings.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.ChargeCheckResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Callback shared by several requests; what {@code handler} and {@code context}
 * hold depends on the callback that is invoked.
 */
public final class PdaEdcCallback implements SuccessListener, ErrorListener, OnCompleteListener {

    public final Object handler;
    public final Object context;

    public PdaEdcCallback(Object handler, Object context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onError(ApiException e) {
        PdaEdcGatewayImpl.OnceRunner o = (PdaEdcGatewayImpl.OnceRunner) handler;
        PdaEdcSession2 t = (PdaEdcSession2) context;
        // Status and message go to the int-first PdaEdcSessionTask constructor, which sets kind 0
        // and whose run only dispatches the session again; a null message becomes empty.
        int s = e.getStatus();
        String m = e.getMessage();
        if (m == null) m = "";
        o.runOnce(new PdaEdcSessionTask(t, s, m));
    }

    @Override
    public void onComplete(Task task) {
        // onComplete needs handler to be a FirebaseRemoteConfig and context a KillSwitchSettings, unlike the
        // other two callbacks.
        FirebaseRemoteConfig r = (FirebaseRemoteConfig) handler;
        PdaEdcKillSwitch.KillSwitchSettings t = (PdaEdcKillSwitch.KillSwitchSettings) context;
        try {
            // Activation runs only after a successful fetch, and any throwable from the task or
            // from activate is swallowed so it never reaches the caller.
            if (task.isSuccessful()) {
                r.activate()
                        .addOnCompleteListener(new PdaEdcCompletionListener(t));
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onResponse(Object result) {
        PdaEdcGatewayImpl.OnceRunner o = (PdaEdcGatewayImpl.OnceRunner) handler;
        PdaEdcSession2 t = (PdaEdcSession2) context;
        ChargeCheckResponse response = (ChargeCheckResponse) result;
        // A null response uses the network-timeout string, or an empty one if that string is
        // missing or its lookup throws, and re-dispatches the session through PdaEdcSessionTask
        // kind 1.
        if (response == null) {
            String m;
            try {
                String fb = App.getInstance().getStringRes(R.string.net_work_timeoit);
                m = (fb != null) ? fb : "";
            } catch (RuntimeException ex) {
                m = "";
            }
            o.runOnce(new PdaEdcSessionTask(t, m, 1));
            return;
        }
        PaymentTransaction r = response.getData();
        ErrorMessage err = response.getError();
        // The message comes from the error first, then from the transaction's response message
        // when the first is empty, else it is empty. Example: an error with a null message and a
        // response message "Declined" give "Declined".
        String m = (err != null && (m = err.getMessage()) != null) ? m : "";
        if (m.isEmpty() && r != null && (m = r.getResponseMessage()) == null) m = "";
        // This constructor puts r in third and m in second, which is where case 0 of
        // PdaEdcDispatchTask reads them.
        o.runOnce(new PdaEdcDispatchTask(t, r, m, 0));
    }
}
