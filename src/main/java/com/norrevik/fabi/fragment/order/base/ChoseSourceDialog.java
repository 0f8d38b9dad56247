/*
 * Asks for a transaction number for a chosen order source. On confirm it passes the source and the
 * entered text to ChoseSourceFragment.createOrder and closes; the close button skips order
 * creation.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.TranNoInputDialog;

import channel.AgData;

public class ChoseSourceDialog extends TranNoInputDialog {
    final ChoseSourceFragment fragment;
    final AgData source;

    public ChoseSourceDialog(ChoseSourceFragment choseSourceFragment, Context context, AgData orderSource) {
        super(context);
        this.fragment = choseSourceFragment;
        this.source = orderSource;
    }

    @Override
    public final void onTranNoConfirmed(String str) {
        this.fragment.createOrder(this.source, str);
        dismiss();
    }

    @Override
    public final void onCloseClicked() {
        dismiss();
    }
}
