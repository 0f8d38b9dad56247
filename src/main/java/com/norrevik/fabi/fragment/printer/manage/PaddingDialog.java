/*
 * An information dialog showing the padding title and its description string. OK and cancel both
 * only dismiss it, and neither changes the fragment it holds.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PaddingDialog extends AlertActionDialog {
    final CreatePrinterFragment fragment;

    public PaddingDialog(CreatePrinterFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.padding);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.des_padding);
    }

    @Override
    public final void onCancel() {        this.dismiss();
    }

    @Override
    public final void onOk() {        this.dismiss();
    }
}
