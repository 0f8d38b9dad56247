/*
 * A Runnable that calls showKdsLayout on the fragment whenever it is run.
 */
package com.norrevik.fabi.fragment.printer.manage;

public class RefreshRunnable implements Runnable {
    final CreatePrinterFragment fragment;

    public RefreshRunnable(CreatePrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.showKdsLayout();
    }
}
