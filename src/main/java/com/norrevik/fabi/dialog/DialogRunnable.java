/*
 * Wraps one of three PrintSimulateDialog actions as a Runnable so it can be run later: type 0
 * loads data, 1 scrolls to the summary, any other value scrolls to the results.
 */
package com.norrevik.fabi.dialog;

public final class DialogRunnable implements Runnable {

    public final int type;
    public final PrintSimulateDialog owner;

    public DialogRunnable(PrintSimulateDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                PrintSimulateDialog.loadData(owner);
                break;
            case 1:
                PrintSimulateDialog.scrollToSummary(owner);
                break;
            default:
                PrintSimulateDialog.scrollToResults(owner);
                break;
        }
    }
}
