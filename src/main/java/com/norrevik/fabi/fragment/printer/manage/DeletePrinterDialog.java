/*
 * A confirmation dialog for removing a printer. OK hands the printer to
 * PrinterManageFragment.deletePrinterRemote and then dismisses, while cancel only dismisses. The
 * message text comes from the delete_printer string resource.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

import app.config2.PrinterDevice2;

public class DeletePrinterDialog extends AlertActionDialog {
    final PrinterManageFragment fragment;
    final PrinterDevice2 printer;

    public DeletePrinterDialog(PrinterManageFragment fragment, Context context, PrinterDevice2 printer) {
        super(context);
        this.fragment = fragment;
        this.printer = printer;
    }

    @Override
    public final String getHeaderText() {
        // A null header is returned, so what appears above the message is left to
        // AlertActionDialog.
        return null;
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.delete_printer);
    }

    @Override
    public final void onCancel() {        this.dismiss();
    }

    @Override
    public final void onOk() {        PrinterManageFragment.deletePrinterRemote(this.fragment, this.printer);
        this.dismiss();
    }
}
