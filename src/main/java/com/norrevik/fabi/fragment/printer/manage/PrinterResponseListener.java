/*
 * Runs the follow-up step after a printer request succeeds. The action code decides which fragment
 * type the held fragment is cast to and which static method receives it with the printer. The
 * response object itself is never read.
 */
package com.norrevik.fabi.fragment.printer.manage;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.restful.SuccessListener;

import app.config2.PrinterDevice2;

public final class PrinterResponseListener implements SuccessListener {
    /** Controls which branch onResponse() executes. */
    public final int action;
    public final Fragment fragment;
    public final PrinterDevice2 printer;

    public PrinterResponseListener(Fragment fragment, PrinterDevice2 printer, int action) {
        this.action = action;
        this.fragment = fragment;
        this.printer = printer;
    }

    @Override
    public final void onResponse(Object responseObject) {
        // Code 0 expects a CreatePrinterFragment, code 1 a CreatePrinterPosMiniFragment, and any
        // other code a PrinterManageFragment. A mismatched fragment throws ClassCastException.
        switch (action) {
            case 0:
                CreatePrinterFragment.onPrinterSaved((CreatePrinterFragment) this.fragment, this.printer);
                break;
            case 1:
                CreatePrinterPosMiniFragment.saveConfig((CreatePrinterPosMiniFragment) this.fragment, this.printer);
                break;
            default:
                PrinterManageFragment.deletePrinter((PrinterManageFragment) this.fragment, this.printer);
        }
    }
}
