/*
 * Asks for confirmation before barcodes are printed. OK opens ExportOptionsDialog so the user can
 * enter extra values first. Cancel goes straight to printer choice, using the option values the
 * fragment already holds. Both paths dismiss this dialog after starting the next step.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ConfirmPrintDialog extends AlertActionDialog {
    final ExportBarcodeFragment fragment;

    public ConfirmPrintDialog(ExportBarcodeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onOk() {
        ExportBarcodeFragment.showPrintDialog(fragment);
        dismiss();
    }

    @Override
    public final void onCancel() {
        ExportBarcodeFragment.printOrChoosePrinter(fragment);
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_chon_ngay_sx);
    }
}
