/*
 * A confirmation dialog that, on OK, writes the held PrinterDevice2 through the PrinterDao
 * obtained from the fragment's base activity and then shows a success toast. Cancel only
 * dismisses. The header and message strings are read through App each time the dialog asks for
 * them.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.ToastUtil;

import app.config2.PrinterDevice2;

public class ClonePrinterDialog extends AlertActionDialog {
    final PrinterByStoreFragment fragment;
    final PrinterDevice2 printer;

    /**
     * The fragment is kept only to reach its base activity, which PrinterDao.getInstance needs
     * when OK is pressed. The printer passed here is the object that replacePrinter later
     * receives.
     */
    public ClonePrinterDialog(PrinterByStoreFragment fragment, Context context, PrinterDevice2 printer) {
        super(context);
        this.fragment = fragment;
        this.printer = printer;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_clone_printer);
    }

    @Override
    public final void onCancel() {        this.dismiss();
    }

    /**
     * The printer is written through PrinterDao.replacePrinter before the success toast and dismiss. If
     * replacePrinter throws, neither of them runs.
     */
    @Override
    public final void onOk() {        PrinterDao.getInstance(PrinterByStoreFragment.getBaseActivity(this.fragment)).replacePrinter(this.printer);
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
        this.dismiss();
    }
}
