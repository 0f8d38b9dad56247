/*
 * Posted two seconds after print jobs are queued. It hides the progress indicator, reloads all
 * items, and resets the displayed list to them.
 */
package com.norrevik.fabi.fragment.exportbarcode;

public class RefreshListRunnable implements Runnable {
    final ExportBarcodeFragment fragment;

    public RefreshListRunnable(ExportBarcodeFragment frm) {
        this.fragment = frm;
    }

    @Override
    public final void run() {
        fragment.dismissProgress();

        fragment.loadItems();
        fragment.refreshSelection();
    }
}
