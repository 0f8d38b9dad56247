/*
 * Runnable that carries a dialog, a payload and a Serializable extra, and acts according to
 * action. Action 0 removes an option from a selected item's extras and redraws the
 * PrintSimulateDialog lines. Action 1 shows a KdsCheckDialog result. Any other action loads an
 * audit into PrintSimulateDialog.
 */
package com.norrevik.fabi.dialog;

import java.io.Serializable;

import app.kds.SelectedItem;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import com.norrevik.fabi.model.item.ItemDetail;

public final class DeferredAction implements Runnable {
    public final AppDialog dialog;
    public final Object payload;
    public final Serializable extra;
    public final int action;

    public DeferredAction(AppDialog dialog, Object payload, Serializable extra, int action) {
        this.action = action;
        this.dialog = dialog;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Every cast assumes the fields match the action; a mismatch throws ClassCastException
        // when the runnable runs.
        switch (action) {
            case 0:
                SelectedItem item = (SelectedItem) payload;
                ItemDetail option = (ItemDetail) extra;
                PrintSimulateDialog psd = (PrintSimulateDialog) dialog;
                item.extras.remove(option);
                // The redraw runs after the removal, so the refreshed lines no longer contain the
                // option.
                psd.refreshLines();
                break;
            case 1:
                KdsCheckDialog.showResult((KdsCheckDialog) dialog, (KdsCheckResult) payload, (String) extra);
                break;
            default:
                PrintSimulateDialog.loadAudit((PrintSimulateDialog) dialog, (String) payload, (String) extra);
        }
    }
}
