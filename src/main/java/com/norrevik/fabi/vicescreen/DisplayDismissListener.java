/*
 * Forwards a presentation window's dismissal to the manager as a CrashTask (action 26) that
 * carries both the manager and the window. The task runs through runOnMainThread.
 */
package com.norrevik.fabi.vicescreen;

import android.content.DialogInterface;

import com.norrevik.fabi.vicescreen.display.ViceScreenPresentation;

import tasks.CrashTask;

public final class DisplayDismissListener implements DialogInterface.OnDismissListener {
    public final ViceScreenManager manager;
    public final ViceScreenPresentation window;

    public DisplayDismissListener(
            ViceScreenManager manager,
            ViceScreenPresentation window) {
        this.manager = manager;
        this.window = window;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The task is run inline if dismissal happens on the main thread; otherwise it is posted
        // to the main looper and runs later.
        CrashTask task = new CrashTask(
    26,
    manager,
    window
);
        manager.runOnMainThread(task);
    }
}
