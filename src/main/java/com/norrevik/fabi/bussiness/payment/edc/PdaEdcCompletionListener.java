package com.norrevik.fabi.bussiness.payment.edc;

import tasks.CompletionCallback;
import tasks.TaskHandle;

/**
 * Forwards completion to {@link PdaEdcKillSwitch}.
 */
public final class PdaEdcCompletionListener implements CompletionCallback {
    public final PdaEdcKillSwitch.KillSwitchSettings callback;

    public PdaEdcCompletionListener(PdaEdcKillSwitch.KillSwitchSettings callback) {
        this.callback = callback;
    }

    /**
     * Every completion forwards the same settings object given at construction. The task handle
     * itself is not used.
     */
    @Override
    public final void onComplete(TaskHandle task) {
        PdaEdcKillSwitch.onSettingsChanged(callback);
    }
}
