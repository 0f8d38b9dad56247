/*
 * Turns a Play services Task completion into a call to PdaEdcKillSwitch.onSettingsChanged, using
 * the settings object passed to the constructor. The task's result or failure is never inspected.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Forwards completion to {@link PdaEdcKillSwitch}.
 */
public final class PdaEdcCompletionListener implements OnCompleteListener {
    public final PdaEdcKillSwitch.KillSwitchSettings callback;

    public PdaEdcCompletionListener(PdaEdcKillSwitch.KillSwitchSettings callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        PdaEdcKillSwitch.onSettingsChanged(callback);
    }
}
