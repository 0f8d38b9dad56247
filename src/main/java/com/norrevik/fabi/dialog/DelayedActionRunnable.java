/*
 * Deferred task that reports a print-simulation result to the dialog. Action 1 first clears the
 * dialog's running flag and then reports with a final argument of false. Any other action reports
 * with true and leaves the running flag unchanged.
 */
package com.norrevik.fabi.dialog;

import app.kds.KdsSimulation;

public final class DelayedActionRunnable implements Runnable {

    public final int action;
    public final PrintSimulateDialog dialog;
    public final KdsSimulation item;
    public final String text;

    public DelayedActionRunnable(PrintSimulateDialog dialog, KdsSimulation item, String text, int action) {
        this.action = action;
        this.dialog = dialog;
        this.item = item;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        int action = this.action;
        String text = this.text;
        KdsSimulation item = this.item;
        PrintSimulateDialog dialog = this.dialog;
        switch (action) {
            case 1:
                dialog.setRunning(false);
                dialog.showPrintResults(item, text, false);
                return;
            default:
                dialog.showPrintResults(item, text, true);
                return;
        }
    }
}
