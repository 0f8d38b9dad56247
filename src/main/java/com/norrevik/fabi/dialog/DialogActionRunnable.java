/*
 * Runnable that defers one of five dialog actions, chosen by an integer code, on a
 * NetworkAlertDialog or a PrintSimulateDialog. The owner and the argument are cast to the types
 * that each code expects, so the caller must pair them correctly.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;

import com.norrevik.fabi.bussiness.network.NetworkDiagnostics;
import com.norrevik.fabi.model.sale.Sale;

public final class DialogActionRunnable implements Runnable {
    public final int action;
    public final AppDialog owner;
    public final Object argument;

    public DialogActionRunnable(AppDialog owner, Object argument, int action) {
        this.action = action;
        this.owner = owner;
        this.argument = argument;
    }

    public final void run() {
        // Codes 0 and 1 need a NetworkAlertDialog owner, and 2 and 3 need a PrintSimulateDialog.
        // Any code other than 0 to 3 runs showSaleItems with a Sale argument. A mismatched type
        // throws ClassCastException when run.
        switch (action) {
            case 0:
                NetworkAlertDialog.runCheck((NetworkAlertDialog) owner, (Context) argument);
                break;
            case 1:
                NetworkAlertDialog.showResult((NetworkAlertDialog) owner, (NetworkDiagnostics.DiagnosticReport) argument);
                break;
            case 2:
                PrintSimulateDialog.showRunError((PrintSimulateDialog) owner, (Exception) argument);
                break;
            case 3:
                PrintSimulateDialog.loadSale((PrintSimulateDialog) owner, (String) argument);
                break;
            default:
                PrintSimulateDialog.showSaleItems((PrintSimulateDialog) owner, (Sale) argument);
                break;
        }
    }

}
